/*
 * Shows the brands of one traits item, passed in as a parcelable argument, in a two-column grid
 * whose first row is a full-width banner, marked by a null entry at position 0. onViewCreated
 * reads the argument and shows the empty view when there are no brands. Otherwise it sets up the
 * adapter, span lookup, gutter decoration and view pool, then starts an asynchronous banner load
 * that rebinds the adapter when it finishes. Cart updates arrive only between onResume and onPause
 * and are pushed into the adapter, which rebinds every brand holder. Tapping a brand tracks the
 * click and asks MainActivity to switch to that brand's store.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.BrandTraitsItem;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.view.BrandViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.ArrayList;
import java.util.List;

public class BrandListPagerFragment extends BaseFragment implements CartManager.CartDataChangedListener {
    /**
     * Set in onViewCreated; the click listener reads it without a null check, which holds because
     * the listener is attached only after the null check passes.
     */
    private BrandTraitsItem brandTraitsItem;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_replacement)
    View emptyView;
    @BindView(R.id.empty_replacement_iv)
    ImageView emptyIv;
    @BindView(R.id.empty_replacement_title)
    TextView emptyTitle;
    @BindView(R.id.empty_replacement_content)
    TextView emptyContent;
    /**
     * Pixel size of the gutter that the item decoration adds on the outer side of each brand cell.
     */
    @BindDimen(R.dimen.large)
    int paddingLarge;
    /**
     * The adapter lives as long as the fragment, so it outlives any single view and keeps its
     * banner and cart state across view recreation.
     */
    private final BrandListAdapter adapter = new BrandListAdapter();

    /**
     * Supplied through setRecyclerViewPool and read only in onViewCreated, so it must be set
     * before the view is created to take effect.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    private BaseRecyclerViewAdapter.OnClickListener clickListener = new BaseRecyclerViewAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            // Position 0 holds the null banner entry, so the null check also ignores taps on the
            // banner.
            Brand brand = adapter.getBrand(position);
            if (!isSafe() || brand == null) {
                return;
            }

            // The trait slug is passed only when the item has traits, otherwise null.
            AnalyticsHandler.getInstance().trackStoreClickWithTrait(
                    brand.getSlug(), brand.getId(), brand.getStoreId(),
                    brandTraitsItem.getTraits() != null ? brandTraitsItem.getTraits().getSlug() : null
            );

            // The tap is tracked either way, but navigation happens only when the host context is
            // a MainActivity.
            if (getContext() != null && getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).switchToStore(brand);
            }
        }
    };

    /**
     * Stores the item under the same key that onViewCreated reads back, so the two keys must stay
     * equal.
     */
    public static BrandListPagerFragment newInstance(BrandTraitsItem brandTraitsItem) {
        BrandListPagerFragment fragment = new BrandListPagerFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("EXTRA_BRAND_TRAITS_ITEM", brandTraitsItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_fragment_brand_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any bound field is used below.
        ButterKnife.bind(this, view);
        emptyIv.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
        // Relies on arguments having been set by newInstance.
        brandTraitsItem = getArguments().getParcelable("EXTRA_BRAND_TRAITS_ITEM");
        // With no brands the adapter is never attached and no banner is loaded, so only the empty
        // view shows.
        if (brandTraitsItem == null || brandTraitsItem.getBrandList() == null || brandTraitsItem.getBrandList().isEmpty()) {
            toggleEmptyReplacement(true);
            return;
        }
        // Clears any drawable left from an earlier view so the banner stays hidden until the new
        // load completes.
        adapter.bannerDrawable = null;
        adapter.setOnClickListener(clickListener);
        // Copies the list so inserting the banner slot leaves the item's own list untouched; three
        // brands A, B, C become [null, A, B, C].
        List<Brand> brands = new ArrayList<>(brandTraitsItem.getBrandList());
        // first slot is reserved for the banner
        brands.add(0, null);
        adapter.setItems(brands);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The banner spans both columns and each brand takes one, so brands start on the row below
        // it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return viewType == BrandListAdapter.ITEM_TYPE_BANNER ? 2 : 1;
            }
        });

        // Because the banner occupies position 0, odd positions fall in the left column and even
        // non-zero ones in the right. For example, position 1 gets left padding, position 2 gets
        // right padding, and position 0 gets neither, so the gutter sits on the outer edges.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getAdapter() == null || view == null) {
                    return;
                }
                int position = parent.getChildAdapterPosition(view);
                boolean isLeft = (position & 1) == 1;
                boolean isRight = (position & 1) == 0 && position != 0;
                if (isLeft) {
                    outRect.left = paddingLarge;
                    outRect.right = 0;
                } else if (isRight) {
                    outRect.left = 0;
                    outRect.right = paddingLarge;
                }
            }
        });
        // Applied before the adapter is attached, so holders come from the supplied pool.
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // A missing trait or an empty basename skips the load, and the banner row stays hidden.
        String bannerUrl = brandTraitsItem.getTraits() != null ? brandTraitsItem.getTraits().getImageUrlBasename() : null;
        loadBanner(bannerUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause removes it, so the pair keeps the listener from
        // outliving the visible fragment.
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        cartManager.removeCartDataChangedListeners(this);
    }

    /**
     * The final argument of the load call is a drawable resource for the placeholder.
     */
    private void loadBanner(final String imageUrlBasename) {
        if (TextUtils.isEmpty(imageUrlBasename)) {
            return;
        }
        ImageHandlerV2.getInstance().with(getActivity())
                .loadBrandTraitsBanner(imageUrlBasename, getBannerLocale(), R.drawable.ic_curated_banner_empty)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        onBannerLoaded(resource,transition);
                    }

                    public void onBannerLoaded(@NonNull Drawable resource, Transition <? super Drawable> transition) {
                        // Storing the drawable and then rebinding everything makes onBind call
                        // showImage at position 0, which reveals the banner.
                        adapter.bannerDrawable = resource;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public void toggleEmptyReplacement(boolean toShow) {
        if (toShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The isSafe and null checks skip the scroll when the view is not bound.
     */
    public void scrollListToTop() {
        if (isSafe() && recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        // Ignores updates arriving when isSafe reports false.
        if (!isSafe()) {
            return;
        }
        adapter.setCartData(cartData);
    }

    /**
     * Public and non-final, so a subclass can return another locale for the banner request.
     */
    public String getBannerLocale() {
        return "en";
    }

    /**
     * Items are Brand objects with a null entry at index 0; any null entry is treated as the
     * banner type.
     */
    class BrandListAdapter extends BaseRecyclerViewAdapter {
        static final int ITEM_TYPE_BANNER = 0;
        static final int ITEM_TYPE_BRAND = 1;

        Drawable bannerDrawable;
        /**
         * Handed to each new brand holder at creation and again on every bind.
         */
        CartData cartData;

        private BrandListAdapter() {}

        @Override
        public Object getItem(int position) {
            return getBrand(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolderForViewType(parent, viewType);
        }

        public void setCartData(CartData cartData) {
            this.cartData = cartData;
            // This redraws everything, and onBind hands the new cart data to every brand holder.
            notifyDataSetChanged();
        }

        /**
         * Index 0 returns null, which getItemViewType uses to pick the banner type.
         */
        public Brand getBrand(int position) {
            return (Brand) getItems().get(position);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            // Cart data is set before bind so each brand holder draws against the current cart.
            if (holder instanceof BannerViewHolder2) {
                ((BannerViewHolder2) holder).showImage(bannerDrawable);
            } else if (holder instanceof BrandViewHolder) {
                Brand brand = getBrand(position);
                ((BrandViewHolder) holder).setCartData(cartData);
                ((BrandViewHolder) holder).bind(brand);
            }
        }

        public BaseRecyclerViewHolder createHolderForViewType(ViewGroup container, int viewType) {
            // Any view type other than the banner gets a brand holder.
            if (viewType == ITEM_TYPE_BANNER) {
                return BannerViewHolder2.create(container);
            } else {
                return new BrandViewHolder(container, cartData);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getBrand(position) == null ? ITEM_TYPE_BANNER : ITEM_TYPE_BRAND;
        }

    }

    /**
     * Holds a code-built ImageView that stays hidden until it is given a drawable.
     */
    static class BannerViewHolder2 extends BaseRecyclerViewHolder {

        /**
         * Expects the item to be a Drawable.
         */
        @Override
        public void bind(Object item) {
            showImage((Drawable) item);
        }

        /**
         * The image fills the width, and its height follows the image through adjustViewBounds. It
         * starts GONE so an unloaded banner takes no space.
         */
        static BannerViewHolder2 create(ViewGroup container) {
            Context context = container.getContext();
            ImageView bannerIv = new ImageView(context);
            bannerIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bannerIv.setAdjustViewBounds(true);
            bannerIv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            bannerIv.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.xsmall));
            bannerIv.setVisibility(View.GONE);
            return new BannerViewHolder2(bannerIv);
        }

        public BannerViewHolder2(View itemView) {
            super(itemView);
        }

        public void showImage(Drawable bannerDrawable) {
            ImageView itemView = (ImageView) this.itemView;
            // A null drawable hides the row again rather than leaving an old image visible.
            if (bannerDrawable == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setImageDrawable(bannerDrawable);
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }
}
