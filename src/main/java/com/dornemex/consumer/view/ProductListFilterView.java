/*
 * A LinearLayout that inflates a layout with three filter areas (department, category and sort)
 * and passes taps on them to a Listener. Every constructor ends in the three-argument one. That
 * constructor inflates the layout into this view and then binds the fields, so the views and
 * colours are set before any public method can run. Callers can hide an area with the hide
 * methods, or mark an area enabled or not, which only swaps its background between two bound
 * colours.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class ProductListFilterView extends LinearLayout {
    //region view fields
    @BindView(R.id.department_filter) View departmentFilterView;
    @BindView(R.id.category_filter) View categoryFilterView;
    @BindView(R.id.sort_filter) View sortFilterView;
    //endregion

    //region color fields
    @BindColor(R.color.grey_light) int colorConcrete;
    /**
     * An enabled area gets colorConcrete as its background, and a disabled one gets colorWhite
     * (see setEnabledBackground).
     */
    @BindColor(R.color.white) int colorWhite;
    //endregion

    public ProductListFilterView(Context context) {
        this(context, null);
    }

    public ProductListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_product_list_filter, this);
        // Binding must come after inflation, because the bound ids exist only once the layout has
        // been added as children of this view.
        ButterKnife.bind(this);
    }

    //region public methods
    public void setListener(final Listener listener) {
        // A non-null listener gives each area its own click handler that calls the matching
        // Listener method. A null listener removes the handlers, so the three areas stop
        // responding to taps.
        if (listener != null) {
            departmentFilterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDepartmentFilterClick();
                }
            });
            categoryFilterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryFilterClick();
                }
            });
            sortFilterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSortFilterClick();
                }
            });
        } else {
            departmentFilterView.setOnClickListener(null);
            categoryFilterView.setOnClickListener(null);
            sortFilterView.setOnClickListener(null);
        }

    }

    public void hideDepartment() {
        // GONE also takes the area out of the layout, and no method in this class makes it visible
        // again.
        departmentFilterView.setVisibility(GONE);
    }

    public void hideCategory() {
        categoryFilterView.setVisibility(GONE);
    }

    public void hideSort() {
        sortFilterView.setVisibility(GONE);
    }

    public void setDepartmentEnabled(boolean enabled) {
        // Only the background changes; the view's own enabled state and its click handler stay as
        // they are.
        setEnabledBackground(departmentFilterView, enabled);
    }

    public void setCategoryEnabled(boolean enabled) {
        setEnabledBackground(categoryFilterView, enabled);
    }

    public void setSortEnabled(boolean enabled) {
        setEnabledBackground(sortFilterView, enabled);
    }
    //endregion

    private void setEnabledBackground(View view, boolean enabled) {
        // For example, enabled true paints colorConcrete and enabled false paints colorWhite.
        view.setBackgroundColor(enabled ? colorConcrete : colorWhite);
    }

    public interface Listener {
        void onDepartmentFilterClick();
        void onCategoryFilterClick();
        void onSortFilterClick();
    }
}
