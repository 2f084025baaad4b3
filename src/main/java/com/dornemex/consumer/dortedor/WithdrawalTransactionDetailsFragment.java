/*
 * Shows one withdrawal's details, fetched by the id passed in the arguments. onViewCreated shows a
 * loading dialog and starts the fetch on an IO thread. On the main thread, the result fills the
 * views through bindTransactionDetails, or an error dialog appears. The subscription is kept so
 * onDestroyView can cancel it. A failed withdrawal shows the failure panel with its actions in
 * place of the done button. The done and back buttons close the screen, and retry closes it with
 * an OK result.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.LogUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A fragment showing withdrawal transaction's details
 */

public class WithdrawalTransactionDetailsFragment extends DortedorBaseFragment {
    private static final String TAG = "WithdrawalTransactionDetailsFragment";

    @BindView(R.id.id_textview)
    TextView idTextView;
    @BindView(R.id.amount_textview)
    TextView amountTextView;
    @BindView(R.id.date_textview)
    TextView dateTextView;
    @BindView(R.id.bank_name_textview)
    TextView bankNameTextView;
    @BindView(R.id.account_number_textview)
    TextView accountNumberTextView;
    @BindView(R.id.status_message_textview)
    TextView statusMessageTextView;
    @BindView(R.id.status_textview)
    TextView statusTextView;
    @BindView(R.id.name_textview)
    TextView nameTextView;
    @BindView(com.dornemex.core.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.failed_message_view)
    View failedMessageView;
    @BindView(R.id.failed_actions_view)
    View failedActionsView;
    @BindView(R.id.done_button)
    Button doneButton;

    /**
     * Held so the request can be cancelled in onDestroyView; it is null before the fetch starts
     * and after cancelling.
     */
    private Subscription fetchSubscription;

    public static Fragment newInstance(String transactionId) {
        Fragment fragment = new WithdrawalTransactionDetailsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TRANSACTION_ID", transactionId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String transactionId = getArguments().getString("EXTRA_TRANSACTION_ID");
            ((BaseActivity) getActivity()).showLoadingDialog();
            fetchSubscription = ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                    .fetchTransactionAsync(String.valueOf(transactionId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Transaction>() {
                        @Override
                        public void call(Transaction transaction) {
                            // The views are filled before the dialog is dismissed, so the user
                            // never sees empty fields.
                            bindTransactionDetails(transaction);
                            ((BaseActivity) getActivity()).dismissLoadingDialog();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ((BaseActivity) getActivity()).dismissLoadingDialog();
                            // The message is logged and the user sees the localized message in an
                            // error dialog; the screen stays open.
                            LogUtils.e(TAG, throwable.getMessage());
                            DialogUtils.showErrorDialog(getContext(), throwable.getLocalizedMessage(), null);
                        }
                    });
        }

        // The toolbar's navigation icon closes the whole activity, not just this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (fetchSubscription != null) {
            // Cancelling before the views are released keeps a late response from writing to views
            // that are gone.
            fetchSubscription.unsubscribe();
            fetchSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_withdrawal_transaction_details;
    }

    @OnClick({R.id.done_button, R.id.back_to_dashboard_button})
    void done() {
        getActivity().finish();
    }

    @OnClick(R.id.retry_button)
    void retry() {
        // The OK result tells the transaction list that opened this screen that a retry was
        // chosen.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void bindTransactionDetails(Transaction transaction) {
        // The status is compared ignoring case. A failed withdrawal swaps the done button and
        // status message for the failure panel and its actions.
        if (transaction.getStatus().equalsIgnoreCase("failed")) {
            failedMessageView.setVisibility(View.VISIBLE);
            failedActionsView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            statusMessageTextView.setVisibility(View.GONE);
            statusTextView.setText(R.string.status_transaction_failed);
        } else {
            failedMessageView.setVisibility(View.GONE);
            failedActionsView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            statusMessageTextView.setVisibility(View.VISIBLE);
        }
        idTextView.setText(String.valueOf(transaction.getId()));
        amountTextView.setText(Utils.formatPrice(transaction.getAmount()));
        dateTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreatedAt()));

        // Only pending and processed set both texts. Any other status that is not failed keeps the
        // layout's default status text and message.
        if (transaction.getStatus().equalsIgnoreCase("pending")) {
            statusTextView.setText(R.string.status_transaction_pending);
            statusMessageTextView.setText(R.string.status_message_transaction_pending);
        } else if (transaction.getStatus().equalsIgnoreCase("processed")) {
            statusTextView.setText(R.string.status_transaction_processed);
            statusMessageTextView.setText(R.string.status_message_transaction_processed);
        }

        // Bank details come from the saved bank record; only the last four digits of the account
        // number are shown.
        bankNameTextView.setText(transaction.getSavedBank().getBank().getFullName());
        nameTextView.setText(transaction.getSavedBank().getName());
        accountNumberTextView.setText(transaction.getSavedBank().getLast4Digits());
    }

}
