/*
 * Department filter list built on FilterView. setDepartments stores the departments and picks the
 * selected one, marking its id in the shared adapter. It then converts the departments to
 * FilterItems on the computation scheduler and hands them to the adapter on the main thread. show
 * opens the list at the selected department's row. setFilterEnable reports the open state to the
 * ProductListFilterView when one has been set.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dornemex.core.data.model.Department;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DepartmentFilterView extends FilterView<Department>{

    private List<Department> departments;
    private Department selectedDepartment;

    public DepartmentFilterView(Context context) {
        this(context, null);
    }

    public DepartmentFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean show() {
        // The row position comes from getDisplayPosition using the adapter's selected id.
        return show(getDisplayPosition(adapter.getSelectedItemId()) );
    }

    public void setDepartments(List<Department> departments, Department initDepartment){
        // A null or empty list is ignored, keeping the previous departments and selection; it also
        // keeps setDepartment's get(0) from running on an empty list.
        if (departments == null || departments.isEmpty()) {
            return;
        }
        this.departments = departments;
        selectedDepartment = setDepartment(initDepartment);
        // The selection is set before the items arrive, so the first bind highlights this
        // department instead of adopting the first row.
        adapter.setSelectedItemId(selectedDepartment.getId());
        // onError is empty, so a failed conversion leaves the adapter's items unchanged.
        toFilterItems(departments).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<FilterItem<Department>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<FilterItem<Department>> data) {
                updateItems(data);
            }

            private void updateItems(List<FilterItem<Department>> items){
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Emits a single list of FilterItems, each carrying the department's id, name, both virtual
     * flags and the department itself.
     */
    private Observable<List<FilterItem<Department>>> toFilterItems(List<Department> items) {
        return Observable.from(items)
                .observeOn(Schedulers.computation())
                .map(new Func1<Department, FilterItem<Department>>() {
                    @Override
                    public FilterItem<Department> call(Department department) {
                        return  toFilterItem(department);
                    }
                    public FilterItem<Department> toFilterItem(Department department) {
                        return new FilterItem<>(department.getId(),
                                department.getName(),
                                department.isVirtualSaleDepartment(),
                                department.isVirtualHomeDepartment(),
                                department);
                    }
                }).toList();
    }

    /**
     * Returns the first department whose id matches initDepartment's id, ignoring case, and
     * otherwise the first department; with ids [a, B] and init id b it returns the second.
     * Requires departments to be set and non-empty. It does not change selectedDepartment itself.
     */
    public Department setDepartment(Department initDepartment) {
        Department selected = departments.get(0);
        if (initDepartment != null){
            for(Department department : departments){
                if (department.getId().equalsIgnoreCase(initDepartment.getId())){
                    selected = department;
                    break;
                }
            }
        }
        return  selected;
    }

    public Department getSelectedDepartment(){
        return selectedDepartment;
    }

    @Override
    protected void setFilterEnable(boolean enable) {
        // The product list filter view is optional until setProductListFilterView is called.
        if (productListFilterView != null ) {
            productListFilterView.setDepartmentEnabled(enable);
        }
    }
}
