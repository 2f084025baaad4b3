/*
 * Declares dining voucher reads and redemption as Observables. It can list vouchers for an
 * address, list onboarding vouchers with a store limit, list a voucher's redemptions, get the
 * voucher for a cart, and redeem a voucher with a QR string.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.DiningVoucherRedemption;

import java.util.List;

import rx.Observable;

public interface DiningVoucherService {
    /**
     * storeId may be null here, but address and serviceType are required. The onboarding list
     * instead requires storeId and takes an int storeLimit.
     */
    Observable<List<DiningVoucher>> getDiningVoucherList(@Nullable String storeId, @NonNull Address address, @NonNull ServiceType serviceType);
    Observable<List<DiningVoucher>> getDiningVoucherOnboardingList(@NonNull String storeId, @NonNull ServiceType serviceType, int storeLimit);
    Observable<List<DiningVoucherRedemption>> getDiningVoucherRedemptionList(@NonNull String voucherId);
    Observable<DiningVoucher> getDiningVoucher(@NonNull String storeId, @NonNull String cartId, String brandUid);
    Observable<Boolean> diningVoucherRedeem(@NonNull String voucherId, @NonNull String qr, @NonNull ServiceType serviceType, @NonNull String deviceId, @NonNull String userAgent);
}
