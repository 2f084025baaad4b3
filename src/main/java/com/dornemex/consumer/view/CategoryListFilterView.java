/*
 * Shows a vertical list of categories headed by an "all" row, and reports taps to a Listener,
 * where null means "all". setCategories copies the caller's list, finds the selected category by
 * case-insensitive id, puts the "all" row first and refreshes the adapter. onBind draws the
 * highlight from selectedCategory: row 0 when nothing is selected, otherwise the row whose id
 * matches. A tap only notifies the listener; the highlight moves only when setSelectedCategory or
 * setCategories is called.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Category;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Category list with a leading "all" entry, used to filter by category
 */
public class CategoryListFilterView extends FrameLayout {

    /**
     * Built in the constructor and kept as the target of every later set, clear and refresh call
     * on this view.
     */
    private CategoryAdapter adapter;
    @BindView(R.id.category_list_filter_recycler_view)
    RecyclerView recyclerView;
    private Listener listener;
    /**
     * Null means the "all" row is selected.
     */
    private Category selectedCategory;

    public class CategoryAdapter extends BaseRecyclerViewAdapter<Category> {

        @Override
        public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
            Category category = getItem(position);
            CategoryFilterViewHolder filterViewHolder = (CategoryFilterViewHolder) viewHolder;
            boolean shouldHighlight;
            // Row 0 is the "all" entry, so when no category is selected it is highlighted by its
            // position rather than by comparing ids.
            if(selectedCategory == null && position == 0) {
                shouldHighlight = true;
            } else {
                // Ids compare ignoring case, so a selected id "AB1" highlights a row with id
                // "ab1"; setCategories gives the "all" row only a title.
                shouldHighlight =
                    selectedCategory != null &&
                    selectedCategory.getId().equalsIgnoreCase(category.getId());
            }
            filterViewHolder.bind(category,shouldHighlight);
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryFilterViewHolder(parent);
        }
    }

    public CategoryListFilterView(Context context) {
        this(context, null);
    }

    public CategoryListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, which looks up recyclerView inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_category_list_filter, this);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter();
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (listener == null) return;
                //check if recycler view item position is ALL CATEGORY
                Category item = adapter.getItem(position);
                // Row 0 maps to null so the listener sees "all" as no filter; the listener must
                // call setSelectedCategory itself to move the highlight.
                Category filterdCategory = position == 0 ? null : item;
                listener.onItemClickListener(filterdCategory);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces what the RecyclerView shows, but setCategories, setSelectedCategory, clearItems and
     * notifyDataSetChanged still update the internal adapter, and the tap wiring belongs to that
     * adapter.
     */
    public void setAdapter(BaseRecyclerViewAdapter<Category> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public Category getSelectedCategory(){
        return selectedCategory;
    }

    /**
     * Triggers a full rebind so that both the old and the new highlighted rows redraw; pass null
     * to highlight the "all" row.
     */
    public void setSelectedCategory(Category category){
        this.selectedCategory = category;
        adapter.notifyDataSetChanged();
    }

    public void setCategories(ArrayList<Category> categories, Category selected) {
        // Copying means that inserting the "all" row leaves the caller's list unchanged.
        ArrayList<Category> newList = new ArrayList<>(categories);
        Category foundCategory = null;
        // The match is taken from the passed list, so selectedCategory refers to the instance
        // shown; no match or an empty list leaves nothing selected, which highlights "all".
        if(!categories.isEmpty() && selected != null) {
            for (Category category : categories) {
                if (category.getId().equalsIgnoreCase(selected.getId())) {
                    foundCategory = category;
                    break;
                }
            }
        }
        this.selectedCategory = foundCategory;
        Category allCategoryEntry = new Category();
        allCategoryEntry.setTitle(getContext().getResources().getString(R.string.all));
        // Index 0 is kept for this entry; onBind and the click handler both depend on it.
        newList.add(0, allCategoryEntry);
        adapter.setItems(newList);
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onItemClickListener(Category category);
    }

    /**
     * Removes every row including "all", so nothing is shown or highlighted until setCategories
     * runs again.
     */
    public void clearItems() {
        this.selectedCategory = null;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }
}
