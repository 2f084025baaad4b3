/*
 * Shows one purchase's details: onViewCreated reads the UUID argument set by newInstance and
 * fetches the purchase off the main thread, then showPurchase fills title, quantity, total,
 * collection point, status and image on the main thread. The subscription is added to the
 * inherited subscriptionList. A help icon opens the help center from the hosting activity.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.Purchase
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.ui.help.HelpCenterActivity
import com.dornemex.consumer.view.SquareImageView
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.CurrencyUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable

class PurchaseDetailsFragment : DortedorBaseFragment() {

    companion object {
        const val EXTRA_UUID = "EXTRA_UUID"
        /**
         * The factory that sets the EXTRA_UUID argument; onViewCreated reads it with !!, so a
         * fragment given arguments without that key throws, while one with no arguments fetches
         * nothing.
         */
        fun newInstance(uuid: String): Fragment {
            val fragment = PurchaseDetailsFragment()
            val arg = Bundle()
            arg.putString(EXTRA_UUID, uuid)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun getResLayout(): Int {
        return R.layout.fragment_purchase_details
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            subscriptionList.add(
                    fetchPurchase(it.getString(EXTRA_UUID)!!).subscribe({
                showPurchase(it)
            }, { Errors.handler(TAG) })
            )
        }
        requireView().findViewById<ImageView>(R.id.helpImageView).setOnClickListener {
            activity?.let {
                it.startActivity(HelpCenterActivity.createSumoIntent(it))
            }
        }
    }

    private fun showPurchase(purchase: Purchase) {
        // Purchases without promotions leave the layout untouched, because the title and
        // collection point both come from the first promotion.
        if (purchase.promotions.isEmpty()) {
            return
        }
        requireView().findViewById<TextView>(R.id.titleTextView).text = purchase.promotions.first().title
        requireView().findViewById<TextView>(R.id.quantityTextView).text = purchase.orderItems.first().quantity.toString()
        // The total is the first item's effectivePrice times its quantity, both in cents, before
        // conversion and formatting; for example 250 cents times 3 gives 750 cents, passed to
        // amountFromCents and then formatted in purchase.currency.
        requireView().findViewById<TextView>(R.id.amountTextView).text = CurrencyUtils.formatSumoBalance(purchase.currency, MoneyHelper.amountFromCents(purchase.orderItems.first().effectivePrice * purchase.orderItems.first().quantity))
        requireView().findViewById<TextView>(R.id.collectionPointTextView).text = purchase.promotions.first().collectionPoint

        val status = purchase.status
        val statusTextView = requireView().findViewById<TextView>(R.id.statusTextView)
        // Maps backend status strings to labels: several in-progress states share one label, only
        // the ready states are green, and an unlisted status keeps the layout's default text and
        // color.
        when (status) {
            "completed" -> {
                statusTextView.setText(R.string.sumo_sf_collected)
                context?.let {
                    statusTextView.setTextColor(ContextCompat.getColor(it, R.color.black))
                }
            }
            "refunded" -> {
                statusTextView.setText(R.string.sumo_sf_refunded)
                context?.let {
                    statusTextView.setTextColor(ContextCompat.getColor(it, R.color.black))
                }
            }
            "paid", "processing", "created" -> {
                statusTextView.setText(R.string.sumo_sf_preparing)
                context?.let {
                    statusTextView.setTextColor(ContextCompat.getColor(it, R.color.black))
                }
            }
            "cancelled" -> {
                statusTextView.setText(R.string.sumo_sf_cancelled)
                context?.let {
                    statusTextView.setTextColor(ContextCompat.getColor(it, R.color.black))
                }
            }
            "delivering", "ready_to_collect" -> {
                statusTextView.setText(R.string.sumo_sf_ready_to_collect)
                context?.let {
                    statusTextView.setTextColor(ContextCompat.getColor(it, R.color.green))
                }
            }
        }

        // The image is loaded only when the first order item has at least one URL, and only the
        // first URL is used.
        if (!purchase.orderItems.isEmpty()) {
            val urls = purchase.orderItems.first().product.imageUrls
            if (!urls.isNullOrEmpty()) {
                ImageHandlerV2.getInstance().with(context)
                        .load(urls.first())
                        .into(requireView().findViewById<SquareImageView>(R.id.purchaseImageView))
            }
        }
    }

    private fun fetchPurchase(uuid: String): Observable<Purchase> {
        // Runs the request on the IO scheduler and delivers on the main thread, which showPurchase
        // needs because it touches views.
        return (ApplicationEx.getInstance()?.networkService)!!.dortedorWrapper
            .fetchPurchase(uuid)
            .compose(RxUtils.applyIoMainSchedulers())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
