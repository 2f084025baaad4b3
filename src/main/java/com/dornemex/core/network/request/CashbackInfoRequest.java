/*
 * Fetches cashback information for a payment method. An optional cashback id is appended to the
 * path when present. The raw reply is logged and decoded into CashBack, and any failure becomes
 * null.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.CashBack;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * Request to get cash back info.
 */

public class CashbackInfoRequest extends HBRequest<CashBack> {

    private final static String TAG = CashbackInfoRequest.class.getSimpleName();
    private String cashbackId;

    /**
     *
     * @param cashbackId can be null or empty, then no id is added to the url.
     * @param cardId sent as the payment method
     */
    public CashbackInfoRequest(String cashbackId, String cardId){
        super(HBRequestType.HTTP, HBRequestAPI.CASHBACK_INFO);
        addParam("payment_method", cardId);
        this.cashbackId = cashbackId;
    }

    /**
     * The placeholder becomes "/" plus the id, so the id 42 yields "/42"; a null or empty id
     * removes the placeholder and the path ends without a segment.
     */
    @Override
    public String getFullUrl() {

        if(TextUtils.isEmpty(cashbackId)){
            return getEndpoint()
                    .concat(getApiUrl().replace("{CashbackInfo}", ""));
        }else {
            return getEndpoint()
                    .concat(getApiUrl().replace("{CashbackInfo}", "/" + cashbackId));
        }
    }

    @Override
    public CashBack parseResponse(String response) {
        // The response is logged before the empty check, so null or empty replies are logged as
        // well.
        LogUtils.d(TAG, response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // Every exception during decoding is caught and logged together with the response, and
        // null is returned.
        try {
            Type respType = new TypeToken<CashBack>() {}.getType();
            return JsonUtils.getInstance().fromJson(response, respType);
        }catch (Exception e){
            LogUtils.e(TAG,  "[CashbackRequest] Error:" + e.getMessage() + " response: " + response);
            return null;
        }
    }
}
