/*
 * Shows a single payment transaction and, when available, the order it belongs to. newInstance
 * stores the transaction id and title in the arguments, onViewCreated builds the presenter from
 * them, and the presenter is subscribed in onResume and unsubscribed in onPause. The presenter
 * fills the transaction fields first and the order description and delivery address later through
 * updateOrderDetails.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.history.OrderDetailConsumer;

public class PaymentTransactionDetailsFragment extends DortedorBaseFragment implements PaymentTransactionDetailsView {

    @BindView(R.id.id_textview)
    TextView idTextView;

    @BindView(R.id.amount_textview)
    TextView amountTextView;

    @BindView(R.id.date_textview)
    TextView dateTextView;

    @BindView(R.id.description_textview)
    TextView descriptionTextView;

    @BindView(R.id.deliverto_textview)
    TextView shippingAddressTextView;

    private PaymentTransactionDetailsPresenter presenter;

    private String transactionTitle;

    /**
     * The bundle keys must match those read back in onViewCreated.
     */
    public static Fragment newInstance(String transactionId, String transactionTitle) {
        final PaymentTransactionDetailsFragment paymentTransactionDetailsFragment = new PaymentTransactionDetailsFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TRANSACTION_ID", transactionId);
        bundle.putString("EXTRA_TRANSACTION_TITLE", transactionTitle);
        paymentTransactionDetailsFragment.setArguments(bundle);
        return paymentTransactionDetailsFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments no presenter is created, and onResume and onPause dereference
        // presenter, so the fragment relies on being built through newInstance.
        if (getArguments() != null) {
            final String transactionId = getArguments().getString("EXTRA_TRANSACTION_ID");
            transactionTitle = getArguments().getString("EXTRA_TRANSACTION_TITLE");

            presenter = new PaymentTransactionDetailsPresenter(this, ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                    ApplicationEx.getInstance().getNetworkService().getOrderService(), transactionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause, so presenter work is tied to the resumed state.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @OnClick(R.id.done_button)
    void done() {
        getActivity().finish();
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showTransactionDetails(Transaction transaction) {
        // Fills only id, amount and date; the description and address wait for the order lookup.
        idTextView.setText(String.valueOf(transaction.getId()));
        amountTextView.setText(Utils.formatPrice(Double.valueOf(transaction.getAmount())));
        dateTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreatedAt()));
    }

    @Override
    public void updateOrderDetails(OrderDetailConsumer orderDetailConsumer) {
        // Combines the title passed to newInstance with the order number, giving text such as
        // "Payment #1234".
        descriptionTextView.setText(String.format("%s #%s", transactionTitle, orderDetailConsumer.getOrderNumber()));
        // The address view keeps its layout default when the order has no shipping address or an
        // empty first line.
        if (orderDetailConsumer.getShippingAddress() != null && !TextUtils.isEmpty(orderDetailConsumer.getShippingAddress().getAddress1())) {
            shippingAddressTextView.setText(orderDetailConsumer.getShippingAddress().getAddress1());
        }
    }

    @Override
    public void showError(Throwable throwable) {
        // Drops the dialog when isSafe reports false.
        if (!isSafe()) {
            return;
        }

        DialogUtils.showNetworkErrorDialog(getContext(), throwable);
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_payment_transaction_details;
    }
}
