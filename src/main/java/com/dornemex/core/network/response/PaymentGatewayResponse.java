/*
 * Holds the country's card gateway and the user's saved cards from the JSON answer. Through a
 * Parcel it sends the gateway as a JSON string, followed by the typed card list. The reading
 * constructor must take the two values in the same order that writeToParcel writes them.
 */
package com.dornemex.core.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentGateway;
import com.dornemex.core.utils.json.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The gateway that takes card payments in the user's country, with the user's saved cards for it.
 */
public class PaymentGatewayResponse implements Parcelable {

    @SerializedName("payment_gateway")
    private PaymentGateway paymentGateway;
    @SerializedName("payment_devices")
    private List<PaymentDevice> paymentDevices;

    protected PaymentGatewayResponse(Parcel in) {
        // The gateway travels as its JSON.
        paymentGateway = JsonUtils.getInstance().fromJson(in.readString(), PaymentGateway.class);
        // Android's typed list reading rebuilds each card through PaymentDevice.CREATOR. A list
        // written as null reads back as null.
        paymentDevices = in.createTypedArrayList(PaymentDevice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A missing gateway is written as a null string instead of being serialized.
        dest.writeString(paymentGateway == null ? null : JsonUtils.getInstance().toJson(paymentGateway));
        dest.writeTypedList(paymentDevices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentGatewayResponse> CREATOR = new Creator<PaymentGatewayResponse>() {
        @Override
        public PaymentGatewayResponse createFromParcel(Parcel in) {
            return new PaymentGatewayResponse(in);
        }

        @Override
        public PaymentGatewayResponse[] newArray(int size) {
            return new PaymentGatewayResponse[size];
        }
    };

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }

    public List<PaymentDevice> getPaymentDevices() {
        return paymentDevices;
    }
}
