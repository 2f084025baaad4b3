/*
 * Fetches a store's departments by wrapping a FetchDepartmentsV2Request in a lazily created
 * Observable. The request goes through the inherited networkService, and
 * DefaultNetworkResponseListener delivers the response to the subscriber.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.request.FetchDepartmentsV2Request;
import com.dornemex.core.session.BaseSession;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class DepartmentServiceImpl extends BaseServiceImpl implements DepartmentService {
    public static final String TAG = "DepartmentServiceImpl";

    public DepartmentServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<ArrayList<Department>> fetchDepartmentsV2(ServiceType serviceType, String storeId, Address address) {
        // Each subscription runs requestDepartmentsV2 again and so sends a new request.
        return Observable.create(subscriber -> requestDepartmentsV2(storeId, address, subscriber));
    }

    /**
     * The request is keyed by storeId, and address is set as given, null included.
     */
    private void requestDepartmentsV2(String storeId, Address address, Subscriber subscriber) {
        FetchDepartmentsV2Request request = new FetchDepartmentsV2Request(storeId);
        request.setAddress(address);
        request.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));
        networkService.sendRequest(request);
    }

}
