/*
 * Contract the QR pass presenter drives: QR rendering, the size passed to QR drawing, and the
 * clock used for expiry timing.
 */
package com.dornemex.consumer.ui.scango;

import android.graphics.Bitmap;

import com.dornemex.consumer.payment.SelectPaymentMethodView;
import com.dornemex.consumer.ui.BaseView;

public interface BeePassView extends SelectPaymentMethodView, BaseView {

    void renderQRCode(Bitmap bitmap, boolean reload);

    int getQRCodeSize();

    long getCurrentTimeMillis();

    void startSumoTermsAndConditionsActivity();

}
