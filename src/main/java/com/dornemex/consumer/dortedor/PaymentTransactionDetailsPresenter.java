/*
 * Loads one payment transaction and then the order it references, passing each to the view as it
 * arrives. The transaction is shown first on the main thread, the order lookup then runs on the io
 * scheduler, and the order details follow back on the main thread. A failed order lookup is turned
 * into a null and filtered out, so only the transaction is shown and no error appears; a failed
 * transaction fetch goes to onLoadError.
 */
package com.dornemex.consumer.dortedor;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.service.OrderService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentTransactionDetailsPresenter extends BasePresenter {

    private final String logTag = this.getClass().getSimpleName();

    private final PaymentTransactionDetailsView view;
    private final DortedorWrapper dortedorWrapper;
    private final OrderService orderService;
    private final String transactionId;

    public PaymentTransactionDetailsPresenter(PaymentTransactionDetailsView view,
                                              DortedorWrapper dortedorWrapper,
                                              OrderService orderService,
                                              String transactionId) {

        this.view = view;
        this.dortedorWrapper = dortedorWrapper;
        this.orderService = orderService;
        this.transactionId = transactionId;
    }

    @Override
    public void loadData() {
        view.showLoadingView();
        // A null transaction is filtered out, so the chain completes without showing details or
        // fetching the order, and doOnTerminate still dismisses the loading view.
        final Subscription subscription = dortedorWrapper.fetchTransactionAsync(transactionId)
                .filter(PaymentTransactionDetailsPresenter::hasTransaction)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnNext(view::showTransactionDetails)
                .observeOn(Schedulers.io())
                .flatMap(this::fetchOrderDetails)
                .filter(PaymentTransactionDetailsPresenter::hasOrderDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(view::updateOrderDetails, this::onLoadError);
        subscriptions.add(subscription);
    }

    private static Boolean hasTransaction(Transaction transaction) {
        return (transaction != null);
    }

    private Observable<OrderDetailConsumer> fetchOrderDetails(Transaction transaction) {
        // onErrorReturn keeps an order failure from ending the chain; the null it emits is removed
        // by hasOrderDetail.
        return orderService.getOrderDetailObs(transaction.getOrder().getReferenceNumber())
                .onErrorReturn(PaymentTransactionDetailsPresenter::returnNullOnError);
    }

    private static OrderDetailConsumer returnNullOnError(Throwable throwable) {
        return null;
    }

    private static Boolean hasOrderDetail(OrderDetailConsumer orderDetailConsumer) {
        return (orderDetailConsumer != null);
    }

    private void onLoadError(Throwable throwable) {
        view.showError(throwable);
        // Logs only the message, so the stack trace is not written.
        LogUtils.e(logTag, throwable.getMessage());
    }
}
