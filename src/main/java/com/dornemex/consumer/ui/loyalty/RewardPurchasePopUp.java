package com.dornemex.consumer.ui.loyalty;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.HBBottomSheetDialog;

/**
 * Bottom sheet shown after a reward has been bought. By default it offers to apply the new coupon
 * now; an external reward shows its code to copy instead, and a coupon for another service only
 * tells where it applies. Every setter returns this so calls can be chained.
 */
public class RewardPurchasePopUp extends HBBottomSheetDialog {

    private final TextView codeView;
    private final TextView dateView;
    private final TextView applyHintView;
    private final Button positiveBtn;

    private View.OnClickListener positiveListener;

    /**
     * The constructor is private, so this is the only way to get one; each call builds a new
     * sheet.
     */
    public static RewardPurchasePopUp getInstance(@NonNull Context context) {
        return new RewardPurchasePopUp(context);
    }

    private RewardPurchasePopUp(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_reward_purchase_pop_up);
        codeView = findViewById(R.id.reward_code);
        dateView = findViewById(R.id.reward_date);
        applyHintView = findViewById(R.id.reward_apply_hint);
        positiveBtn = findViewById(R.id.button_positive);
        // The button always goes through onClickPositiveBtn, so setPositiveListener can be called
        // before or after the sheet is shown.
        positiveBtn.setOnClickListener(this::onClickPositiveBtn);
    }

    /**
     * The sheet is dismissed before the listener runs; without a listener the tap only closes it.
     */
    private void onClickPositiveBtn(View view) {
        dismiss();
        if (positiveListener != null) {
            positiveListener.onClick(view);
        }
    }

    /**
     * A reward of a partner store: its code is shown and the button copies it.
     */
    public RewardPurchasePopUp fromExternalReward() {
        codeView.setVisibility(View.VISIBLE);
        // Only the label and the code visibility change here; copying is left to the positive
        // listener, and setCode has to supply the text.
        positiveBtn.setText(R.string.copy_code);
        return this;
    }

    /**
     * A coupon that does not cover the current service: there is nothing to apply, the button
     * only closes the sheet.
     */
    public RewardPurchasePopUp fromDifferentService() {
        // fromExternalReward and this method both set the label, so the one called last wins.
        positiveBtn.setText(R.string.ok_got_it);
        return this;
    }

    public RewardPurchasePopUp setDate(String date) {
        dateView.setText(getContext().getString(R.string.use_by, date));
        return this;
    }

    public RewardPurchasePopUp setApplyHint(String applyHint) {
        applyHintView.setText(applyHint);
        return this;
    }

    public RewardPurchasePopUp setCode(String code) {
        codeView.setText(code);
        return this;
    }

    public RewardPurchasePopUp setOnClickOutsideDismiss(boolean on) {
        // The flag belongs to HBBottomSheetDialog, which decides how it is used.
        this.clickOutsideDismissDialog = on;
        return this;
    }

    public RewardPurchasePopUp setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }
}
