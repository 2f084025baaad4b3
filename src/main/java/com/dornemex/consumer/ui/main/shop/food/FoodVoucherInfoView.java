/*
 * Callbacks the presenter uses to show a voucher and its description, to report load errors, and
 * to convert HTML into styled text.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.text.Spanned;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.DiningVoucher;

import rx.Observable;

public interface FoodVoucherInfoView extends BaseView {
    void setVoucherInfo(DiningVoucher diningVoucher);

    void setVoucherDescription(CharSequence str);

    Observable<Spanned> getSpannedFromHtml(String str);

    void handleNetworkError(Throwable throwable);
}
