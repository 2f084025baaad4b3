package com.dornemex.core.service;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Department;

import java.util.ArrayList;

import rx.Observable;

/**
 * Declares one department lookup for a store and address, returned as an Observable list.
 */
public interface DepartmentService {

    Observable<ArrayList<Department>> fetchDepartmentsV2(ServiceType serviceType, String storeId, Address address);
}
