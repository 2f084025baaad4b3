/*
 * Routes a selected transaction to its detail screen. navigate records an analytics event, then
 * drops types outside a fixed list of 13. Top-ups paid by bank transfer open their own activity.
 * Withdrawals open the generic detail activity for a result through the fragment, and every other
 * supported type opens it plainly. getTransactionDetailsFragment maps those same 13 type strings
 * to detail fragments and returns null for anything else, so adding a type needs both lists
 * changed.
 */
package com.dornemex.consumer.dortedor.transactions

import androidx.fragment.app.Fragment
import com.dortedor.core.models.Account
import com.dortedor.core.models.Transaction
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.BankTransferTopUpTransactionDetailsActivity
import com.dornemex.consumer.dortedor.CashBackActivityDetailsFragment
import com.dornemex.consumer.dortedor.PaymentTransactionDetailsFragment
import com.dornemex.consumer.dortedor.RefundTransactionDetailsFragment
import com.dornemex.consumer.dortedor.TopUpTransactionDetailsFragment
import com.dornemex.consumer.dortedor.TransactionDetailsActivity
import com.dornemex.consumer.dortedor.WithdrawalTransactionDetailsFragment
import com.dornemex.core.utils.LogUtils
import java.util.Locale

object TransactionNavigator {

    private val tag = TransactionNavigator::class.java.simpleName

    @JvmStatic
    fun navigate(fragment: Fragment, transaction: Transaction, account: Account,requestCode:Int) {
        // Tracking happens before the support check, so unsupported transactions are still
        // reported.
        AnalyticsHandler.getInstance()
            .trackTransactionDetails(transaction.title, account.balance)

        // The support check matches exactly and is case-sensitive, while the branches below ignore
        // case. For example, "TOPUP" is dropped here and never reaches them.
        if (!isSupportedType(transaction.type)) return

        // This is null when the fragment is detached, and the safe calls in the first and last
        // branches then start nothing.
        val activity = fragment.activity

        when {
            "topup".equals(transaction.type, true) &&
                "bank_transfer".equals(transaction.paymentMethod, true) -> {
                activity?.startActivity(BankTransferTopUpTransactionDetailsActivity.newIntent(activity, transaction, account))
            }
            transaction.type.equals("withdrawal", true) ->{
                // Starting from the fragment delivers the result to that fragment's
                // onActivityResult with the caller's requestCode. This is the only branch that
                // uses the code.
                fragment.startActivityForResult(TransactionDetailsActivity.newInstance(activity,transaction),requestCode)
            }
            else -> {
                activity?.startActivity(TransactionDetailsActivity.newInstance(activity, transaction))
            }
        }

    }

    private fun isSupportedType(type: String): Boolean {
        // Exact string matching applies here: any difference in case or spelling returns false.
        return when (type) {
            "user_code_payment",
            "qr_code_payment",
            "withdrawal",
            "refund",
            "payment",
            "cashback",
            "gifting",
            "topup",
            "gift_card",
            "transfer",
            "user_input_payment",
            "marketplace_payment",
            "withdrawal_refund" -> true
            else -> false
        }
    }

    @JvmStatic
    fun getTransactionDetailsFragment(type: String, id: String, title: String): Fragment? {
        // Several types share a fragment. The four payment types go to SPGDetailsFragment, gifting
        // and transfer go to TransferTransactionDetailsFragment, and both refund types go to
        // RefundTransactionDetailsFragment with the type passed along. The title is used only for
        // "payment".
        return when {
            "user_code_payment" == type -> SPGDetailsFragment.newInstance(id)
            "qr_code_payment" == type -> SPGDetailsFragment.newInstance(id)
            "withdrawal" == type -> WithdrawalTransactionDetailsFragment.newInstance(id)
            "refund" == type -> RefundTransactionDetailsFragment.newInstance(id, type)
            "payment" == type -> PaymentTransactionDetailsFragment.newInstance(id, title)
            "cashback" == type -> CashBackActivityDetailsFragment.newInstance(id)
            "gifting" == type -> TransferTransactionDetailsFragment.newInstance(id)
            "topup" == type -> TopUpTransactionDetailsFragment.newInstance(id)
            "gift_card" == type -> GiftCardTransactionDetails.newInstance(id)
            "transfer" == type -> TransferTransactionDetailsFragment.newInstance(id)
            "user_input_payment" == type -> SPGDetailsFragment.newInstance(id)
            "marketplace_payment" == type -> SPGDetailsFragment.newInstance(id)
            "withdrawal_refund" == type -> RefundTransactionDetailsFragment.newInstance(id, type)
            else -> {
                // An unknown type is logged with its id and returns null, so callers must handle
                // having no fragment to show.
                LogUtils.e(tag, String.format(Locale.getDefault(),
                    "[Transaction] Transaction type is not supported {id: %s,  type: %s}",
                    id, type))
                null
            }
        }
    }

}
