// Stand-in for FullWallet (play-services-wallet is not served by any registry here): the confirmed payment - its token, the card's network and billing address.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.identity.intents.model.UserAddress;

public final class FullWallet implements Parcelable {

    private final String googleTransactionId;
    private final PaymentMethodToken paymentMethodToken;
    private final InstrumentInfo[] instrumentInfos;
    private final UserAddress buyerBillingAddress;

    FullWallet(String googleTransactionId, PaymentMethodToken paymentMethodToken, InstrumentInfo[] instrumentInfos, UserAddress buyerBillingAddress) {
        this.googleTransactionId = googleTransactionId;
        this.paymentMethodToken = paymentMethodToken;
        this.instrumentInfos = instrumentInfos;
        this.buyerBillingAddress = buyerBillingAddress;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    public InstrumentInfo[] getInstrumentInfos() {
        return instrumentInfos;
    }

    public UserAddress getBuyerBillingAddress() {
        return buyerBillingAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the library's FullWallet, which parcels every field, this stub writes only the
     * transaction id, the token string, the first instrument's type and five address fields, so a
     * round trip keeps only those.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
        dest.writeString(paymentMethodToken.getToken());
        dest.writeString(instrumentInfos[0].getInstrumentType());
        dest.writeString(buyerBillingAddress.getAddress1());
        dest.writeString(buyerBillingAddress.getAddress2());
        dest.writeString(buyerBillingAddress.getAdministrativeArea());
        dest.writeString(buyerBillingAddress.getCountryCode());
        dest.writeString(buyerBillingAddress.getPostalCode());
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in.readString(), new PaymentMethodToken(in.readString()),
                    new InstrumentInfo[]{new InstrumentInfo(in.readString())},
                    new UserAddress(in.readString(), in.readString(), in.readString(), in.readString(), in.readString()));
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
