/*
 * Shared base for the service classes. It keeps the network service and session passed in, and
 * reads connectionDetail once from the network service at construction, so subclasses use that
 * reference.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.session.BaseSession;

public abstract class BaseServiceImpl {

    public NetworkServiceBase networkService;
    public ConnectionDetail connectionDetail;
    protected BaseSession session;

    public BaseServiceImpl(@NonNull NetworkServiceBase networkService, @NonNull BaseSession session) {
        this.networkService = networkService;
        this.session = session;
        this.connectionDetail = networkService.getConnectionDetail();
    }
}
