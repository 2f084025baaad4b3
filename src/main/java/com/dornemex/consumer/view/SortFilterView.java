/*
 * A sort picker built on FilterView. setSorts chooses which sort list to show, either the search
 * list or the general one. It then picks the entry matching a saved sort by id, or that list's
 * default, and marks it selected. The list items are built on the computation scheduler and handed
 * to the shared adapter on the main thread. getSelectedSort reads the choice stored when the list
 * was set.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dornemex.consumer.util.SortFilterUtils;
import com.dornemex.core.data.model.Sort;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SortFilterView extends FilterView<Sort> {

    /**
     * Set only by setSorts, so it stays null until that is first called.
     */
    private Sort selectedSort;

    public SortFilterView(Context context) {
        this(context, null);
    }

    public SortFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * selectedSort may be null, and fromSearch chooses both the list and its default.
     */
    public void setSorts(final Sort selectedSort, boolean fromSearch) {
        Sort defaultSelectedSort = getDefaultSortFor(fromSearch);
        final List<Sort> sortList = fromSearch ? SortFilterUtils.getSearchSortList() : SortFilterUtils.SORT_LIST;

        // Ids are compared without case, and the first match wins. Example: a saved id "PRICE"
        // picks an entry with id "price". With no match the default is kept.
        Sort matchedSavedSort = defaultSelectedSort;
        if (selectedSort != null) {
            for (Sort sort : sortList) {
                if (sort.getId().equalsIgnoreCase(selectedSort.getId())) {
                    matchedSavedSort = sort;
                    break;
                }
            }
        }

        this.selectedSort = matchedSavedSort;
        // The selection is set on the adapter before the items arrive, so the new list shows the
        // right row as soon as it is loaded.
        adapter.setSelectedItemId(matchedSavedSort.getId());

        // Switching back to the main thread is needed because the items are built on the
        // computation scheduler and adapter changes must happen on the UI thread.
        createItems(sortList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FilterItem<Sort>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<FilterItem<Sort>> list) {
                        updateAdapter(list);
                    }

                    public void updateAdapter(List<FilterItem<Sort>> items) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Each Sort becomes one FilterItem on the computation scheduler, and toList emits them
     * together once, in list order.
     */
    private Observable<List<FilterItem<Sort>>> createItems(List<Sort> sortList) {
        return Observable.from(sortList)
                .observeOn(Schedulers.computation())
                .map(sort -> createItem(sort))
                .toList();
    }

    private FilterItem<Sort> createItem(Sort sort) {
        // Every item starts unchecked. The selection comes from the adapter's selected id, not
        // from this flag.
        return new FilterItem<>(sort.getId(), getContext().getString(sort.getTitleResId()), false, sort);
    }

    /**
     * The default comes from separate SortFilterUtils methods for search and for general listings.
     */
    private Sort getDefaultSortFor(boolean fromSearch) {
        Sort defaultSelectedSort;
        if (fromSearch) {
            defaultSelectedSort = SortFilterUtils.getDefaultSearchSelectedSort();
        } else {
            defaultSelectedSort = SortFilterUtils.getDefaultSelectedSort();
        }
        return defaultSelectedSort;
    }

    public Sort getSelectedSort() {
        return selectedSort;
    }

    /**
     * Opens the picker at the row matching the adapter's selected id and returns the result of
     * FilterView's show.
     */
    public boolean show() {
        return show(getDisplayPosition(adapter.getSelectedItemId()));
    }

    @Override
    protected void setFilterEnable(boolean enable) {
        // Enabling or disabling this filter is passed on to productListFilterView's sort control.
        productListFilterView.setSortEnabled(enable);
    }
}
