/*
 * Runs a card purchase through the gateway and turns its result into a receipt, an OTP page or an
 * error dialog. loadData zips a brand lookup with the purchase, so selectedBrand is set before
 * handleCheckoutResult can call showReceipt. routeCheckoutResponse acts on the raw gateway code:
 * 200 renews the cart, and 475 makes the view load the OTP page as a side effect. The result that
 * comes back from the OTP page reaches onPaymentResponse, which renews the cart itself before
 * showing the receipt.
 */
package com.dornemex.consumer.payment.cybs;

import android.net.Uri;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.CybsCheckoutResponse;
import com.dornemex.core.service.MultipleGatewayService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;

public class CybsCheckoutPresenter extends BasePresenter {

  private static final String TAG = "CybsCheckoutPresenter";

  private final CybsCheckoutView view;
  private final MultipleGatewayService gatewayService;
  private final CartManager cartManager;
  private final Session session;
  private final CartData cartData;
  private final CartCalculateResponse cartCalculateResponse;
  private final NetworkService networkService;
  /**
   * Written only by rememberBrand inside loadData's zip. It stays null when the calculated cart
   * has no brands or the brand lookup fails, and it is passed on to the receipt either way.
   */
  private Brand selectedBrand;

  public CybsCheckoutPresenter(
      CybsCheckoutView view,
      MultipleGatewayService gatewayService,
      Session session,
      CartManager cartManager,
      CartCalculateResponse cartCalculateResponse,
      NetworkService networkService) {
    this.view = view;
    this.gatewayService = gatewayService;
    this.cartManager = cartManager;
    this.session = session;
    // Read once here; showReceipt and the tracking calls use this reference rather than asking the
    // cart manager again after a renew.
    this.cartData = cartManager.getCartData();
    this.cartCalculateResponse = cartCalculateResponse;
    this.networkService = networkService;
  }


  @Override
  public void loadData() {
    // Read before subscribing, so completion tracking reports the token held when checkout began
    // rather than one read after the cart has been renewed.
    String token = session.getServiceCartToken();
    // zip emits only after both sources have emitted, pairing the first brand with the first
    // checkout response; the combiner keeps the brand and passes the response through unchanged.
    Observable
        .zip(
            fetchFirstBrand(),
            checkout(),
            (brand, checkoutResponse) -> CybsCheckoutPresenter.this.rememberBrand(brand, checkoutResponse)
        )
        .subscribe(result -> handleCheckoutResult(token, result),
            error -> handleCheckoutError(error));
  }

  private CybsCheckoutResponse rememberBrand(Brand brand, CybsCheckoutResponse checkoutResponse) {
    selectedBrand = brand;
    return checkoutResponse;
  }

  /**
   * Code 200 shows the receipt and tracks the payment, code 475 does nothing further, and any
   * other code shows the server's message in a dialog.
   */
  private void handleCheckoutResult(String token, CybsCheckoutResponse cybsCheckoutResponse) {
    if (cybsCheckoutResponse.getCode() == 200) {
      showReceipt();
      trackCompletePayment(token);
    } else if (cybsCheckoutResponse.getCode() == 475) {
      // Do nothing, the OTP web view was already loaded while routing the checkout response
    } else {
      view.showErrorDialog(cybsCheckoutResponse.getMessage());
    }
  }

  /**
   * A stream failure carries no gateway response code, so 0 is passed as the failure code.
   */
  private void handleCheckoutError(Throwable error) {
    LogUtils.e(TAG, error);
    view.showErrorFromServerDialog(error);
    trackCheckoutFailed(error, 0);
  }

  public Observable<CybsCheckoutResponse> checkout() {
    return gatewayService.cybsPurchaseAsync(session.getServiceCartToken(),
        session.getSelectedPaymentDevice().getId())
        .flatMap(this::routeCheckoutResponse);
  }

  /**
   * Code 200 emits the same response, but only once the cart renew has emitted. Code 475 loads the
   * OTP page before emitting the response unchanged. Every other code passes straight through for
   * handleCheckoutResult to report.
   */
  private Observable routeCheckoutResponse(CybsCheckoutResponse response) {
    if (response.getCode() == 200) {
      return renewCart(response);
    } else if (response.getCode() == 475) {
      view.loadOTPWebView(response.getAcsUrl(), buildOtpQuery(response));
    }
    return Observable.just(response);
  }

