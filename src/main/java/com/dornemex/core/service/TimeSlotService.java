package com.dornemex.core.service;

import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.DeliveryTimeRanges;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.response.FakeTimeslotFeatureToggleResponse;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Timeslot APIs.
 */
public interface TimeSlotService {

    /**
     * Request for delivery timing list at the given cart and address.
     *
     * @param address  currently selected by the user
     * @param cartId   may be null
     * @param storeTotalMap
     * @param callback to be executed once successful
     */
    void getDeliveryTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode, Callback<List<DeliveryTiming>> callback);

    /**
     * Observable version of {@link #getDeliveryTimingList}.
     */
    Observable<List<DeliveryTiming>> getDeliveryTimingListObs(Address address, String cartId, HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode);

    /**
     * Observable form of a single store's delivery timing. The store ID and total are sent as a
     * one-entry store total map using the session's current service type, not a passed one. Emits
     * null when the store is not in the response or has no days.
     */
    Observable<DeliveryTiming> getDeliveryTimingObs(Address address, String cartId, String storeId, Float total, ShippingMode shippingMode);

    /**
     * @param address current shipping address that the timeslot ranges/timeslot rages list should be returned for.
     * @param storeId store ID used to filter the received delivery timeslot ranges.
     * @param total total amount of storeId shopping cart.
     * @return Observable of {@link DeliveryTimeRanges} model containing details about the receiving delivery timeslot ranges.
     */
    Observable<DeliveryTimeRanges> getTimeslotRanges(Address address, String storeId, Float total, ShippingMode shippingMode);

    /**
     * @param address current shipping address that the timeslot ranges/timeslot rages list should be returned for.
     * @param storeTotalMap optional -- if passed the store ID can only be filters the receiving delivery timeslot ranges.
     * @return Observable of {@link DeliveryTimeRanges} list.
     */
    Observable<List<DeliveryTimeRanges>> getTimeslotRangesList(Address address, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, ShippingMode shippingMode);

    /**
     * Request for pickup timing list at the given cart and address.
     *
     * @param address  currently selected by the user
     * @param cartId   may be null
     * @param storeTotalMap
     * @param callback to be executed once successful
     */
    void getPickupTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, ServiceType serviceType, Callback<List<DeliveryTiming>> callback);

    /**
     * Request for dropoff timing list at the given cart, address and pickup timing.
     *
     * @param address  currently selected by the user
     * @param cartId   may be null
     * @param storeTotalMap
     * @param callback to be executed once successful
     */
    void getDropoffTimingList(Address address, String cartId, @Nullable HashMap<String, Float> storeTotalMap, String pickupTimingId, ServiceType serviceType, Callback<List<DeliveryTiming>> callback);

    /**
     * Use for fetching the next available timeslot for a specific store id. It needs an address and pickupTimeslotId
     * to location the corresponding delivery timeslot triggered by given pickup timeslot.
     *
     * @param address  currently selected by the user
     * @param storeId  store to get the available timeslot for
     * @param pickupTimeslotId pickupTimeslotId to get the available timeslot for
     * @param callback to be executed once successful
     */
    void getNextAvailableTimeslot(Address address, String storeId, String pickupTimeslotId, Callback<NextAvailableTimeslot> callback);

    /**
     * Use for fetching the next available timeslot for a specific store id. It needs an address to location the store.
     *
     * @param address  currently selected by the user
     * @param storeId store to get the available timeslot for
     * @return Observable which emits the response of the call
     */
    Observable<NextAvailableTimeslot> getNextAvailableTimeslotObs(Address address, String storeId);

    /**
     * Use for fetching the next available timeslot for a specific store id. It needs an address and pickupTimeslotId
     * to location the corresponding delivery timeslot triggered by given pickup timeslot.
     *
     * @param address  currently selected by the user
     * @param storeId  store to get the available timeslot for
     * @param pickupTimeslotId pickupTimeslotId to get the available timeslot for
     * @return Observable which emits the response of the call
     */
    Observable<NextAvailableTimeslot> getNextAvailableDeliveryTimeslotObs(Address address, String storeId, String pickupTimeslotId);

    /**
     * Use for fetching the key-value mapping in the API side of feature that is based on timeslot.
     *
     * @param featureKey the key for whose value you want to fetch to mimic the feature decision. <br/> see {@link FeatureToggleKey}
     * @param version    the version of the feature toggle API.
     * @return           Observable which emits the response of the call
     */
    Observable<FakeTimeslotFeatureToggleResponse> getFakeTimeslotFeatureToggle(FeatureToggleKey featureKey, String version);

    /**
     * Pairs a delivery timing with the brand cart entry it belongs to. The brand ID, time slot and
     * in-cart timing are unset when built from the one-argument constructor, and all fields stay
     * mutable through the setters.
     */
    class DeliveryTimingDTO {
        DeliveryTiming deliveryTiming;
        String brandCartBrandId;
        Time timeSlot;
        BrandCartDeliveryTiming deliveryTimingInCart;

        /**
         * Only the timing is set here, so isExistsInCart returns false until a brand cart brand ID
         * is given.
         */
        public DeliveryTimingDTO(DeliveryTiming deliveryTiming) {
            this.deliveryTiming = deliveryTiming;
        }

        public DeliveryTimingDTO(DeliveryTiming deliveryTiming, String brandCartBrandId, Time timeSlot, BrandCartDeliveryTiming deliveryTimingInCart) {
            this.deliveryTiming = deliveryTiming;
            this.brandCartBrandId = brandCartBrandId;
            this.timeSlot = timeSlot;
            this.deliveryTimingInCart = deliveryTimingInCart;
        }

        public String getBrandCartBrandId() {
            return brandCartBrandId;
        }

        public void setBrandCartBrandId(String brandCartBrandId) {
            this.brandCartBrandId = brandCartBrandId;
        }

        public DeliveryTiming getDeliveryTiming() {
            return deliveryTiming;
        }

        public void setDeliveryTiming(DeliveryTiming deliveryTiming) {
            this.deliveryTiming = deliveryTiming;
        }

        public Time getTimeSlot() {
            return timeSlot;
        }

        public void setTimeSlot(Time timeSlot) {
            this.timeSlot = timeSlot;
        }

        public BrandCartDeliveryTiming getDeliveryTimingInCart() {
            return deliveryTimingInCart;
        }

        public void setDeliveryTimingInCart(BrandCartDeliveryTiming deliveryTimingInCart) {
            this.deliveryTimingInCart = deliveryTimingInCart;
        }

        /**
         * True only when brandCartBrandId is neither null nor empty. An empty string counts as not
         * in the cart. The boxed Boolean here is never null.
         */
        public Boolean isExistsInCart() {
            return !Strings.isNullOrEmpty(brandCartBrandId);
        }
    }
}
