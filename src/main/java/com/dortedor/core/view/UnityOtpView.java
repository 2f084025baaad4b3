/*
 * Listens to an OTP web page and forwards its final outcome to a listener. Events arrive from
 * UnityWebView through processEvent; OTP_SUCCESS data is deserialised by Gson into a payment
 * device, and OTP_FAILURE data into an error whose message is passed on. Unlike the add-card view,
 * it tracks no loading state.
 */
package com.dortedor.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedor.core.models.UnityError;
import com.dortedor.core.models.UnityPaymentDevice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UnityOtpView extends UnityWebView {
    /**
     * May be null, in which case both outcome events are dropped.
     */
    private OnOtpStatusListener listener;

    public UnityOtpView(@NonNull Context context) {
        super(context);
    }

    public UnityOtpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnityOtpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOtpStatusListener(OnOtpStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Handles only OTP_SUCCESS and OTP_FAILURE; other event types are ignored. A message without
     * a primitive "type" is ignored.
     */
    @Override
    protected void processEvent(JsonObject json) {
        JsonElement typeElement = json.get(KEY_TYPE);
        if (typeElement == null || !typeElement.isJsonPrimitive()) {
            return;
        }
        String type = typeElement.getAsString();
        switch (type) {
            case "OTP_SUCCESS":
                if (listener != null){
                    // The "data" object's fields are mapped by name onto UnityPaymentDevice.
                    UnityPaymentDevice device = new Gson().fromJson(json.get(KEY_DATA), UnityPaymentDevice.class);
                    listener.onOtpSuccess(device);
                }
                break;
            case "OTP_FAILURE":
                if (listener != null){
                    UnityError error = new Gson().fromJson(json.get(KEY_DATA), UnityError.class);
                    // Stays null when the data has no nested error object.
                    String msg = null;
                    if (error != null && error.getError() != null){
                        msg = error.getError().getMessage();
                    }
                    listener.onOtpFailure(msg);
                }
                break;
        }
    }

    /**
     * Called from processEvent, on the thread that delivers the page's bridge calls.
     */
    public interface OnOtpStatusListener {
        void onOtpSuccess(UnityPaymentDevice device);

        void onOtpFailure(String message);
    }
}
