/*
 * Pages a horizontal strip of brand store cards in a ViewPager, with each page narrower than the
 * pager so several cards show at once. The constructor copies the brands and appends a null entry,
 * which instantiateItem turns into a blank view used as trailing padding. It also works out the
 * page width fraction once, from two dimension resources and the screen width. Each page's object
 * is its own view, which destroyItem removes and isViewFromObject compares by identity.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedStoreItemViewHolder;
import com.dornemex.core.data.model.Brand;

import java.util.ArrayList;
import java.util.List;

public class CuratedStorePagerAdapter extends PagerAdapter {

    final List<Brand> brands;
    CuratedStoreItemViewHolder.StoreClickListener storeClickListener;
    private String sourceTag;
    float pageWidth = 1f;

    public CuratedStorePagerAdapter(Context context, List<Brand> brands, String sourceTag, CuratedStoreItemViewHolder.StoreClickListener storeClickListener) {
        // A null list gives zero pages and returns early, leaving the tag and click listener null
        // and pageWidth at 1.
        if (brands == null) {
            this.brands = new ArrayList<>();
            return;
        }
        this.sourceTag = sourceTag;
        this.storeClickListener = storeClickListener;
        // Copied so that appending the padding null does not touch the caller's list; a list of 3
        // brands gives 4 pages.
        this.brands = new ArrayList<>(brands);
        this.brands.add(null); // Add empty brand at the end for paddings
        // Get customized page width
        int pageMargin = context.getResources().getDimensionPixelOffset(R.dimen.curated_store_width)
                + context.getResources().getDimensionPixelOffset(R.dimen.curated_cards_padding);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Card width plus padding over screen width: 300 px plus 20 px on a 1080 px screen gives
        // about 0.296, so roughly 3.4 cards fit across.
        pageWidth = (float) pageMargin / metrics.widthPixels;
    }

    /**
     * Returns null for the last position whenever the padding entry exists.
     */
    public Brand getItem(int position) {
        return brands.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Brand brand = brands.get(position);
        if (brand == null) { // Add empty view for the last item
            View emptyView = new View(container.getContext());
            container.addView(emptyView);
            return emptyView;
        }
        CuratedStoreItemViewHolder viewHolder = CuratedStoreItemViewHolder.newInstance(container);
        viewHolder.bind(brand, sourceTag, storeClickListener);
        container.addView(viewHolder.itemView);
        return viewHolder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The live internal list, including the trailing null.
     */
    public List<Brand> getList() {
        return brands;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }
}
