/*
 * Loads what a delivery or pickup time picker needs and hands it to the view. loadData fetches the
 * brand and the store's available timing in parallel and pairs them with zip. On the main thread
 * it passes the view the timing, whether ASAP is offered, a preselected timing and the brand name.
 * For laundry, the timing comes from a separate pickup or dropoff request chosen by deliveryMode;
 * other services go through TimeslotUtils. The preselected timing comes from this brand's cart
 * entry, or from the fallback given to the constructor.
 */
package com.dornemex.consumer.ui.checkout;

import android.util.Pair;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.TimeslotUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class ChooseDeliveryTimePresenter extends BasePresenter {
    private static final String logTag = ChooseDeliveryTimePresenter.class.getSimpleName();

    private final ChooseDeliveryTimeView view;
    private final String brandId;
    private final String storeId;
    /**
     * When true, the presenter preselects the cart's delivery timing and, for laundry, requests
     * dropoff slots; when false, it uses the pickup timing and pickup slots.
     */
    private final boolean deliveryMode;

    private final Session session;

    private final CartManager cartManager;
    private final NetworkService networkService;
    /**
     * The id of the pickup timeslot already in the cart, read once in the constructor and sent
     * with the laundry dropoff request. It stays null when the brand has no cart entry or no
     * pickup.
     */
    private String deliveryTimeslotId;
    /**
     * Preselected only when the cart holds no timing for the current mode and the brand supports
     * preorder.
     */
    private BrandCartDeliveryTiming fallbackTiming;

    /**
     * Slugs of brand traits that make the view show its cancellation notice; matching is exact and
     * case-sensitive.
     */
    private static final Set<String> holidayBrandSlugs = new HashSet<>(Arrays.asList("christmas", "chinese-new-year"));

    public ChooseDeliveryTimePresenter(final ChooseDeliveryTimeView view, final String brandId, final String storeId, final Session session, final NetworkService networkService, final CartManager cartManager, final BrandCartDeliveryTiming fallbackTiming, final boolean deliveryMode) {

        this.view = view;
        this.brandId = brandId;
        this.storeId = storeId;
        if (cartManager.getBrandCartData(brandId) != null && cartManager.getBrandCartData(brandId).getPickup() != null)
            this.deliveryTimeslotId = cartManager.getBrandCartData(brandId).getPickup().getDeliveryTimeslotId();
        this.session = session;
        this.networkService = networkService;
        this.cartManager = cartManager;
        this.fallbackTiming = fallbackTiming;
        this.deliveryMode = deliveryMode;
    }

    @Override
    public void loadData() {
        // The loading view is dismissed on each of the three paths below: success, null timing and
        // error.
        view.showLoadingView();
        // This snapshot only supplies the subtotal for the timing request, and a missing cart
        // entry sends a null subtotal; the success handler reads the cart again rather than
        // reusing it.
        final BrandCartData brandCartData = cartManager.getBrandCartData(brandId);

        // zip emits one pair only after both the brand and the timing have arrived; an error from
        // either source goes straight to the error handler and no pair is delivered.
        Subscription subscription = Observable.zip(
                networkService.getBrandService().getBrandObs(brandId, session.getCurrentAddress(), session.getCurrentServiceType()),
                ChooseDeliveryTimePresenter.this.getDeliveryTiming(session.getCurrentAddress(), storeId, brandCartData == null ? null : brandCartData.getTotalPrice()), new Func2<Brand, DeliveryTiming, Pair<Brand, DeliveryTiming>>() {
                    @Override
                    public Pair<Brand, DeliveryTiming> call(Brand brand, DeliveryTiming deliveryTiming) {
                        return new Pair<Brand, DeliveryTiming>(brand, deliveryTiming);
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Brand, DeliveryTiming>>() {
            @Override
            public void call(Pair<Brand, DeliveryTiming> result) {
                Brand brand = result.first;
                DeliveryTiming deliveryTiming = result.second;

                // The laundry requests emit null instead of failing when no timing matches the
                // store or its day list is empty, so this is shown as an empty state, not an
                // error.
                if (deliveryTiming == null) {
                    LogUtils.e(logTag, "DeliveryTiming is null for address=" + session.getCurrentAddress() + " storeId=" + storeId);
                    view.showEmpty();
                    view.dismissLoadingView();
                    return;
                }

                // ASAP is offered only if the brand supports it and is not currently closed.
                boolean supportAsap = brand.isSupportAsap() && !brand.isClosed();

                BrandCartData bcd = cartManager.getBrandCartData(brandId);

                view.setDeliveryTiming(session.isFood(), deliveryTiming, supportAsap,
                        selectTiming(bcd, brand.isSupportPreorder()), brand.getEstimatedDeliveryTime());

                view.updateBrandName(brand.getName());

                // Only brands carrying a holiday trait get the cancellation view.
                if (hasHolidayTrait(brand)) {
                    view.setCancellationView();
                }

                view.dismissLoadingView();
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable errorThrowable) {
                view.dismissLoadingView();
                view.showErrorMsg(errorThrowable);
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * Returns the session's service cart token only when the cart is non-empty and has an entry
     * for this brand; otherwise timing requests are made with a null token.
     */
    private String getCartToken() {
        if (cartManager.isEmpty() || cartManager.getBrandCartData(brandId) == null) {
            return null;
        }
        return session.getServiceCartToken();
    }

    /**
     * Takes the cart's delivery timing in delivery mode and its pickup timing otherwise. For
     * example, with no pickup in the cart, a preorder-capable brand and a fallback set, the
     * fallback is returned; if the brand does not support preorder, the result is null.
     */
    private BrandCartDeliveryTiming selectTiming(BrandCartData brandCartData, boolean supportPreorder) {
        BrandCartDeliveryTiming selecteTiming = null;

        if (deliveryMode) {
            if (brandCartData != null && brandCartData.getDelivery() != null)
                selecteTiming = brandCartData.getDelivery();
        } else {
            if (brandCartData != null && brandCartData.getPickup() != null) {
                selecteTiming = brandCartData.getPickup();
            }
        }

        if (selecteTiming == null && supportPreorder && fallbackTiming != null) {
            selecteTiming = fallbackTiming;
        }
        return selecteTiming;
    }

    /**
     * Laundry splits into dropoff or pickup requests by deliveryMode; every other service type
     * uses the shared TimeslotUtils lookup, with a null last argument.
     */
    private Observable<DeliveryTiming> getDeliveryTiming(final Address address, final String storeId, final Float subtotal) {


        if (session.getCurrentServiceType() == ServiceType.LAUNDRY) {
            if (deliveryMode) {
                return getDropoffTiming(address, storeId, subtotal);
            } else
                return getPickupTiming(address, storeId, subtotal);
        } else {
            return TimeslotUtils.getDeliveryTimeSlot(session, networkService.getTimeSlotService(), address, getCartToken(), storeId, subtotal, null);
        }
    }

    /**
     * Wraps the callback-based pickup request in an Observable, so nothing is sent until it is
     * subscribed. It emits exactly one value, possibly null, and then completes, or it fails with
     * the HBError.
     */
    private Observable<DeliveryTiming> getPickupTiming(final Address address, final String storeId, final Float subtotal) {
        return Observable.create(new Observable.OnSubscribe<DeliveryTiming>() {
            @Override
            public void call(final Subscriber<? super DeliveryTiming> subscriber) {
                // The map holds a single entry keying this store to the cart subtotal, which may
                // be null.
                ApplicationEx.getInstance().getNetworkService().getTimeSlotService().getPickupTimingList(address, getCartToken(), new HashMap<String, Float>() {{
                    put(storeId, subtotal);
                }}, session.getCurrentServiceType(), new Callback<List<DeliveryTiming>>() {
                    @Override
                    public void onSuccess(List<DeliveryTiming> deliveryTimings) {
                        DeliveryTiming deliveryTiming = findTimingForStore(storeId, deliveryTimings);
                        if (deliveryTiming == null) {
                            LogUtils.e(logTag, "Delivery timings is either null or empty for address=" + address + " storeId=" + storeId);
                        }
                        subscriber.onNext(deliveryTiming);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.e(logTag, "Delivery timings is either null or empty for address=" + address + " storeId=" + storeId, error);
                        subscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Same flow as getPickupTiming, but it calls the dropoff endpoint and also passes
     * deliveryTimeslotId, the cart's pickup slot captured at construction.
     */
    private Observable<DeliveryTiming> getDropoffTiming(final Address address, final String storeId, final Float subtotal) {
        return Observable.create(new Observable.OnSubscribe<DeliveryTiming>() {
            @Override
            public void call(final Subscriber<? super DeliveryTiming> subscriber) {
                ApplicationEx.getInstance().getNetworkService().getTimeSlotService().getDropoffTimingList(address, getCartToken(), new HashMap<String, Float>() {{
                    put(storeId, subtotal);
                }}, deliveryTimeslotId, session.getCurrentServiceType(), new Callback<List<DeliveryTiming>>() {
                    @Override
                    public void onSuccess(List<DeliveryTiming> deliveryTimings) {
                        DeliveryTiming deliveryTiming = findTimingForStore(storeId, deliveryTimings);
                        if (deliveryTiming == null) {
                            LogUtils.e(logTag, "Delivery timings is either null or empty for address=" + address + " storeId=" + storeId);
                        }
                        subscriber.onNext(deliveryTiming);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.e(logTag, "Delivery timings is either null or empty for address=" + address + " storeId=" + storeId, error);
                        subscriber.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Takes the first timing whose store id, converted with String.valueOf, equals the given id;
     * for example, a timing with store id 42 matches "42". It returns null for a null or empty
     * list, when nothing matches, or when the match has null or empty days. Later entries for the
     * same store are ignored.
     */
    private DeliveryTiming findTimingForStore(String storeId, List<DeliveryTiming> deliveryTimings) {
        if (deliveryTimings != null && !deliveryTimings.isEmpty()) {
            DeliveryTiming orderedDeliveryTiming = null;
            for (DeliveryTiming timing : deliveryTimings) {
                if (timing.getStoreId() != null && storeId.equals(String.valueOf(timing.getStoreId()))) {
                    orderedDeliveryTiming = timing;
                    break;
                }
            }
            if (orderedDeliveryTiming == null || orderedDeliveryTiming.getDays() == null || orderedDeliveryTiming.getDays().isEmpty()) {
                return null;
            } else {
                return orderedDeliveryTiming;
            }
        } else {
            return null;
        }
    }

    /**
     * True if any of the brand's traits is a holiday trait; null trait entries count as no match.
     */
    private boolean hasHolidayTrait(Brand brand) {
        return StreamSupport.stream(brand.getBrandTraits())
                .anyMatch(item -> isHolidayTrait(item));
    }

    private static boolean isHolidayTrait(Brand.BrandTraits trait) {
        return trait != null && holidayBrandSlugs.contains(trait.getSlug());
    }
}
