/*
 * Base class for transaction detail fragments that load one transaction by id and display it. Once
 * the view exists, the id is taken from the arguments and the transaction is fetched through the
 * network service's wrapper as the subclass's type. The result is handed to bindData after the
 * loading dialog is dismissed. Subclasses supply the type, the id lookup and the binding.
 */
package com.dornemex.consumer.dortedor.transactions

import android.os.Bundle
import android.view.View
import com.dortedor.core.models.BaseTransaction
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils

abstract class TransactionDetailsFragment<Transaction : BaseTransaction> : DortedorBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments nothing is fetched and no loading dialog appears, so the layout stays
        // unfilled.
        arguments?.let {
            loadTransaction(getTransactionId(it))
        }
    }

    /**
     * Invokes a request for getting [Transaction] from api, then binds data.
     */
    private fun loadTransaction(id: String) {

        showLoadingDialog()

        // getType lets the wrapper parse the response into the concrete subclass type that
        // bindData expects.
        val sub = ApplicationEx.getInstance().networkService
            .dortedorWrapper.fetchTransaction(id, getType())
            .compose(RxUtils.applyIoMainSchedulers())
            .subscribe({ transaction ->
                dismissLoadingDialog()
                bindData(transaction)
            }, { ex ->
                dismissLoadingDialog()
                // A failure is only logged, so the user sees the loading dialog close over empty
                // views with no message.
                LogUtils.e(TAG, ex)
            })
        // The subscription is kept in the inherited list so that it is tracked together with the
        // fragment's other subscriptions.
        subscriptionList.add(sub)
    }

    abstract fun bindData(transaction: Transaction)

    abstract fun getType(): Class<Transaction>

    abstract fun getTransactionId(bundle: Bundle): String

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key of the transaction id, the same key the Java detail screens use.
         */
        const val EXTRA_TRANSACTION_ID = "EXTRA_TRANSACTION_ID"
    }
}
