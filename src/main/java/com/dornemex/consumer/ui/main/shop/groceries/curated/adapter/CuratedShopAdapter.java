/*
 * Feeds a RecyclerView with the curated shop's rows: department product rows, a store banner, a
 * loyalty coin progress bar, a members-only banner and a commodity store banner. Each Item
 * subclass fixes its own type constant, getItemViewType returns it, and both onCreateViewHolder
 * and onBind switch on that value to build and then fill the matching holder. Holders receive the
 * adapter's shared state when they are created: the department index map, the delivery option, the
 * listener, the current loyalty spending and two coin callbacks. The setters for these must
 * therefore run before the rows they affect are created. Loyalty spending changes arrive through
 * updateBeeCoinsProgress.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedBeeCoinProgressViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMembershipViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMoreProductViewHolder;
import com.dornemex.consumer.ui.main.shop.listener.MembershipActionListener;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.HBMemberBannerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class CuratedShopAdapter extends BaseRecyclerViewAdapter<CuratedShopAdapter.Item> {
    /**
     * One map instance is handed to every department holder this adapter creates, so all
     * department rows share it; this class itself never reads or writes it.
     */
    private final HashMap<String, Integer> departmentIndices = new HashMap<>();
    private Listener listener;
    /**
     * Read only in onCreateViewHolder, so a department holder keeps whatever value was set when it
     * was created.
     */
    private DeliveryOption deliveryOption;
    /**
     * Latest spending stored by updateBeeCoinsProgress; both creating and binding the coin row
     * read this field rather than the item's copy.
     */
    private LoyaltySpending loyaltySpending;
    /**
     * These two callbacks reach the coin holder only at creation, so setOnMultiplierListener and
     * setUnLockRewardListener must be called before the coin row is first built.
     */
    private Function2<Double, Double, Unit> multiplierListener;
    private Function1<Boolean, Unit> unlockRewardListener;

    public CuratedShopAdapter(Listener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Affects only department holders created after this call; holders built earlier were given
     * the previous value, which is null if none was set.
     */
    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    /**
     * Dispatches on the same type value used at creation, casting the holder and the item to the
     * pair that type implies; a type not listed here leaves the holder unbound.
     */
    @Override
    public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
        Item item = getItem(position);

        switch (getItemViewType(position)) {
            case Item.TYPE_DEPARTMENT:
                CuratedDepartmentViewHolder departmentViewHolder = (CuratedDepartmentViewHolder) viewHolder;
                departmentViewHolder.bind((Item.DepartmentItem) item);
                break;
            case Item.TYPE_STORE_BANNER:
                CuratedBannerViewHolder bannerViewHolder = (CuratedBannerViewHolder) viewHolder;
                bannerViewHolder.bind((Item.StoreBannerItem) item);
                break;
            // The coin row is refreshed from the adapter's field, not from the BeeCoinItem, so it
            // shows whatever updateBeeCoinsProgress stored last.
            case Item.TYPE_BEE_COINS:
                CuratedBeeCoinProgressViewHolder beeCoinProgressViewHolder = (CuratedBeeCoinProgressViewHolder) viewHolder;
                beeCoinProgressViewHolder.getIncrementalSpendingView().updateProgress(loyaltySpending);
                break;
            case Item.TYPE_COMMODITY_STORE_BANNER:
                HBMemberBannerViewHolder hbMemberBannerViewHolder = (HBMemberBannerViewHolder) viewHolder;
                hbMemberBannerViewHolder.bind((Item.CommodityStoreBannerItem) item);
                break;
            // The membership holder is bound with the base Item, without a cast to
            // MemberOnlyBannerItem.
            case Item.TYPE_MEMBER_ONLY_BANNER:
                CuratedMembershipViewHolder membershipViewHolder = (CuratedMembershipViewHolder) viewHolder;
                membershipViewHolder.bind(item);
                break;
        }
    }

    /**
     * Builds one holder per view type and injects the adapter's shared state into it; values set
     * on the adapter later do not reach holders built here.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case Item.TYPE_DEPARTMENT:
                // The same listener fills both listener parameters, since Listener extends both
                // CuratedMoreProductViewHolder.Listener and DealStatusController.Listener.
                return new CuratedDepartmentViewHolder(viewGroup, departmentIndices,
                        deliveryOption, listener, listener);
            case Item.TYPE_STORE_BANNER:
                return CuratedBannerViewHolder.newInstance(viewGroup);
            case Item.TYPE_BEE_COINS:
                // The coin holder gets the current spending and both callbacks here; onBind later
                // refreshes only the spending.
                CuratedBeeCoinProgressViewHolder beeCoinProgressViewHolder = new CuratedBeeCoinProgressViewHolder(viewGroup);
                beeCoinProgressViewHolder.getIncrementalSpendingView().updateProgress(loyaltySpending);
                beeCoinProgressViewHolder.setMultiplierListener(multiplierListener);
                beeCoinProgressViewHolder.setUnlockRewardListener(unlockRewardListener);
                return beeCoinProgressViewHolder;
            case Item.TYPE_COMMODITY_STORE_BANNER:
                return new HBMemberBannerViewHolder(viewGroup);
            case Item.TYPE_MEMBER_ONLY_BANNER:
                // Each membership holder gets its own new MembershipActionListener rather than one
                // owned by the adapter.
                MembershipActionListener actionListener = new MembershipActionListener();
                return new CuratedMembershipViewHolder(viewGroup, actionListener);
            // Any unknown view type falls back to a department holder, though onBind then binds
            // nothing for that type.
            default:
                return new CuratedDepartmentViewHolder(viewGroup, departmentIndices,
                        deliveryOption, listener, listener);
        }
    }

    /**
     * Returns the item's own constant, which ties each row to one holder class; the position must
     * be in range for getItem.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Stores the spending on the adapter, which onBind and new coin holders read, and on every
     * BeeCoinItem found by scanning all positions. With 10 items and the coin row at index 2, only
     * item 2 is changed. Nothing is notified here, so a visible coin row shows the new value at
     * its next bind.
     */
    public void updateBeeCoinsProgress(LoyaltySpending loyaltySpending) {
        this.loyaltySpending = loyaltySpending;
        for (int i = 0; i < getItemCount(); i++) {
            Item item = getItem(i);
            if (Item.TYPE_BEE_COINS == item.getType()) {
                ((Item.BeeCoinItem) item).loyaltySpending = loyaltySpending;
            }
        }
    }

    /**
     * Must be called before the coin row is created, because onCreateViewHolder is the only place
     * this callback is passed on.
     */
    public void setOnMultiplierListener(Function2<Double, Double, Unit> multiplierListener) {
        this.multiplierListener = multiplierListener;
    }

    /**
     * Like the multiplier callback, this reaches only coin holders created after the call.
     */
    public void setUnLockRewardListener(Function1<Boolean, Unit> unLockRewardListener) {
        this.unlockRewardListener = unLockRewardListener;
    }

    /**
     * Combines both listener interfaces so that one object can be passed for both listener
     * parameters of CuratedDepartmentViewHolder.
     */
    public interface Listener extends CuratedMoreProductViewHolder.Listener,
            DealStatusController.Listener {

    }

    /**
     * Base row model. The type each subclass constructor passes up is the RecyclerView view type,
     * and the casts in onBind rely on each subclass passing its own constant.
     */
    public static abstract class Item {

        /**
         * View type constants; they must stay distinct, since each one selects a single holder
         * class in both switches.
         */
        public final static int TYPE_DEPARTMENT = 0;
        public final static int TYPE_STORE_BANNER = 1;
        public final static int TYPE_BEE_COINS = 2;
        public final static int TYPE_MEMBER_ONLY_BANNER = 3;
        public final static int TYPE_COMMODITY_STORE_BANNER = 4;

        private final int type;

        public Item(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Data for one department row; totalProducts is held apart from the products list, so it
         * can differ from products.size().
         */
        public static class DepartmentItem extends Item {
            private Department department;
            private List<Product> products;
            private Brand brand;
            private Sort sort;
            private StoreDealCache storeDealCache;
            private int totalProducts;

            public DepartmentItem(Department department, List<Product> products,
                                  StoreDealCache storeDealCache,
                                  Brand brand, Sort sort, int totalProducts) {
                super(TYPE_DEPARTMENT);
                this.department = department;
                this.products = products;
                this.storeDealCache = storeDealCache;
                this.brand = brand;
                this.sort = sort;
                this.totalProducts = totalProducts;
            }

            public Department getDepartment() {
                return department;
            }

            public List<Product> getProducts() {
                return products;
            }

            public Brand getBrand() {
                return brand;
            }

            public Sort getSort() {
                return sort;
            }

            public int getTotalProducts() {
                return totalProducts;
            }

            public StoreDealCache getStoreDealCache() {
                return storeDealCache;
            }
        }

        /**
         * Banner row for a single brand.
         */
        public static class StoreBannerItem extends Item {
            private Brand brand;

            public StoreBannerItem(Brand brand) {
                super(TYPE_STORE_BANNER);
                this.brand = brand;
            }

            public Brand getBrand() {
                return brand;
            }
        }

        /**
         * Coin progress row; its spending is replaced in place by updateBeeCoinsProgress.
         */
        public static class BeeCoinItem extends Item {
            private LoyaltySpending loyaltySpending;

            public BeeCoinItem(LoyaltySpending loyaltySpending) {
                super(TYPE_BEE_COINS);
                this.loyaltySpending = loyaltySpending;
            }

            public LoyaltySpending getLoyaltySpending() {
                return loyaltySpending;
            }
        }

        /**
         * Members-only banner row; memberStatus is mutable so the status can change on an existing
         * item.
         */
        public static class MemberOnlyBannerItem extends Item {
            private Brand brand;
            private int memberStatus;

            public MemberOnlyBannerItem(Brand brand, int memberStatus) {
                super(TYPE_MEMBER_ONLY_BANNER);
                this.brand = brand;
                this.memberStatus = memberStatus;
            }

            public Brand getBrand() {
                return brand;
            }

            public int getMemberStatus() {
                return memberStatus;
            }

            public void setMemberStatus(int memberStatus) {
                this.memberStatus = memberStatus;
            }
        }

        /**
         * Commodity banner row whose login and membership flags can be changed on the existing
         * item.
         */
        public static class CommodityStoreBannerItem extends Item {
            private boolean login;
            private boolean dornemexMember;

            public CommodityStoreBannerItem(boolean login, boolean dornemexMember) {
                super(TYPE_COMMODITY_STORE_BANNER);
                this.login = login;
                this.dornemexMember = dornemexMember;
            }

            public boolean isLogin() {
                return login;
            }

            public void setLogin(boolean login) {
                this.login = login;
            }

            public boolean isDornemexMember() {
                return dornemexMember;
            }

            public void setDornemexMember(boolean dornemexMember) {
                this.dornemexMember = dornemexMember;
            }
        }

    }
}
