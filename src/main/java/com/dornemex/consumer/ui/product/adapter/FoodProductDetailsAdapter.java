/*
 * Turns a flat list of typed items into the rows of a food product detail screen, with each item
 * kind mapped to its own view holder. getItemViewType asks each item for its type code, and
 * onCreateViewHolder builds the holder for that code. onBind then casts both the item and the
 * holder by the same code and hands over the item's data. The three listeners given to the
 * constructor are kept for the adapter's life and passed only to the header, add-on and note
 * holders, so image failures, add-on changes and note edits reach the caller through them.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.model.ProductAddOnSet;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.AddOnUtils;
import com.dornemex.consumer.view.ClearableEditText;
import com.dornemex.core.data.model.AdditionalSet;
import com.dornemex.core.data.model.Product;

public class FoodProductDetailsAdapter
        extends BaseRecyclerViewAdapter<FoodProductDetailsAdapter.Item> {

    /**
     * Held from construction and passed down at bind time; none is null-checked here, so each
     * receiving holder decides what a null listener means.
     */
    private ClearableEditText.UpdateNoteListener noteUpdateListener;
    private LoadImageListener loadImageListener;

    private AddOnItemChangeListener addOnItemChangeListener;

    public FoodProductDetailsAdapter(final ClearableEditText.UpdateNoteListener noteUpdateListener,
            final LoadImageListener imageListener,
            final AddOnItemChangeListener addOnItemChangeListener) {
        this.noteUpdateListener = noteUpdateListener;
        this.loadImageListener = imageListener;
        this.addOnItemChangeListener = addOnItemChangeListener;
    }

    public interface AddOnItemChangeListener {
        void onAddOnItemChanged();
    }

    public interface LoadImageListener {
        void onLoadImageFail();
    }

    @Override
    public void onBind(final BaseRecyclerViewHolder holder, final int position) {
        // Each branch casts by the code the item reports, so an item's getType must agree with its
        // class or the cast throws ClassCastException; the holder cast relies on
        // onCreateViewHolder having built a holder for the same code.
        final Item item = getItem(position);
        if (item.getType() == Item.TYPE_HEADER) {
            HeaderItem headerItem = (HeaderItem) getItem(position);
            ((FoodProductHeaderViewHolder) holder).bind(headerItem.product, loadImageListener);
        } else if (Item.TYPE_INFO == item.getType()) {
            InfoItem infoItem = (InfoItem) getItem(position);
            ((FoodProductInfoViewHolder) holder).bind(infoItem.product);
        } else if (Item.TYPE_SECTION_TITLE == item.getType()) {
            SectionTitleItem sectionItem = (SectionTitleItem) getItem(position);
            ((FoodProductSectionTitleViewHolder) holder).bind(sectionItem);
        } else if (Item.TYPE_ADD_ON_SINGLE == item.getType()) {
            // Single and multiple add-on rows share the AddOnItem class and differ only in the
            // holder, which AddOnItem.getType selects.
            AddOnItem addOnItem = (AddOnItem) getItem(position);
            ((FoodProductSingleSetViewHolder) holder).bind(addOnItem, addOnItemChangeListener);
        } else if (Item.TYPE_ADD_ON_MULTIPLE == item.getType()) {
            AddOnItem addOnItem = (AddOnItem) getItem(position);
            ((FoodProductMultipleSetViewHolder) holder).bind(addOnItem, addOnItemChangeListener);
        } else if (Item.TYPE_NOTE == item.getType()) {
            NoteItem noteItem = (NoteItem) getItem(position);
            ((FoodProductNoteViewHolder) holder).bind(noteItem, noteUpdateListener);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == Item.TYPE_HEADER) {
            return new FoodProductHeaderViewHolder(parent);
        } else if (viewType == Item.TYPE_INFO) {
            return new FoodProductInfoViewHolder(parent);
        } else if (viewType == Item.TYPE_SECTION_TITLE) {
            return new FoodProductSectionTitleViewHolder(parent);
        } else if (viewType == Item.TYPE_ADD_ON_SINGLE) {
            return new FoodProductSingleSetViewHolder(parent);
        } else if (viewType == Item.TYPE_ADD_ON_MULTIPLE) {
            return new FoodProductMultipleSetViewHolder(parent);
        } else if (viewType == Item.TYPE_NOTE) {
            return new FoodProductNoteViewHolder(parent);
        } else {
            return new FoodProductNoteViewHolder(parent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type code doubles as the RecyclerView view type, so a recycled holder is only
        // reused for rows of the same kind.
        return getItem(position).getType();
    }

    /**
     * The interface to define what an item type is.
     */
    public interface Item {

        /**
         * These codes serve both as item kinds and as view types, and onBind and
         * onCreateViewHolder both dispatch on them, so each must stay distinct.
         */
        int TYPE_HEADER = 0;
        int TYPE_INFO = 1;
        int TYPE_SECTION_TITLE = 2;
        int TYPE_ADD_ON_SINGLE = 3;
        int TYPE_ADD_ON_MULTIPLE = 4;
        int TYPE_NOTE = 5;

        int getType();
    }

    /**
     * The item of Header.
     */
    public static final class HeaderItem implements Item {

        @NonNull
        public final Product product;

        public HeaderItem(@NonNull Product product) {
            this.product = product;
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }

    /**
     * The item of Info.
     */
    public static final class InfoItem implements Item {

        @NonNull
        public final Product product;

        public InfoItem(@NonNull Product product) {
            this.product = product;
        }

        @Override
        public int getType() {
            return TYPE_INFO;
        }

    }

    /**
     * The item of SectionTitle.
     */
    public static final class SectionTitleItem implements Item {

        @NonNull
        private final String title;
        /**
         * Null when the item is built from a plain title; only the set-based constructor fills
         * this and needShowRequired, which otherwise stays false.
         */
        private AdditionalSet additionalSet;
        private boolean needShowRequired;

        public SectionTitleItem(@NonNull String title) {
            this.title = title;
        }

        /**
         * additionalSet must be non-null here, since its title is read at once to fill the final
         * title field.
         */
        public SectionTitleItem(AdditionalSet additionalSet, boolean needShowRequired) {
            this.additionalSet = additionalSet;
            this.title = additionalSet.getTitle();
            this.needShowRequired = needShowRequired;
        }

        protected String getTitle() {
            return title;
        }

        public AdditionalSet getAdditionalSet() {
            return additionalSet;
        }

        public boolean isNeedShowRequired() {
            return needShowRequired;
        }

        @Override
        public int getType() {
            return TYPE_SECTION_TITLE;
        }

    }

    /**
     * The item of AddOn.
     */
    public static final class AddOnItem implements Item {
        @NonNull
        private final AdditionalSet additionalSet;

        @NonNull
        private final ProductAddOnSet productAddOnSet;

        public AddOnItem(@NonNull AdditionalSet additionalSet,
                @NonNull ProductAddOnSet productAddOnSet) {
            this.additionalSet = additionalSet;
            this.productAddOnSet = productAddOnSet;
        }

        protected AdditionalSet getAdditionalSet() {
            return additionalSet;
        }

        protected ProductAddOnSet getProductAddOnSet() {
            return productAddOnSet;
        }

        @Override
        public int getType() {
            // The kind is worked out again on every call from the set's required and maximum
            // counts via AddOnUtils.isSingleSet; a true result gives the single-set holder,
            // anything else the multiple-set one.
            if (AddOnUtils.isSingleSet(additionalSet.getRequiredCount(), additionalSet.getMaxCount())) {
                return TYPE_ADD_ON_SINGLE;
            } else {
                return TYPE_ADD_ON_MULTIPLE;
            }
        }
    }

    /**
     * The item of Note.
     */
    public static final class NoteItem implements Item {
        /**
         * Public and mutable, so the text can be replaced either directly or through setNote after
         * the item is created.
         */
        public String note;

        public NoteItem(final String note) {
            this.note = note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @Override
        public int getType() {
            return TYPE_NOTE;
        }

    }
}
