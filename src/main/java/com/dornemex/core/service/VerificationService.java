/*
 * Declares the phone verification calls: creating a verification for a phone number and cart, then
 * sending a one-time code that returns a login response.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.network.response.CreateVerificationResponse;

import rx.Observable;

public interface VerificationService {
    Observable<CreateVerificationResponse> createVerificationObs(String phoneType, String phoneNumber, String cartId);

    Observable<LoginResponse> updateVerificationObs(int hbNumber, String otp, String cartId);
}
