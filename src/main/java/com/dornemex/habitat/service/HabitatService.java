/*
 * Declares the asynchronous operations on Habitat users, tokens, QR codes, packages, checkout and
 * locations, each returning an rx Observable of its result. Most calls need an access token;
 * fetchAccessToken needs only a code and fetchLocations only coordinates.
 */
package com.dornemex.habitat.service;

import com.dornemex.core.habitat.network.response.QrCodeResponse;
import com.dornemex.core.network.response.HabitatCheckoutResponse;
import com.dornemex.habitat.model.HabitatLocation;
import com.dornemex.habitat.model.HabitatUser;
import com.dornemex.habitat.model.Status;

import java.util.List;

import rx.Observable;

public interface HabitatService {

    Observable<HabitatUser> fetchUser(int userId, String accessToken);

    Observable<HabitatUser> updateUser(HabitatUser user, String accessToken);

    Observable<HabitatUser> updateUserLocation(int userId, String accessToken, boolean pushEmailEnabled, int locationId);

    /**
     * Argument order breaks from the other user calls here: accessToken comes before userId.
     */
    Observable<HabitatUser> updateUserScanNGoCartStatus(String accessToken, int userId, boolean hasScanNGoItems);

    Observable<String> fetchAccessToken(String code);

    Observable<QrCodeResponse> fetchQRCodeToken(int userId, String accessToken);

    /**
     * page selects which page of packages is requested, filtered by statusList.
     */
    Observable<List<com.dornemex.habitat.model.Package>> fetchPackages(int userId, String accessToken, List<Status> statusList, int page);

    Observable<HabitatCheckoutResponse> checkout(String clientUserId, String cartId, String onBehalfOfId, String accessToken);

    Observable<HabitatLocation> fetchLocations(double latitude, double longitude);
}
