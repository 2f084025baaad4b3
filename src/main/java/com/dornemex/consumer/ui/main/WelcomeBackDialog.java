/*
 * Shows a full-screen welcome-back message that greets the user by name with a coin count and
 * offers either to open the loyalty rewards market or to close. showWelcomeDialog stores the name
 * and coins as arguments, and onViewCreated reads them back into the title and content text. The
 * three click handlers either dismiss the dialog, or launch LoyaltyActivity and then dismiss.
 */
package com.dornemex.consumer.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseDialogFragment;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.util.Utils;

public class WelcomeBackDialog extends BaseDialogFragment {

    private static final String TAG = "WelcomeBackDialog";

    @BindView(R.id.root_container)
    View container;

    @BindView(R.id.welcome_dismiss)
    View dismissBtn;

    @BindView(R.id.welcome_explore)
    Button exploreRewards;

    @BindView(R.id.welcome_title)
    TextView titleText;

    @BindView(R.id.welcome_content)
    TextView contentText;

    /**
     * The keys "name" and "coins" must match those read in onViewCreated. Fragment arguments are
     * restored with the fragment, so these values survive re-creation.
     */
    public static void showWelcomeDialog(FragmentManager manager, String displayName, int coins) {
         Bundle args = new Bundle();
         args.putString("name", displayName);
         args.putInt("coins", coins);
         WelcomeBackDialog dialog = new WelcomeBackDialog();
         dialog.setArguments(args);
         dialog.show(manager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog itself is created, so the theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_DarkTransparent);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_welcome_back, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container.setOnClickListener(v -> onContainerClicked(v));
        dismissBtn.setOnClickListener(v -> onDismissClicked(v));
        exploreRewards.setOnClickListener(v -> onExploreClicked(v));
        // Missing keys fall back to an empty name and zero coins.
        Bundle args = getArguments();

        // apply message
        titleText.setText(getString(R.string.hi_again, args.getString("name", "")));
        contentText.setText(getString(R.string.coins_earned,
                Utils.formatCoins(args.getInt("coins", 0))));
    }


    /**
     * Tapping the background container closes the dialog just like the dismiss button; both return
     * early when isSafe() reports false.
     */
    private void onContainerClicked(View v) {
        if (!isSafe()) {
            return;
        }

        dismiss();
    }

    private void onDismissClicked(View v) {
        if (!isSafe()) {
            return;
        }

        dismiss();
    }

    private void onExploreClicked(View v) {
        Intent intent = LoyaltyActivity.createIntent(getActivity(), LoyaltyActivity.LoyaltyPage.REWARDS_MARKET);
        // Started from the host activity rather than the fragment, so the REQUEST_LOYALTY result
        // goes to the activity, which outlives this dialog once it is dismissed just below.
        getActivity().startActivityForResult(intent, LoyaltyActivity.REQUEST_LOYALTY);
        dismiss();
    }

}
