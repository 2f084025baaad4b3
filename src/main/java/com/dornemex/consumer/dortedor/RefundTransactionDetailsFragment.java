/*
 * Loads one transaction by the id in its arguments and shows its id, amount, relative date and a
 * description. For the type "withdrawal_refund" (case ignored), only the transaction is fetched
 * and the description is its refund reason. For any other type, the order detail is then fetched
 * by the transaction's order reference number and paired with the transaction. In that case the
 * description is built from the service type and the order number. The host BaseActivity's loading
 * dialog is shown before the request and dismissed on success or error; an error is also logged
 * and shown in an error dialog. The running request is kept so onDestroyView can cancel it.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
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
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RefundTransactionDetailsFragment extends DortedorBaseFragment {

    private final String tag = getClass().getSimpleName();

    /**
     * Holds whichever of the two requests was started, so onDestroyView can cancel it before the
     * views go away.
     */
    private Subscription subscription;

    @BindView(R.id.id_textview)
    TextView idTextView;

    @BindView(R.id.amount_textview)
    TextView amountTextView;

    @BindView(R.id.date_textview)
    TextView dateTextView;

    @BindView(R.id.description_textview)
    TextView descriptionTextView;

    /**
     * Both values go into the arguments under the keys that onViewCreated reads back. A null type
     * is allowed and leads to the order path, because equalsIgnoreCase(null) is false.
     */
    public static Fragment newInstance(String transactionId, String type) {
        Fragment fragment = new RefundTransactionDetailsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_TRANSACTION_ID", transactionId);
        args.putString("EXTRA_TRANSACTION_TYPE", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        // Without arguments, no request is made and no loading dialog is shown.
        if (bundle != null) {
            String txId = bundle.getString("EXTRA_TRANSACTION_ID");
            String txType = bundle.getString("EXTRA_TRANSACTION_TYPE");

            ((BaseActivity) getActivity()).showLoadingDialog();

            // The match ignores case, so "Withdrawal_Refund" also takes this branch without order
            // details. String.valueOf turns a null id into the text "null".
            if ("withdrawal_refund".equalsIgnoreCase(txType)) {
                subscription = ApplicationEx.getInstance()
                        .getNetworkService()
                        .getDortedorWrapper()
                        .fetchTransactionAsync(String.valueOf(txId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRefundLoaded, this::onRefundError);
                // The early return keeps the order-path request below from also starting.
                return;
            }

            // flatMap starts the order request only after the transaction arrives. Both requests
            // run on the io scheduler, and the callbacks run on the main thread.
            subscription = ApplicationEx.getInstance()
                    .getNetworkService()
                    .getDortedorWrapper()
                    .fetchTransactionAsync(String.valueOf(txId))
                    .flatMap(this::zipWithOrder)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPairLoaded, this::onPairError);
        }
    }

    /**
     * Unsubscribing here keeps a late success or error callback from writing to views that are
     * being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Fills the views first, then dismisses the loading dialog that onViewCreated showed.
     */
    private void onRefundLoaded(Transaction transaction) {
        showTransaction(transaction);
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    /**
     * The loading dialog is dismissed on error and the error dialog is shown.
     */
    private void onRefundError(Throwable throwable) {
        // Logs the message, dismisses the loading dialog and shows the same message to the user.
        LogUtils.e(tag, throwable.getMessage());
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        DialogUtils.showErrorDialog(getContext(), throwable.getMessage(), null);
    }

    /**
     * first is the transaction and second is its order detail, in the order zipWithOrder builds
     * them.
     */
    private void onPairLoaded(Pair<Transaction, OrderDetailConsumer> transactionRenderModelPair) {

        showTransactionWithOrder(transactionRenderModelPair.first,
                transactionRenderModelPair.second);
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    /**
     * Handles a failure in either the transaction request or the order request of the chained
     * flow.
     */
    private void onPairError(Throwable throwable) {
        LogUtils.e(tag, throwable.getMessage());
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        DialogUtils.showErrorDialog(getContext(), throwable.getMessage(), null);
    }

    /**
     * zip stops at the shorter source, and Observable.just gives exactly one item. So at most one
     * pair is emitted, once the order detail arrives. If the order observable completes empty, no
     * pair and no error reach the subscriber.
     */
    private Observable<Pair<Transaction, OrderDetailConsumer>> zipWithOrder(Transaction tx) {
        return Observable.zip(Observable.just(tx), ApplicationEx.getInstance().getNetworkService()
                        .getOrderService()
                        .getOrderDetailObs(tx.getOrder()
                                .getReferenceNumber()),
                new Func2<Transaction, OrderDetailConsumer, Pair<Transaction, OrderDetailConsumer>>() {
                    @Override
                    public Pair<Transaction, OrderDetailConsumer> call(
                            Transaction transaction,
                            OrderDetailConsumer orderDetail) {
                        return new Pair<>(transaction, orderDetail);
                    }
                });
    }

    /**
     * Description here is the transaction's refund reason; the amount is turned into a Double
     * before price formatting.
     */
    private void showTransaction(Transaction transaction) {
        idTextView.setText(String.valueOf(transaction.getId()));
        amountTextView.setText(Utils.formatPrice(Double.valueOf(transaction.getAmount())));
        dateTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreatedAt()));
        descriptionTextView.setText(transaction.getRefundReason());
    }

    /**
     * Finishes the whole host activity, not only this fragment.
     */
    @OnClick(R.id.done_button)
    void done() {
        getActivity().finish();
    }

    /**
     * Same fields as showTransaction, except the description. It fills format_refund_title with
     * the order's service type first and the order number second.
     */
    private void showTransactionWithOrder(Transaction transaction, OrderDetailConsumer orderDetail) {
        idTextView.setText(String.valueOf(transaction.getId()));
        amountTextView.setText(Utils.formatPrice(Double.valueOf(transaction.getAmount())));
        dateTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), transaction.getCreatedAt()));
        descriptionTextView.setText(String.format(getString(R.string.format_refund_title), transaction.getOrder().getServiceType(),
                orderDetail.getOrderNumber()));
    }

    /**
     * Layout resource this fragment displays, handed to DortedorBaseFragment through this
     * override.
     */
    @Override
    protected int getResLayout() {
        return R.layout.fragment_redund_transaction_details;
    }
}
