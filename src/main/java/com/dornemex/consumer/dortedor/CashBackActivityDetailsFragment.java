/*
 * Shows one cash back activity: its amount, description, created and available dates and, unless
 * it is pending, its id. The data comes from the parcel in the arguments, or, when that is absent,
 * from a fetch by transaction id whose result is drawn on the main thread. The fetch subscription
 * is cancelled when the view is destroyed. One button finishes the host screen and the other opens
 * an explanation dialog.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.errors.Errors;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CashBackActivityDetailsFragment extends DortedorBaseFragment {

    @BindView(R.id.amount_textview)
    protected TextView amountTextView;

    @BindView(R.id.description_textview)
    protected TextView descriptionTextView;

    @BindView(R.id.id_textview)
    protected TextView idTextView;

    @BindView(R.id.id_view)
    protected View idView;

    @BindView(R.id.available_to_use_textview)
    protected TextView availableToUseTextView;

    @BindView(R.id.date_textview)
    protected TextView dateTextView;

    /**
     * Set only by loadCashBackActivity; stays null when the parcel was supplied.
     */
    private Subscription loadSubscription;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            com.dortedor.core.models.CashBackActivity mCashBackActivity = getArguments().getParcelable("EXTRA_CASH_BACK_ACTIVITY");
            // When the parcel is present it wins, so a caller that passes both values never causes
            // a fetch.
            if (mCashBackActivity != null) {
                showCashBackActivity(mCashBackActivity);
            } else {
                loadCashBackActivity(getArguments().getString("EXTRA_TRANSACTION_ID"));
            }

        }
    }

    private void loadCashBackActivity(String transactionId) {
        // The fetch runs on the io scheduler and its result arrives on the main thread because
        // showCashBackActivity writes to views. Errors go to Errors.handler with this fragment's
        // TAG, and no data is shown.
        loadSubscription = ApplicationEx.getInstance().getNetworkService().getDortedorWrapper().fetchCashBackActitieAsync(transactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<com.dortedor.core.models.CashBackActivity>() {
                    @Override
                    public void call(com.dortedor.core.models.CashBackActivity activity) {
                        showCashBackActivity(activity);
                    }
                }, Errors.handler(TAG));
    }


    private void showCashBackActivity(com.dortedor.core.models.CashBackActivity activity) {
        amountTextView.setText(Utils.formatPrice(activity.getCurrency(), MoneyHelper.amountFromCents(activity.getAmountInCents())));
        descriptionTextView.setText(activity.getDescription());

        String dateString = DateUtils.getRelativeDateTimeString(getContext(), activity.getCreatedAt());
        dateTextView.setText(dateString);
        availableToUseTextView.setText(DateUtils.getAvailableToUseString(activity.getAvailableToUseAt()));

        // Pending entries hide the whole id row; all others show the numeric id as text.
        if ("pending".equalsIgnoreCase(activity.getType())) {
            idView.setVisibility(View.GONE);
        } else {
            idTextView.setText(String.valueOf(activity.getId()));
            idView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late result from calling showCashBackActivity on views that are
        // being destroyed.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.done_button)
    void done() {
        getActivity().finish();
    }

    @OnClick(R.id.what_is_this_text_view)
    void showInfoDialog() {
        DialogUtils.showInfoDialog(getContext(), getString(R.string.when_can_i_start_using_my_cashback),
                getString(R.string.cash_back_explanation));
    }

    public static Fragment newInstance(com.dortedor.core.models.CashBackActivity mCashBackActivity, String transactionId) {
        Fragment fragment = new CashBackActivityDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_CASH_BACK_ACTIVITY", mCashBackActivity);
        args.putString("EXTRA_TRANSACTION_ID", transactionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No parcel is put in the arguments, so onViewCreated always fetches by transaction id.
     */
    public static Fragment newInstance(String transactionId) {
        Fragment fragment = new CashBackActivityDetailsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TRANSACTION_ID", transactionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_cash_back_activity_details;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen records the event again.
        AnalyticsHandler.getInstance().trackOpenCashbackDetailScreen();
    }
}
