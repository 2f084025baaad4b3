/*
 * Two-step confirmation widget: tapping the action button hides it and shows a container with
 * negative and positive buttons, and tapping negative calls reset, which brings back the single
 * button. Enabled, selected and tag states are copied onto the action button, and click listeners
 * set on this view go to that button instead.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dornemex.consumer.R;

public class LoyaltyConfirmView extends RelativeLayout {

    private Button loyaltyActionButton;
    private View confirmContainer;
    private Button negativeButton, positiveButton;

    public LoyaltyConfirmView(Context context) {
        this(context, null);
    }

    public LoyaltyConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.view_loyalty_confirm, this);
        loyaltyActionButton = (Button) rootView.findViewById(R.id.loyalty_action);
        confirmContainer = rootView.findViewById(R.id.confirm_container);
        negativeButton = (Button) rootView.findViewById(R.id.button_negative);
        positiveButton = (Button) rootView.findViewById(R.id.button_positive);

        // Default listeners; setOnClickListener and setNegativeListener replace them rather than
        // adding to them.
        loyaltyActionButton.setOnClickListener(v -> onActionClicked(v));

        negativeButton.setOnClickListener(v -> onNegativeClicked(v));
    }

    private void onActionClicked(View v) {
        loyaltyActionButton.setVisibility(GONE);
        confirmContainer.setVisibility(VISIBLE);
    }

    private void onNegativeClicked(View v) {
        reset();
    }

    public void setText(@StringRes int resId) {
        loyaltyActionButton.setText(resId);
    }

    /**
     * isShown also needs every ancestor to be visible, so this returns false in the confirm state
     * whenever the whole widget is hidden.
     */
    public boolean isConfirmState() {
        return confirmContainer.isShown();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        loyaltyActionButton.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        loyaltyActionButton.setSelected(selected);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        loyaltyActionButton.setTag(tag);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        loyaltyActionButton.setOnClickListener(l);
    }

    /**
     * The positive button has no default listener; without this call, tapping it does nothing and
     * the confirm state stays on screen.
     */
    public void setPositiveListener(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void reset() {
        loyaltyActionButton.setVisibility(VISIBLE);
        confirmContainer.setVisibility(GONE);
    }
}
