/*
 * Wires GroceriesOfflineStatusHolder's four view fields to views found by id under the source
 * view, and clears them again on unbind. findRequiredViewAsType throws during construction when an
 * id is missing or has the wrong view type. unbind may run once: a second call throws because
 * target is already null.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class GroceriesOfflineStatusHolder_ViewBinding implements Unbinder {

    private GroceriesOfflineStatusHolder target;

    @UiThread
    public GroceriesOfflineStatusHolder_ViewBinding(GroceriesOfflineStatusHolder target, View source) {
        this.target = target;

        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.qrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'qrCodeImageView'", ImageView.class);
        target.statusTitle = Utils.findRequiredViewAsType(source, R.id.order_detail_status_qrcode_title, "field 'statusTitle'", TextView.class);
        target.statusDescription = Utils.findRequiredViewAsType(source, R.id.order_detail_status_qrcode_description, "field 'statusDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroceriesOfflineStatusHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind fail at the check above.
        this.target = null;

        target.banner = null;
        target.qrCodeImageView = null;
        target.statusTitle = null;
        target.statusDescription = null;
    }
}
