/*
 * Shows a deal card in the cart: the deal tag and description, an unlock prompt with the minimum
 * cart value when the cart is below it, and, for deals needing more than one product, a strip of
 * product images. Image URLs come from a map handed in through the constructor, or else from the
 * product service by id list; that service path also fills the map, so a later bind for the same
 * ids can skip the request. bind keeps its Rx subscription so that releaseResources can cancel it
 * and clear Glide loads on the strip. Tapping the card opens a bottom sheet for the deal's
 * products.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.deals.DealProductListBottomSheetDialog
import com.dornemex.consumer.ui.main.cart.CartTabItemDealCard
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.Product
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Observable
import rx.Subscription
import rx.functions.Func1

/**
 * productIdImgUrlMap is written by fetchImageUrls and read by later binds; its keys are product
 * ids parsed from their string form with toLong.
 */
class CartDealCardViewHolder
/**
 *
 * @param productIdImgUrlMap - guarantee to not be null
 */
(parent: ViewGroup, private val productIdImgUrlMap: MutableMap<Long, String>) : BaseRecyclerViewHolder<CartTabItemDealCard>(R.layout.item_product_details_deal, parent) {
    private val dealTitle: TextView by bindView(R.id.deal_local_tag)
    private val productDeal: ViewGroup by bindView(R.id.product_combo_deals)
    private val dealDescText: TextView by bindView(R.id.deal_desc)
    private val promoMessage: TextView by bindView(R.id.deal_promo_message)
    @DrawableRes
    private val placeholderResId: Int = ResourceUtils.getProductImagePlaceHolderResId()
    // Set by bind when the image strip is used, and unsubscribed in releaseResources.
    private var subscription: Subscription? = null

    override fun bind(data: CartTabItemDealCard) {
        dealTitle.text = data.tag.localTag
        dealDescText.text = data.tag.description

        if (data.belowMinimumCartValue) {
            promoMessage.text = context?.getString(R.string.cart_unlock_deal, Utils.formatPrice(data.minimumCartSizeValue))
            promoMessage.visibility = View.VISIBLE
        } else {
            promoMessage.visibility = View.GONE
        }

        // With two or more required products, the image strip replaces the description text;
        // images are cleared first so nothing from an earlier bind shows while the URLs load.
        if (data.requiredProductIdList != null && data.requiredProductIdList.size > 1) {
            dealDescText.visibility = View.GONE
            clearImages()
            productDeal.visibility = View.VISIBLE
            // The store id of the deal's brand is passed as brandId. Images are shown only when
            // one URL came back for each required id; for example, 3 ids with 2 returned products
            // clears the strip instead.
            subscription = fetchImageUrls(data.brand?.storeId, data.requiredProductIdList)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe({ imgStringList ->
                        if (data.requiredProductIdList.size == imgStringList.size) {
                            showImages(imgStringList)
                        } else {
                            clearImages()
                        }
                    }, { throwable ->
                        LogUtils.e(javaClass.simpleName, "Error loading img urls from product id list ", throwable)
                        // A failed fetch leaves the strip blank rather than partly filled.
                        clearImages()
                    })
        } else {
            dealDescText.visibility = View.VISIBLE
            productDeal.visibility = View.GONE
        }

        // The dialog opens only with a brand and at least one required product, and only the first
        // product id is passed, converted to Int.
        itemView.setOnClickListener {
            if (data.brand != null && data.requiredProductIdList != null && !data.requiredProductIdList.isEmpty()) {
                DealProductListBottomSheetDialog(context!!, data.requiredProductIdList[0].toInt(), data.tag.localTag, data.brand, null).apply {
                    previousView = "Cart Page"
                }.show()
            }
        }
    }

    // Cancelling first stops a pending fetch from calling back into the views; then any Glide load
    // on each image child of the strip is cleared.
    override fun releaseResources() {
        subscription?.unsubscribe()
        for (i in 0 until productDeal.childCount) {
            val view = productDeal.getChildAt(i)
            if (view is ImageView && context != null) {
                Glide.with(context!!).clear(view)
            }
        }
    }

    // There are three sources. A null brandId gives an empty list, which bind treats as a size
    // mismatch and clears. A fully cached id list is mapped in the order of the ids. Otherwise the
    // service is queried, each returned product's URL is cached under its id, and the URLs follow
    // the response order.
    private fun fetchImageUrls(brandId: String?, productIdList: List<String>): Observable<List<String?>> {
        return when {
            brandId == null -> Observable.just(emptyList())
            hasCachedProductIds(productIdList) -> {
                Observable.from(productIdList)
                        .map({ productIdImgUrlMap[it.toLong()] })
                        .toList()
            }
            else -> {
                ApplicationEx.getInstance().networkService.productService
                        .getProductsByIdList(brandId, productIdList)
                        .flatMapIterable(identityProductListFunc.instance)
                        .doOnNext { product -> productIdImgUrlMap[product.id.toLong()] = product.imageUrl }
                        .map(ProductImageUrlFunc.instance)
                        .toList()
            }
        }
    }

    // True only when every requested id, parsed to Long, already has an entry; a single missing id
    // sends the whole list to the service.
    private fun hasCachedProductIds(productIdList: List<String>) = productIdImgUrlMap.keys.containsAll(productIdList.map { it.toLong() })

    // Blanks every ImageView and TextView child of the strip; children of other types are left as
    // they are.
    private fun clearImages() {
        for (i in 0 until productDeal.childCount) {
            val view = productDeal.getChildAt(i)
            when (view) {
                is ImageView -> view.setImageDrawable(null)
                is TextView -> view.text = ""
            }
        }
    }

    private fun showImages(imgStringList: List<String?>) {
        // Any null URL skips the whole strip, leaving it as cleared in bind; the loop stops at
        // whichever is smaller, the child count or the list size.
        if (!imgStringList.isEmpty() && !imgStringList.contains(null)) {
            for (i in 0 until productDeal.childCount) {
                if (i >= imgStringList.size) {
                    break
                }

                val view = productDeal.getChildAt(i)
                // A TextView child shows how many URLs remain from its position on; for example,
                // with 4 URLs a TextView at index 2 reads +2.
                when (view) {
                    is ImageView -> {
                        ImageHandlerV2.getInstance()
                                .with(context)
                                .loadImage(imgStringList[i], placeholderResId)
                                .onError(placeholderResId)
                                .into(view)
                    }
                    is TextView -> view.text = "+${imgStringList.size - i}"
                }
            }
        }
    }

    // Returns the response list unchanged, so flatMapIterable can emit its products one by one; a
    // single shared instance is used.
    private class identityProductListFunc : Func1<List<Product>, List<Product>> {
        override fun call(response: List<Product>) = response

        companion object {
            @JvmField
            val instance = identityProductListFunc()
        }
    }

    // Maps a product to its image URL, which may be null; a null URL makes showImages skip the
    // strip.
    private class ProductImageUrlFunc : Func1<Product, String?> {
        override fun call(product: Product) = product.imageUrl

        companion object {
            @JvmField
            val instance = ProductImageUrlFunc()
        }
    }
}
