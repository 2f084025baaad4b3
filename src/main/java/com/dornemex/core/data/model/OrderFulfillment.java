/*
 * A model of one fulfillment of an order. It holds links to the order, the store and the assigned
 * users, and keeps its status values as raw strings that are turned into enums each time they are
 * read. Replacement-preference checks and customer or address lookups read through the attached
 * Order, while pickup text comes from the Store and the pickup point. The note and description
 * builders choose their content by fulfillmentRole, so that role must be set before calling them
 * to get role-specific text. getKey builds a string key from an order id and an optional role.
 */
package com.dornemex.core.data.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.ReplacementPreferenceEnum;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.enums.SpecialTreatmentTag;
import com.dornemex.core.data.utils.OrderFulfilmentUtils;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderFulfillment {
    private final static String TAG = "OrderFulfillment";
    private Integer id;
    private Role fulfillmentRole;

    private Store store;

    private String estimatedDeliveryDate;
    private String deliveredDate;
    private User coordinator;
    private User shopper;
    private User deliverer;
    private Order order;
    private String orderId;
    private String trackingNumber;
    private String notesToShopper;
    private String notesToDeliverer;
    private String shopperId;
    private String shoppingNotes;
    private String delivererId;
    private String delivererNotes;
    private String pickupPoint;

    private String fulfillmentStatus;   //string refers to FulfillmentStatus enum value
    private String delivererStatus;      //string refers to FulfillmentTypeStatus enum value
    private String shopperStatus;       //string refers to FulfillmentTypeStatus enum value

    private String fulfillmentType;

    private String pickupNotes;
    private String pickupTime;

    private String membershipDiscount;
    private String serviceType;

    private List<Bee> bees;
    private List<Bee> beeRatings;
    private Double conciergeFee;

    private String clickAndCollectDiscount;
    /**
     * A primitive int, so it reads 0 when never assigned, unlike the nullable boxed fields.
     */
    private int clickAndCollectDiscountPercentage;

    private String shippingMode;

    private String vehicleNumber;

    /**
     * Raw tag titles, resolved one at a time through SpecialTreatmentTag.fromTitle by
     * isSpecialTreatment.
     */
    private ArrayList<String> specialTreatmentTags;

    private DeliveryTimeslot deliveryTimeslot;
    private Brand brand;

    /**
     * The key is "OF:" plus the order id, with ":" and the role title appended only when a role is
     * given. For example, orderId "123" with a null role gives "OF:123". A null orderId is
     * concatenated as the text "null".
     */
    public static String getKey(String orderId, Role role) {
        String key = "OF:" + orderId;
        if (role != null) {
            key = key + ":" + role.getTitle();
        }
        return key;
    }

    public Role getFulfillmentRole() {
        return fulfillmentRole;
    }

    public void setFulfillmentRole(Role fulfillmentRole) {
        this.fulfillmentRole = fulfillmentRole;
    }

    /**
     * Returns false while no role has been assigned.
     */
    public boolean isShopperRole() {
        if (fulfillmentRole == null)
            return false;
        return fulfillmentRole == Role.SHOPPER;
    }

    /**
     * Shopper Status
     **/
    public FulfillmentTypeStatus getShopperStatusEnum() {
        // Converts the stored title on every call instead of caching it, so a later
        // setShopperStatus is reflected at once.
        return FulfillmentTypeStatus.fromTitle(shopperStatus);
    }

    /**
     * Without an order this falls back to CALL_TO_CONFIRM_REPLACEMENT. callForReplacement does not
     * use this fallback and returns false when there is no order.
     */
    public ReplacementPreferenceEnum getReplacementPreference() {
        if (order != null) {
            return order.getReplacementPreference();
        }
        return ReplacementPreferenceEnum.CALL_TO_CONFIRM_REPLACEMENT;
    }

    public User getShopper() {
        return shopper;
    }

    public void setShopper(User shopper) {
        this.shopper = shopper;
    }


    public User getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(User deliverer) {
        this.deliverer = deliverer;
    }

    public String getShopperStatus() {
        return shopperStatus;
    }

    public void setShopperStatus(String shopperStatus) {
        this.shopperStatus = shopperStatus;
    }

    public String getDelivererStatus() {
        return delivererStatus;
    }

    public void setDelivererStatus(String delivererStatus) {
        this.delivererStatus = delivererStatus;
    }

    public FulfillmentTypeStatus getDelivererStatusEnum() {
        return FulfillmentTypeStatus.fromTitle(delivererStatus);
    }

    public String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    public FulfillmentStatus getFulfillmentStatusType() {
        return FulfillmentStatus.fromTitle(fulfillmentStatus);
    }

    public void setFulfillmentStatus(String fulfillmentStatus) {
        this.fulfillmentStatus = fulfillmentStatus;
    }

    /**
     * True only when the shopper status resolves to COMPLETED; an unset or unrecognised status
     * resolving to null gives false.
     */
    public boolean canHandOver() {
        FulfillmentTypeStatus fulfillmentTypeStatus = getShopperStatusEnum();
        return fulfillmentTypeStatus != null && fulfillmentTypeStatus == FulfillmentTypeStatus.COMPLETED;
    }

    /**
     * Needs both a deliverer object and a deliverer status in one of the three not-yet-started
     * states. For example, a deliverer with status COMPLETED gives false, and a matching status
     * with a null deliverer also gives false.
     */
    public boolean isDelivererAvailable() {
        FulfillmentTypeStatus fulfillmentTypeStatus = getDelivererStatusEnum();
        return deliverer != null && fulfillmentTypeStatus != null && (
                fulfillmentTypeStatus == FulfillmentTypeStatus.PENDING_START ||
                        fulfillmentTypeStatus == FulfillmentTypeStatus.PENDING_ACCEPTANCE ||
                        fulfillmentTypeStatus == FulfillmentTypeStatus.UNASSIGNED);
    }

    public boolean isFulfilmentCompleted() {
        // Requires fulfillmentStatus to be non-null, because equalsIgnoreCase is called on it and
        // a null value throws NullPointerException. The case-insensitive comparison is against the
        // enum constant's toString.
        return fulfillmentStatus.equalsIgnoreCase(FulfillmentStatus.COMPLETED.toString());
    }

    /**
     * Without an order, replacements count as allowed. With an order, every preference except
     * NO_REPLACEMENTS_DESIRED allows them.
     */
    public boolean isCustomerAllowsReplacements() {
        Order order = getOrder();
        if (order != null) {
            ReplacementPreferenceEnum replacementPref = getOrder().getReplacementPreference();
            return replacementPref != ReplacementPreferenceEnum.NO_REPLACEMENTS_DESIRED;
        } else {
            return true;
        }
    }

    /**
     * Unlike isCustomerAllowsReplacements, this and the two checks below return false when no
     * order is attached.
     */
    public boolean isSuggestAnyway() {
        Order order = getOrder();
        if (order != null) {
            ReplacementPreferenceEnum replacementPref = getOrder().getReplacementPreference();
            return replacementPref == ReplacementPreferenceEnum.SUGGEST_ANYWAY;
        } else {
            return false;
        }
    }

    public boolean callForReplacement() {
        Order order = getOrder();
        if (order != null) {
            ReplacementPreferenceEnum replacementPref = getOrder().getReplacementPreference();
            return replacementPref == ReplacementPreferenceEnum.CALL_TO_CONFIRM_REPLACEMENT;
        } else {
            return false;
        }
    }

    public boolean smsForReplacement() {
        Order order = getOrder();
        if (order != null) {
            ReplacementPreferenceEnum replacementPref = getOrder().getReplacementPreference();
            return replacementPref == ReplacementPreferenceEnum.SMS_CONFIRM_REPLACEMENTS;
        } else {
            return false;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public User getCoordinator() {
        return coordinator;
    }

    /**
     * The customer itself comes from the order's user.
     */
    public void setCoordinator(User coordinator) {
        this.coordinator = coordinator;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Returns null when no order is attached.
     */
    public Address getShippingAddress() {
        if (order != null) {
            return order.getShippingAddress();
        }
        return null;
    }

    /**
     * The customer is the order's user, so this returns null until setOrder has been called with
     * an order.
     */
    public User getCustomer() {
        return order != null ? order.getUser() : null;
    }

    public String getCustomerName() {
        User user = getCustomer();
        return user != null ? user.getName() : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopperId() {
        return shopperId;
    }

    public void setShopperId(String shopperId) {
        this.shopperId = shopperId;
    }

    public String getShoppingNotes() {
        return shoppingNotes;
    }

    public void setShoppingNotes(String shoppingNotes) {
        this.shoppingNotes = shoppingNotes;
    }

    public String getDelivererId() {
        return delivererId;
    }

    public void setDelivererId(String delivererId) {
        this.delivererId = delivererId;
    }

    public String getDelivererNotes() {
        return delivererNotes;
    }

    public void setDelivererNotes(String delivererNotes) {
        this.delivererNotes = delivererNotes;
    }

    /**
     * This parses the estimatedDeliveryDate string kept by the setter.
     */
    public Date getEstimatedDeliveryDate() {
        return DateUtils.parseDate(estimatedDeliveryDate);
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(String deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public String getPickupNotes() {
        return pickupNotes;
    }

    public void setPickupNotes(String pickupNotes) {
        this.pickupNotes = pickupNotes;
    }

    public Date getPickupDate() {
        return DateUtils.parseDate(pickupTime);
    }

    public String getPickupTime() {
        return pickupTime;
    }

    /**
     * Parses pickupTime with sdfReceivedTime and re-formats it with sdfDisplayTimeAMPM. The result
     * is null for a null or empty pickupTime, and also when parsing fails, in which case the
     * ParseException is logged rather than rethrown.
     */
    public String getPickupTimeFormatted() {
        String time = null;
        if (pickupTime != null && !pickupTime.isEmpty()) {
            try {
                Date receivedTime = OrderFulfilmentUtils.sdfReceivedTime.parse(pickupTime);
                time = OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(receivedTime);
            } catch (ParseException e) {
                LogUtils.e(TAG, e);
            }
        }
        return time;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getOrderGUID() {
        String orderGuid = null;
        if (order != null) {
            orderGuid = order.getOrderGuid();
        }
        return orderGuid;
    }

    /**
     * Adds the store id as a suffix when a store is set. For example, order number "1001" with
     * store id "7" gives "1001-7". Without an order the result is null even if a store is set, and
     * a null order number with a store becomes "null-7".
     */
    public String getOrderNumber() {
        String orderNumber = null;
        if (order != null) {
            orderNumber = order.getOrderNumber();

            if (store != null) {
                orderNumber = orderNumber + "-" + store.getId();
            }
        }

        return orderNumber;
    }

    public String getStoreId() {
        String storeId = null;

        if (store != null) {
            storeId = store.getId();
        }

        return storeId;
    }

    /**
     * Prefers a non-empty name on the store's address and otherwise falls back to the store's own
     * name. Returns null only when there is no store.
     */
    public String getShoppingAddress() {
        if (store != null) {
            Address address = store.getAddress();
            if (address != null) {
                String addressName = address.getName();
                if (addressName != null && !addressName.isEmpty()) {
                    return addressName;
                }
            }
            return store.getName();
        } else {
            return null;
        }
    }

    /**
     * Joins the pickup point and the store's delivery-formatted address, inserting ", " only when
     * both are non-empty. For example, "Gate B" and "1 Main St" give "Gate B, 1 Main St". The
     * result is an empty string rather than null when neither is available.
     */
    public String getFormattedPickupAddress() {
        StringBuffer address = new StringBuffer();

        if (!TextUtils.isEmpty(pickupPoint)) {
            address.append(pickupPoint);
        }

        if (store != null) {
            Address bhAddress = store.getAddress();
            if (bhAddress != null) {
                String formattedAddress = bhAddress.getAddressForDelivery();

                if (!TextUtils.isEmpty(formattedAddress)) {
                    if (!TextUtils.isEmpty(address)) {
                        address.append(", ");
                    }

                    address.append(formattedAddress);
                }
            }
        }

        return address.toString();
    }

    /**
     * Same as getFormattedPickupAddress but without the pickup point, so it is an empty string
     * when the store or its address is missing.
     */
    public String getCompletePickupAddress() {
        StringBuilder address = new StringBuilder();

        if (store != null) {
            Address bhAddress = store.getAddress();
            if (bhAddress != null) {
                String formattedAddress = bhAddress.getAddressForDelivery();

                if (!TextUtils.isEmpty(formattedAddress)) {
                    address.append(formattedAddress);
                }
            }
        }

        return address.toString();
    }

    /**
     * Returns null when there is no order or the order has no shipping address.
     */
    public String getDeliveryAddress() {
        Order order = getOrder();
        if (order != null) {
            Address address = order.getShippingAddress();
            if (address != null) {
                return address.getAddressForDelivery();
            }
        }
        return null;
    }

    /**
     * Chooses the note by role: notesToShopper for SHOPPER, notesToDeliverer for DELIVERER.
     * Returns an empty string, never null, when the role is unset, is another role, or the note is
     * empty.
     */
    public String getNoteForJob() {

        if (fulfillmentRole != null) {
            switch (fulfillmentRole) {
                case SHOPPER:
                    if (!TextUtils.isEmpty(notesToShopper)) {
                        return notesToShopper;
                    }
                    break;

                case DELIVERER:
                    if (!TextUtils.isEmpty(notesToDeliverer)) {
                        return notesToDeliverer;
                    }
                    break;

                default:
                    break;
            }
        }

        return "";
    }

    /**
     * Builds up to three parts: a role-specific header (store name and first address line for a
     * shopper, the customer's shipping address for a deliverer), then the order number, then the
     * role's notes. For example, a shopper with store "S", address line "A", order number "1001-7"
     * and notes "N" gives "S, A\n\nOrder #1001-7\n\nN\n".
     */
    public String getDescription() {
        StringBuilder description = new StringBuilder();

        if (fulfillmentRole != null) {
            switch (fulfillmentRole) {
                case SHOPPER:
                    //Store Detail
                    if (store != null) {
                        description.append(store.getName());

                        Address address = store.getAddress();

                        if (address != null) {
                            // The comma and first address line are added only when the store has
                            // an address, but the store name is always written once a store
                            // exists.
                            description.append(", ").append(address.getAddress1());
                        }

                        description.append("\n");
                    }

                    break;

                case DELIVERER:
                    Order order = getOrder();
                    //Customer Detail
                    if (order != null) {
                        Address address = order.getShippingAddress();
                        if (address != null) {
                            description.append(address.getAddressString()).append("\n");
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        //order number
        String orderNumber = getOrderNumber();
        if (!TextUtils.isEmpty(orderNumber)) {
            description.append("\nOrder #").append(orderNumber).append("\n");
        }

        // The notes block is written only when a role is set. With a role but empty notes, it
        // still contributes two newlines.
        if (fulfillmentRole != null) {

            description.append("\n");

            switch (fulfillmentRole) {
                case SHOPPER:
                    if (!TextUtils.isEmpty(notesToShopper)) {
                        description.append(notesToShopper);
                    }
                    break;

                case DELIVERER:
                    if (!TextUtils.isEmpty(notesToDeliverer)) {
                        description.append(notesToDeliverer);
                    }
                    break;

                default:
                    break;
            }

            description.append("\n");
        }

        return description.toString();
    }

    @Nullable
    public ShippingMode getShippingMode() {
        // ShippingMode.fromTitle is marked @Nullable here, so callers must handle a null mode.
        return ShippingMode.fromTitle(shippingMode);
    }


    public Double getConciergeFee() {
        return conciergeFee;
    }

    public String getClickAndCollectDiscount() { return clickAndCollectDiscount; }
    public int getClickAndCollectDiscountPercentage() { return clickAndCollectDiscountPercentage; }

    public String getNotesToShopper() {
        return notesToShopper;
    }

    public String getNotesToDeliverer() {
        return notesToDeliverer;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public DeliveryTimeslot getDeliveryTimeslot() {
        return this.deliveryTimeslot;
    }

    public String getVehicleNumber() {
        // Substitutes the literal "Unknown" when no vehicle number is set, so callers never
        // receive null.
        return vehicleNumber == null ? "Unknown" : vehicleNumber;
    }

    /**
     * False when the tag list is absent. Otherwise true as soon as any stored title resolves to
     * the given tag.
     */
    public boolean isSpecialTreatment(SpecialTreatmentTag tag) {
        if (specialTreatmentTags == null) {
            return false;
        }

        for (String title : specialTreatmentTags) {
            if (SpecialTreatmentTag.fromTitle(title) == tag) {
                return true;
            }
        }

        return false;
    }

    public String getPickupPoint(){
        return pickupPoint;
    }

    public String getFulfillmentType() {
        return fulfillmentType;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * Matches bees by comparing each bee's numeric role with the Role constant's ordinal. This
     * ties the numbers in the bee list to the declaration order of Role, so reordering Role
     * changes which bee is returned.
     */
    public Bee getShopperBee() {
        return getBee(Role.SHOPPER.ordinal() );
    }

    public Bee getDeliveryBee() {
        return getBee(Role.DELIVERER.ordinal() );
    }

    /**
     * Returns the first bee whose role number equals roleId. Returns null when the list is null,
     * empty or has no match.
     */
    private Bee getBee(int roleId) {
        if (bees == null || bees.size() == 0) {
            return null;
        }

        for (Bee bee : bees) {
            if (bee.getRole().intValue() == roleId) {
                return bee;
            }
        }

        return null;
    }

    /**
     * Returns the rating of the first entry whose id equals beeId, ignoring case. Returns 0 when
     * the ratings list is null or empty or nothing matches, so a missing rating cannot be told
     * apart from a real rating of 0.
     */
    public float getBeeRating (String beeId) {
        if (beeRatings == null || beeRatings.size() == 0) {
            return 0;
        }

        for (Bee bee : beeRatings) {
            if (bee.getId().equalsIgnoreCase(beeId)) {
                return bee.getRating();
            }
        }

        return 0;
    }

    public List<Bee> getBees () {
        return bees;
    }

    public List<Bee> getBeeRatings () {
        return beeRatings;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields. The pickup point, bees, fees, discounts, shipping
        // mode, timeslot, brand and special-treatment tags are not included.
        return "OrderFulfillment{" +
                "id='" + id + '\'' +
                ", store=" + store +
                ", estimatedDeliveryDate='" + estimatedDeliveryDate + '\'' +
                ", deliveredDate='" + deliveredDate + '\'' +
                ", coordinator=" + coordinator +
                ", shopper=" + shopper +
                ", deliverer=" + deliverer +
                ", order=" + order +
                ", orderId='" + orderId + '\'' +
                ", trackingNumber='" + trackingNumber + '\'' +
                ", notesToShopper='" + notesToShopper + '\'' +
                ", notesToDeliverer='" + notesToDeliverer + '\'' +
                ", shopperId='" + shopperId + '\'' +
                ", shoppingNotes='" + shoppingNotes + '\'' +
                ", delivererId='" + delivererId + '\'' +
                ", delivererNotes='" + delivererNotes + '\'' +
                ", fulfillmentStatus='" + fulfillmentStatus + '\'' +
                ", delivererStatus='" + delivererStatus + '\'' +
                ", shopperStatus='" + shopperStatus + '\'' +
                ", fulfillmentType='" + fulfillmentType + '\'' +
                ", pickupNotes='" + pickupNotes + '\'' +
                ", pickupTime='" + pickupTime + '\'' +
                ", fulfillmentRole=" + fulfillmentRole +
                '}';
    }

    /**
     * Returns an instance with every field unset. Getters on it mostly yield null, empty strings
     * or defaults, but isFulfilmentCompleted throws because fulfillmentStatus is null.
     */
    public static OrderFulfillment createPlaceholderOrderFulfilment() {
        return new OrderFulfillment();
    }
}
