/*
 * Declares RxJava operations for memberships: listing a user's memberships and perks, creating,
 * subscribing, updating and deleting a membership, and listing a country's membership programs,
 * optionally filtered by an active flag.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipPerks;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Response;

import java.util.List;

import rx.Observable;

public interface MembershipService {

    Observable<List<Membership>> getUserMemberships(String userId);

    Observable<Membership> createMembership(int programId, String userId);

    Observable<Membership> subscribeMembership(int programId, String stripeToken, String stripeTokenId, String deviceID);

    Observable<Response> deleteMembership(int membershipId);

    Observable<List<MembershipProgram>> getMembershipProgramsOfCountry(String countryCode);

    Observable<List<MembershipProgram>> getMembershipProgramsOfCountry(String countryCode, boolean isActive);

    Observable<List<MembershipPerks>> getMembershipPerks(String username);

    Observable<Membership> updateMembership(int membershipId, String subscriptionId);

    /**
     * Overload of subscribeMembership that also takes a card id and a promo code.
     */
    Observable<Membership> subscribeMembership(int programId, String cardId, String stripeToken, String deviceID, String promoCode);

    Observable<Membership> subscribeMembershipWithUnity(int programId, String userId, String stripeToken, String deviceID);
}
