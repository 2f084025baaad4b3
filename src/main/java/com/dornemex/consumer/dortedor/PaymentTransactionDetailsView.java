/*
 * View contract for the transaction details screen: transaction fields, order details and load
 * errors.
 */
package com.dornemex.consumer.dortedor;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.history.OrderDetailConsumer;

public interface PaymentTransactionDetailsView extends BaseView {

    void showTransactionDetails(Transaction transaction);

    void updateOrderDetails(OrderDetailConsumer orderDetailConsumer);

    void showError(Throwable throwable);

}
