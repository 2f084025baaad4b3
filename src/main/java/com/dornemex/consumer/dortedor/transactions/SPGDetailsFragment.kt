/*
 * Shows the details of a code, QR, user-input or marketplace payment. These are the types the
 * navigator maps here. The base class fetches the transaction as SPGTransactions using the id from
 * the arguments, and bindData fills the shared fields plus the counterparty. The counterparty
 * shown is the sender for credits and the receiver for everything else, with a matching label.
 */
package com.dornemex.consumer.dortedor.transactions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.SPGTransactions
import com.dornemex.consumer.R
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import kotlinx.android.synthetic.main.fragment_transfer_transaction.*

class SPGDetailsFragment : TransactionDetailsFragment<SPGTransactions>() {
    // This reuses the transfer transaction layout, so it relies on that layout having the name and
    // user label views bound below.
    override fun getResLayout(): Int = R.layout.fragment_transfer_transaction

    override fun getTransactionId(bundle: Bundle): String {
        return bundle.getString(EXTRA_TRANSACTION_ID)
    }

    override fun bindData(transaction: SPGTransactions) {
        idTextview.text = transaction.id
        amountTextview.text = Utils.formatPrice(transaction.currency, MoneyHelper.amountFromCents(transaction.amountCents))
        dateTextview.text = DateUtils.getRelativeDateTimeString(context, transaction.createdAt)

        val name: String
        val labelRes: Int

        // The comparison ignores case and is false for a null creditType. For example, "CREDIT"
        // shows the sender with "received from", while "debit" or null shows the receiver's short
        // name with "paid to".
        if ("credit".equals(transaction.creditType, ignoreCase = true)) {
            name = transaction.sender.name
            labelRes = R.string.received_from
        } else {
            name = transaction.receiver.shortName
            labelRes = R.string.paid_to
        }
        nameTextview.text = name

        // setText with a resource id resolves the string chosen above, so the name and the label
        // always come from the same branch.
        userLabelTextview.setText(labelRes)
    }

    override fun getType(): Class<SPGTransactions> {
        return SPGTransactions::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call makes a tap do nothing when the fragment is no longer attached.
        doneButton.setOnClickListener { activity?.finish() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates a instance of [SPGDetailsFragment]. Use this function to create a new instance.
         * Note: Don't use constructor
         *
         * @param id transaction's id
         * @return an instance of [SPGDetailsFragment]
         */
        @JvmStatic
        fun newInstance(id: String): Fragment {
            val fragment = SPGDetailsFragment()
            val args = Bundle().apply {
                putString(EXTRA_TRANSACTION_ID, id)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
