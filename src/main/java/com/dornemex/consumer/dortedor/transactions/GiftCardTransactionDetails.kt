/*
 * Shows a gift card transaction's id, formatted amount and relative date. The base class reads the
 * id from the arguments, fetches the transaction as a BaseTransaction and hands it to bindData.
 * newInstance stores the id under EXTRA_TRANSACTION_ID, the same key getTransactionId reads back,
 * and the done button closes the host activity.
 */
package com.dornemex.consumer.dortedor.transactions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.BaseTransaction
import com.dornemex.consumer.R
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import kotlinx.android.synthetic.main.fragment_gift_card_transaction.*

class GiftCardTransactionDetails : TransactionDetailsFragment<BaseTransaction>() {
    override fun getResLayout(): Int = R.layout.fragment_gift_card_transaction

    override fun bindData(transaction: BaseTransaction) {
        idTextview.text = transaction.id
        // The amount is held in cents, so MoneyHelper converts it before it is formatted with the
        // transaction's own currency.
        amountTextview.text = Utils.formatPrice(transaction.currency, MoneyHelper.amountFromCents(transaction.amountCents))
        dateTextview.text = DateUtils.getRelativeDateTimeString(context, transaction.createdAt)
    }

    override fun getType(): Class<BaseTransaction> {
        // The base fetch parses the response into this class, so only BaseTransaction fields are
        // available to bindData.
        return BaseTransaction::class.java
    }

    override fun getTransactionId(bundle: Bundle): String {
        // The base class calls this only when arguments exist, and reads the key that newInstance
        // wrote.
        return bundle.getString(EXTRA_TRANSACTION_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call makes a tap while detached from an activity do nothing.
        doneButton.setOnClickListener { activity?.finish() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String): Fragment {
            val fragment = GiftCardTransactionDetails()
            val args = Bundle().apply {
                putString(EXTRA_TRANSACTION_ID, id)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