  private Observable<Brand> fetchFirstBrand() {
    // Only the first key the brands map yields is used; which brand that is depends on the map's
    // iteration order.
    Iterator<String> iter = cartCalculateResponse.getBrands() != null ? cartCalculateResponse.getBrands().keySet().iterator() : null;
    String id = iter != null && iter.hasNext() ? iter.next() : null;
    // Emitting null, rather than an empty stream, still lets zip fire; an empty source would make
    // the zip complete without ever emitting.
    if (id == null) {
      /* no brand in the calculated cart, just return null*/
      return Observable.just(null);
    }
    return networkService
        .getBrandService()
        .getBrandObs(id, session.getCurrentAddress(), session.getCurrentServiceType())
        .onErrorReturn(e -> null); // we want checkout flow to resume if this fail
  }

  /**
   * Shipping is refreshed after each renew emission, and map then swaps the renew value for the
   * original gateway response, so callers keep the checkout result.
   */
  public Observable<CybsCheckoutResponse> renewCart(CybsCheckoutResponse cybsCheckoutResponse) {
    return cartManager
        .renew()
        .doOnNext(this::refreshShipping)
        .map(dummy -> cybsCheckoutResponse);
  }

  private void refreshShipping(Void cart) {
    cartManager.addOrUpdateShippingFromCart(session.getCurrentAddress());
  }

  /**
   * A Uri.Builder with no scheme or path yields only "?TermUrl=…&PaReq=…&MD=…" with each value
   * percent-encoded. Dropping the first character leaves a form-encoded body for the OTP page; the
   * MD field carries the response's xid.
   */
  private String buildOtpQuery(CybsCheckoutResponse response) {
    Uri.Builder builder = new Uri.Builder();
    builder.appendQueryParameter("TermUrl", response.getTermUrl())
        .appendQueryParameter("PaReq", response.getPaReq())
        .appendQueryParameter("MD", response.getXid());
    return builder.toString().substring(1);// remove the question mark
  }

  /**
   * With no cart data, the receipt gets an empty brand list, empty coupon strings and a null cart.
   * Brand carts are added in the map's key order. A coupon without an id gets an empty id string,
   * while its name is passed as is, even when null.
   */
  void showReceipt() {
    ArrayList<BrandCartData> brandsData = new ArrayList<>();
    String couponId = "";
    String couponName = "";
    if (cartData != null) {
      Map<String, BrandCartData> cartDataMap = cartData.getBrandCarts();
      for (String key : cartDataMap.keySet()) {
        brandsData.add(cartDataMap.get(key));
      }

      if(cartData.getCoupon() != null) {
        couponId = cartData.getCoupon().getId() != null ? String.valueOf(cartData.getCoupon().getId()) : "";
        couponName = cartData.getCoupon().getName();
      }
    }
    view.startDisplayReceiptActivity(session.getCurrentAddress(), cartData, brandsData, cartCalculateResponse, selectedBrand, couponId, couponName);
  }

  /**
   * Handles the result returned after the OTP page. On success the cart is renewed on background
   * and main schedulers, first() takes a single emission, and the loading view is dismissed
   * whether the renew succeeds or fails. A failure is logged remotely with the gateway message and
   * shown as an unknown-error dialog.
   */
  public void onPaymentResponse(CybsCheckoutResponse result) {
    if (result.getSuccess()) {
      String token = session.getServiceCartToken();
      renewCart(result)
          .compose(RxUtils.applyIoMainSchedulers())
          .doOnTerminate(this::dismissLoadingView)
          .first()
          .subscribe(cybsCheckoutResponse -> onCheckoutSucceeded(token, cybsCheckoutResponse), throwable -> handleNetworkError(throwable));
    } else {
      RemoteLogger.getInstance()
             .logError("payment","[CybsCheckoutPresenter] onPaymentResponse"+result.getMessage());
      view.showCheckoutUnknownErrorDialog();
    }
  }

  private void dismissLoadingView() {
    view.dismissLoadingView();
  }

  private void onCheckoutSucceeded(String token, CybsCheckoutResponse checkoutResponse) {
    showReceipt();
    trackCompletePayment(token);
  }

  private void handleNetworkError(Throwable throwable) {
    LogUtils.e(TAG, throwable.toString());
    view.showNetworkErrorDialog(throwable);
  }

  private void trackCompletePayment(String token) {
    TrackingUtils.completePayment(session, cartData, token);
  }

  /**
   * With no cart data there is nothing to report, so no failure event is sent.
   */
  public void trackCheckoutFailed(Throwable e, int errorCode) {
    if (cartData == null) {
      return;
    }
    AnalyticsHandler.getInstance().trackCheckoutFailed(cartData, session, e, errorCode);
  }
}
