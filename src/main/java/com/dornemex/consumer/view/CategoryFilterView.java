/*
 * Manages a category filter list whose first entry is a synthetic "all" category, which is also
 * the default selection. setCategories copies the given list, prepends the "all" entry, picks the
 * selection by id and tells the adapter the selected id. It then converts the categories to filter
 * items on the computation scheduler and hands them to the adapter on the main thread. show opens
 * the list at the selected item's display position.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Category;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryFilterView extends FilterView<Category> {
    private Category selectedCategory;

    /**
     * Built once in the constructor, with the R.string.all title and id "-101".
     */
    private Category allCategory;

    public CategoryFilterView(Context context) {
        this(context, null);
    }

    public CategoryFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAllCategory();
    }

    public void setCategories(final List<Category> categoryList, Category selectedCategory) {
        // A copy, so inserting the "all" entry at index 0 leaves the caller's list unchanged.
        List<Category> safetyList = new ArrayList<Category>(Utils.getSafetyList(categoryList));
        safetyList.add(0, this.allCategory);
        // The selection defaults to "all" and stays so when no selection is given or no id
        // matches.
        this.selectedCategory = this.allCategory;

        // Matches by id ignoring case, and the first match wins. The loop runs over the caller's
        // list, so a selected id of "-101" finds nothing and keeps the default.
        if (safetyList.size() > 1 && selectedCategory != null) {
            for (Category itemCategory : categoryList) {
                if (itemCategory.getId().equalsIgnoreCase(selectedCategory.getId())) {
                    this.selectedCategory = itemCategory;
                    break;
                }
            }
        }

        // Set before the items arrive so the adapter already knows the selection when it redraws.
        adapter.setSelectedItemId(this.selectedCategory.getId());
        toFilterItems(safetyList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FilterItem<Category>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Conversion errors are dropped, which leaves the adapter's previous items in
                    // place.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<FilterItem<Category>> filterItemList) {
                        showFilterItems(filterItemList);
                    }

                    public void showFilterItems(List<FilterItem<Category>> filterItemList) {
                        adapter.setItems(filterItemList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private Observable<List<FilterItem<Category>>> toFilterItems(List<Category> categoryList) {
        // Each category becomes a FilterItem built from its id, its title, false and the category
        // itself; toList gathers them in input order and emits one list.
        return Observable.from(categoryList)
                .observeOn(Schedulers.computation())
                .map(new Func1<Category, FilterItem<Category>>() {
                    @Override
                    public FilterItem<Category> call(Category category) {
                        return toFilterItem(category);
                    }

                    public FilterItem<Category> toFilterItem(Category category) {
                        return new FilterItem<>(category.getId(),category.getTitle(),false, category);
                    }
                })
                .toList();
    }

    public Category getSelectedCategory() {
        return this.selectedCategory;
    }

    public boolean show() {
        // Opens the list at the display position of the adapter's selected id.
        return show(getDisplayPosition(adapter.getSelectedItemId()));
    }

    @Override
    protected void setFilterEnable(boolean enable) {
        // Enabling is delegated to productListFilterView's category switch.
        productListFilterView.setCategoryEnabled(enable);
    }

    private void initAllCategory() {
        this.allCategory = new Category();
        this.allCategory.setTitle(getContext().getResources().getString(R.string.all));
        this.allCategory.setId("-101");
    }
}
