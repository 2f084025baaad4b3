/*
 * Builds a product web URL and a plain-text ACTION_SEND intent for sharing.
 */
package com.dornemex.consumer.util

import android.content.Intent

class ShareUtil {
    companion object {

        @JvmStatic
        fun getProductWebLink(websiteRoot: String, brandSlug: String, productId: Int): String = "%s/groceries/stores/%s/products/%d".format(websiteRoot, brandSlug, productId)

        @JvmStatic
        fun createTextShareIntent(text: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            return intent
        }
    }
}
