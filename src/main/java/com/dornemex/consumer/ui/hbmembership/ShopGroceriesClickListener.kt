/*
 * When the button is tapped, opens the groceries shop list through the app's deeplink handler,
 * using the button's context.
 */
package com.dornemex.consumer.ui.hbmembership

import android.view.View
import android.widget.Button
import com.dornemex.consumer.app.DeeplinkHandler

internal class ShopGroceriesClickListener(private val button: Button) : View.OnClickListener {

    override fun onClick(view: View?) {
        DeeplinkHandler.getInstance().handle( button.context, DeeplinkHandler.generateGroceriesShopList()) }

}
