/*
 * Displays a single transfer transaction. getType, getResLayout and getTransactionId give
 * TransactionDetailsFragment the model class, layout and id to use. newInstance stores the id
 * under EXTRA_TRANSACTION_ID, and getTransactionId reads it back. bindData fills the id, amount,
 * date and counterparty views.
 */
package com.dornemex.consumer.dortedor.transactions

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.TransferTransaction
import com.dornemex.consumer.R
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils

class TransferTransactionDetailsFragment : TransactionDetailsFragment<TransferTransaction>() {

    companion object {
        @JvmStatic
        fun newInstance(id: String): Fragment {
            return TransferTransactionDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TRANSACTION_ID, id)
                }

            }
        }
    }
    override fun getType(): Class<TransferTransaction> {
        return TransferTransaction::class.java
    }

    override fun getResLayout(): Int {
        return R.layout.fragment_transfer_transaction
    }

    override fun getTransactionId(bundle: Bundle): String {
        return bundle.getString(EXTRA_TRANSACTION_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Done button closes the whole hosting activity, not just this fragment.
        requireView()!!.findViewById<Button>(R.id.doneButton).setOnClickListener { activity?.finish() }
    }

    override fun bindData(transaction: TransferTransaction) {
        // Only "gifting" transfers, in any letter case, replace the toolbar title. Other types
        // leave it unchanged.
        if(transaction.type.equals("gifting", ignoreCase = true)){
            toolbar?.setTitle(R.string.sumo_ang_bao_title)
        }

        requireView().findViewById<TextView>(R.id.idTextview).text = transaction.id
        // The amount is converted from cents before it is formatted in the transaction's own
        // currency.
        requireView().findViewById<TextView>(R.id.amountTextview).text = Utils.formatPrice(transaction.currency,
                MoneyHelper.amountFromCents(transaction.amountCents).toDouble())
        requireView().findViewById<TextView>(R.id.dateTextview).text = DateUtils.getRelativeDateTimeString(context, transaction.createdAt)

        val name: String
        val label: Int
        // For a credit the counterparty is the sender. Any other creditType, including null, shows
        // the receiver as "sent to".
        if ("credit".equals(transaction.creditType, ignoreCase = true)) {
            name = transaction.sender.name
            label = R.string.received_from
        } else {
            name = transaction.receiver.name
            label = R.string.sent_to
        }
        requireView().findViewById<TextView>(R.id.nameTextview).text = name
        requireView().findViewById<TextView>(R.id.userLabelTextview).setText(label)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
