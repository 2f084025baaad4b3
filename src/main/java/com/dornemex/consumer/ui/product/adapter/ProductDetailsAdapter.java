/*
 * Drives the product details list. Each Item carries a view-type code and the data for one row,
 * and getItemViewType reads that code. onCreateViewHolder builds the matching holder class, and
 * onBind casts the holder back to that class and binds the item's data. Brand, tracking data and
 * delivery option are held on the adapter through setters and read when holders are built or
 * bound. The single Listener is handed to the description, replacement, note and recommendation
 * holders.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.consumer.view.ClearableEditText;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.StoreDealCache;

import java.util.List;

public class ProductDetailsAdapter extends BaseRecyclerViewAdapter<ProductDetailsAdapter.Item> {

    /**
     * One object answers every callback the row holders need: deal status, description taps, note
     * edits, a fragment-safety query and the three substitution choices.
     */
    public interface Listener extends DealStatusController.Listener,
            ProductDescViewHolder.ContentViewClickListener,
            ClearableEditText.UpdateNoteListener {
        boolean isFragmentSafe();
        void onNoSubstituteClick();
        void onShopperSuggestSubstituteClick();
        void onChooseProductSubstituteClick();
    }

    private final Listener listener;
    /**
     * Brand is read at bind time for header and recommendation rows but only at creation for
     * replacement rows, so a later setBrand reaches existing replacement holders only once they
     * are recreated.
     */
    private Brand brand;
    private TrackingData trackingData;
    /**
     * Read only when a recommendation holder is created, so set it before the adapter builds those
     * holders.
     */
    private DeliveryOption deliveryOption;

    public ProductDetailsAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    /**
     * The cast in each branch relies on onCreateViewHolder having built the holder for the same
     * type code, and a type with no branch here binds nothing. Header rows get the adapter's brand
     * and the item's deal, so a header built with Item(Product, int) has a null deal and its
     * countdown is hidden.
     */
    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        Item item = getItem(position);

        if (item.getType() == Item.TYPE_HEADER) {
            ((ProductDetailsHeaderViewHolder) holder).bind(item.getProduct(),
                    brand, item.deal);
        }
        else if (Item.TYPE_INFO == item.getType()) {
            ((ProductDetailsInfoViewHolder) holder).bind(item.getProduct());
        }
        else if (Item.TYPE_DESCRIPTION == item.getType()) {
            ((ProductDescViewHolder) holder).bind(item);
        }
        else if (Item.TYPE_NUTRITION == item.getType()) {
            ((ProductNutritionViewHolder) holder).bind(item.getProduct());
        }
        else if (Item.TYPE_REPLACEMENT == item.getType()) {
            ((ProductReplacementViewHolder)holder).bind(item);
        }
        else if (Item.TYPE_NOTE == item.getType()) {
            ((ProductNoteViewHolder)holder).bind(item);
        }
        else if (Item.TYPE_RECOMMENDATION_PRODUCT == item.getType()) {
            ((ProductRecommendationViewHolder) holder).bind(item, brand, trackingData);
        }
        else if (Item.TYPE_DEAL == item.getType()) {
            ((ProductDetailsDealViewHolder) holder).bind(item);
        }
        else if (Item.TYPE_DEAL_FINEPRINT == item.getType()){
            ((ProductDetailsDealFineprintViewHolder) holder).bind(item.deal);
        }
        else if (Item.TYPE_ALCOHOL_REMINDER == item.getType()) {
            ((ProductDetailsAlcoholReminderViewHolder) holder).bind(item);
        }
    }

    /**
     * Type codes without a branch, including TYPE_NUTRITION and any unknown value, fall through to
     * a nutrition holder.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Item.TYPE_HEADER) {
            return new ProductDetailsHeaderViewHolder(parent);
        }
        else if (viewType == Item.TYPE_INFO) {
            return new ProductDetailsInfoViewHolder(parent);
        }
        else if (viewType == Item.TYPE_DESCRIPTION) {
            return new ProductDescViewHolder(parent, listener);
        }
        else if (viewType == Item.TYPE_REPLACEMENT) {
            // The current service type from the session is read once here, when the holder is
            // created, not on each bind.
            return new ProductReplacementViewHolder(parent, Session.getInstance().getCurrentServiceType(), brand, listener);
        }
        else if (viewType == Item.TYPE_NOTE) {
            return new ProductNoteViewHolder(parent, Session.getInstance().getCurrentServiceType(), listener);
        }
        else if (viewType == Item.TYPE_RECOMMENDATION_PRODUCT) {
            return new ProductRecommendationViewHolder(parent, listener, deliveryOption);
        }
        else if (viewType == Item.TYPE_DEAL) {
            return new ProductDetailsDealViewHolder(parent);
        }
        else if (viewType == Item.TYPE_DEAL_FINEPRINT) {
            return new ProductDetailsDealFineprintViewHolder(parent);
        }
        else if (viewType == Item.TYPE_ALCOHOL_REMINDER) {
            return new ProductDetailsAlcoholReminderViewHolder(parent);
        }
        return new ProductNutritionViewHolder(parent);
    }

    /**
     * Reads the field directly; this is the code onCreateViewHolder later receives as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * One row of the details list. Each constructor fixes the type code and sets only the fields
     * that type's holder reads; the rest stay null or zero.
     */
    public static final class Item {

        /**
         * These codes double as RecyclerView view types, so each must be distinct; onBind and
         * onCreateViewHolder both branch on them.
         */
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_INFO = 1;
        public static final int TYPE_DESCRIPTION = 2;
        public static final int TYPE_NUTRITION = 3;
        public static final int TYPE_REPLACEMENT = 4;
        public static final int TYPE_NOTE = 5;
        public static final int TYPE_RECOMMENDATION_PRODUCT = 6;
        public static final int TYPE_DEAL = 7;
        public static final int TYPE_DEAL_FINEPRINT = 8;
        public static final int TYPE_ALCOHOL_REMINDER = 9;

        Product product;
        CustomerReplacementCartItem replacementCartItem;
        String replacementOption;
        String replacementLabel;
        int type;
        String header;
        String content;
        String note;
        List<String> fineprint;
        StoreDeal deal;
        /**
         * Stored on the item rather than a holder, so the value is kept when holders are recycled
         * and rebound.
         */
        int recyclerViewScrollPosition;
        List<Product> recommendationProducts;
        StoreDealCache storeDealCache;

        /**
         * Generic constructor for rows that need only a product, such as info or nutrition; the
         * caller picks the type code, and a header made this way has no deal.
         */
        public Item(Product product, int type) {
            this.product = product;
            this.type = type;
        }
        /**
         * Deal and fineprint rows; fineprint is also what getComboDealProductImageURLs returns.
         */
        public  Item(StoreDeal deal, List<String> fineprint, int type){
            this.deal = deal;
            this.fineprint = fineprint;
            this.type = type;
        }

        /**
         * Header row with a deal; the deal may be null, in which case the header shows no
         * countdown or deal tag.
         */
        public Item(Product product, StoreDeal deal) {
            this.product = product;
            this.deal = deal;
            this.type = TYPE_HEADER;
        }


        /**
         * Description row; the product is required because ProductDescViewHolder reads its max
         * quantity.
         */
        public Item(String header, String content, Product product) {
            this.header = header;
            this.content = content;
            this.type = TYPE_DESCRIPTION;
            this.product = product;
        }

        public Item(CustomerReplacementCartItem replacementCartItem, String replacementLabel,
                    String replacementOption) {
            this.replacementCartItem = replacementCartItem;
            this.replacementLabel = replacementLabel;
            this.replacementOption = replacementOption;
            this.type = TYPE_REPLACEMENT;
        }

        public Item(String note) {
            this.note = note;
            this.type = TYPE_NOTE;
        }

        public Item(Product product, List<Product> recommendationProducts, StoreDealCache storeDealCache) {
            this.product = product;
            this.recommendationProducts = recommendationProducts;
            this.storeDealCache = storeDealCache;
            this.type = TYPE_RECOMMENDATION_PRODUCT;
        }

        /**
         * The alcohol reminder row carries no data, only its type code.
         */
        public Item() {
            this.type = TYPE_ALCOHOL_REMINDER;
        }

        public Product getProduct() {
            return product;
        }

        public int getType() {
            return type;
        }

        public String getHeader() {
            return header;
        }

        public String getContent() {
            return content;
        }

        public String getNote() {
            return note;
        }

        public List<Product> getRecommendationProducts() {
            return recommendationProducts;
        }

        public int getRecyclerViewScrollPosition() {
            return recyclerViewScrollPosition;
        }

        public void setRecyclerViewScrollPosition(int recyclerViewScrollPosition) {
            this.recyclerViewScrollPosition = recyclerViewScrollPosition;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        /**
         * Changing the type changes which holder class onCreateViewHolder builds and onBind casts
         * to for this item.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setReplacementCartItem(CustomerReplacementCartItem replacementCartItem) {
            this.replacementCartItem = replacementCartItem;
        }

        public String getReplacementOption() {
            return replacementOption;
        }

        public void setReplacementOption(String replacementOption) {
            this.replacementOption = replacementOption;
        }

        public CustomerReplacementCartItem getReplacementCartItem() {
            return replacementCartItem;
        }

        public StoreDeal getDeal() {
            return deal;
        }

        /**
         * The deal rows carry the combo product image list in fineprint.
         */
        public List<String> getComboDealProductImageURLs() {
            return fineprint;
        }

        public StoreDealCache getStoreDealCache() {
            return storeDealCache;
        }

    }
}
