/*
 * Deprecated callback that delivers either a success value or an HBError.
 */
package com.dornemex.core.service;

import com.dornemex.core.network.HBError;

@Deprecated
public interface Callback<T> {

    public void onSuccess(T brand);

    public void onError(HBError error);
}
