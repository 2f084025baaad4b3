package com.dornemex.core.network.response;

import com.dornemex.core.data.model.Department;

import java.util.ArrayList;

/**
 * Wrapper of the department list of a store directory.
 */
public class DepartmentListResponse {

    private ArrayList<Department> departments;

    /**
     * The field has no initializer, so it is null unless the answer fills it.
     */
    public ArrayList<Department> getDepartments() {
        return departments;
    }
}
