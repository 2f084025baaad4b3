/*
 * Screen callbacks the checkout presenter drives: loading the OTP page, showing three kinds of
 * error dialog, and opening the receipt with the cart, brand and coupon details.
 */
package com.dornemex.consumer.payment.cybs;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.network.response.CartCalculateResponse;

import java.util.ArrayList;

public interface CybsCheckoutView extends BaseView {

  /**
   * data is a form-encoded body with no leading question mark, as built by the presenter from the
   * gateway response.
   */
  void loadOTPWebView(String acsUrl, String data);

  void showErrorDialog(String message);

  void showErrorFromServerDialog(Throwable e);

  void startDisplayReceiptActivity(Address address, CartData cartData, ArrayList<BrandCartData> brandsData, CartCalculateResponse cartCalculateResponse, Brand selectedBrand, String couponId, String couponName);

  void showCheckoutUnknownErrorDialog();

  void showNetworkErrorDialog(Throwable throwable);
}
