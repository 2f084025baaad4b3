/*
 * Loads one dining voucher for the given ids and sends the result to the view, and also keeps app
 * bar scroll state for the activity. loadVoucher shows the loading view and fetches the voucher
 * through the service on IO schedulers. It then pairs the voucher with its HTML description, which
 * the view converts to styled text. On the main thread it shows both, or reports the error, and
 * dismisses the loading view on both paths.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.core.util.Pair;

import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.service.DiningVoucherService;
import com.dornemex.core.utils.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FoodVoucherInfoPresenter extends BasePresenter {
    private DiningVoucherService diningVoucherService;
    private FoodVoucherInfoView view;

    private String voucherId;
    private String storeId;
    private String membershipId;

    /**
     * Starts true, so the app bar begins expanded the first time the activity reads it.
     */
    private boolean appBarLayoutExpanded = true;
    /**
     * Zero means not yet measured; the activity stores the real range on its first scroll
     * callback.
     */
    private int maxAppbarLayoutScrollRange;

    FoodVoucherInfoPresenter(DiningVoucherService diningVoucherService,
                             FoodVoucherInfoView view,
                             String voucherId,
                             String storeId,
                             String membershipId
    ) {
        this.diningVoucherService = diningVoucherService;
        this.view = view;
        this.voucherId = voucherId;
        this.storeId = storeId;
        this.membershipId = membershipId;
    }

    public boolean isAppBarLayoutExpanded() {
        return appBarLayoutExpanded;
    }

    public void setAppBarLayoutExpanded(boolean appBarLayoutExpanded) {
        this.appBarLayoutExpanded = appBarLayoutExpanded;
    }

    public int getMaxAppbarLayoutScrollRange() {
        return maxAppbarLayoutScrollRange;
    }

    public void setMaxAppbarLayoutScrollRange(int maxAppbarLayoutScrollRange) {
        this.maxAppbarLayoutScrollRange = maxAppbarLayoutScrollRange;
    }

    @Override
    public void loadData() {
        loadVoucher();
    }

    private void loadVoucher() {
        // Dismissed later in showVoucher or in showError, whichever path finishes the request.
        view.showLoadingView();

        diningVoucherService.getDiningVoucher(voucherId, storeId, membershipId)
                .compose(RxUtils.applyIOSchedulers())
                .flatMap(diningVoucher -> buildVoucherPair(diningVoucher))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        voucherPair -> showVoucher(voucherPair),
                        error -> showError(error)
                );
    }

    private Observable<Pair> buildVoucherPair(DiningVoucher diningVoucher) {
        // zip emits a pair only when the description observable emits, so one voucher and one
        // Spanned give one pair.
        return Observable.zip(
                Observable.just(diningVoucher),
                // Convert an HTML string into a Spanned
                view.getSpannedFromHtml(diningVoucher.getDescription()),
                (voucher, text) -> Pair.create(voucher, text)
        );
    }

    private void showVoucher(Pair voucherPair) {
        // The raw Pair needs these casts, matching the order given to Pair.create: voucher first,
        // text second.
        view.setVoucherInfo((DiningVoucher) voucherPair.first);
        view.setVoucherDescription((CharSequence) voucherPair.second);
        view.dismissLoadingView();
    }

    private void showError(Throwable error) {
        view.handleNetworkError(error);
        view.dismissLoadingView();
    }
}
