/*
 * Shows the add-card web flow and turns the page's JSON events into a loading flag and success or
 * error callbacks. UnityWebView delivers each event from the page to processEvent; this subclass
 * reads the event type, updates loading, and on a final outcome deserialises the event's data with
 * Gson before notifying the registered listener.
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

/**
 * View for adding credit cards.
 * <br/>
 * Register for changes in the status of the add card flow using {@link OnAddCardStatusListener}
 */
public class AddCardView extends UnityWebView {

    /**
     * Set true by REQUEST_STARTED and OTP_START, and false by the success and failure events; only
     * read through isLoading.
     */
    private boolean loading;
    private OnAddCardStatusListener statusListener;

    public AddCardView(@NonNull Context context) {
        super(context);
    }

    public AddCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be null; events still update the loading flag, but no callbacks are made.
     */
    public void setOnAddCardStatusListener(OnAddCardStatusListener statusListener){
        this.statusListener = statusListener;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Only some event types change the loading flag; PAGE_LOADED and OTP_FINISHED are accepted and
     * ignored, and unknown types fall through silently.
     */
    @Override
    protected void processEvent(JsonObject json) {
        // A message without a primitive "type" is ignored.
        JsonElement typeElement = json.get(KEY_TYPE);
        if (typeElement == null || !typeElement.isJsonPrimitive()) {
            return;
        }
        String type = typeElement.getAsString();
        // The string switch is case-sensitive, so "otp_start" would match nothing and change no
        // state.
        switch (type){
            case "REQUEST_STARTED":
                loading = true;
                break;
            case "PAGE_LOADED":
                break;
            case "OTP_START":
                loading = true;
                break;
            case "OTP_FINISHED":
                break;
            case "OTP_SUCCESS":
            case "ADD_CARD_SUCCESS":
                loading = false;
                if (statusListener != null){
                    // The event's "data" object is mapped onto UnityPaymentDevice fields by name.
                    UnityPaymentDevice device = new Gson().fromJson(json.get(KEY_DATA), UnityPaymentDevice.class);
                    statusListener.onAddCardSuccessful(device);
                }
                break;
            case "OTP_FAILURE":
            case "ADD_CARD_ERROR":
                loading = false;
                if (statusListener != null){
                    UnityError error = new Gson().fromJson(json.get(KEY_DATA), UnityError.class);
                    // Stays null when the data has no nested error, so the listener must accept a
                    // null message.
                    String msg = null;
                    if (error != null && error.getError() != null){
                        msg = error.getError().getMessage();
                    }
                    statusListener.onAddCardError(msg);
                }
                break;
        }
    }

    /**
     * Receives the outcome of the add-card flow; both methods are called on the thread that runs
     * processEvent.
     */
    public interface OnAddCardStatusListener {
        void onAddCardSuccessful(UnityPaymentDevice card);

        void onAddCardError(String message);
    }
}
