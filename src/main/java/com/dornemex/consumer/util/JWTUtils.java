/*
 * Reads the claims of a JWT by splitting the token on dots, Base64-decoding the middle segment as
 * URL-safe UTF-8, and mapping the JSON to Payload through JsonUtils. Only the payload is read; the
 * header and signature segments are not examined.
 */
package com.dornemex.consumer.util;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class JWTUtils {
    private static final String TAG = "JWTUtils";

    public static Payload decodePayload(String jwt) throws UnsupportedEncodingException {
        // jwt = "header_string.payload_string.signature"
        String [] jwtPart = jwt.split("\\.");
        // split drops trailing empty strings, so a token ending in a dot, such as "a.b.", yields
        // two parts and is rejected.
        if (jwtPart.length < 3){
            throw new UnsupportedEncodingException();
        }
        String payloadSting = decodeBase64(jwtPart[1]);
        return JsonUtils.getInstance().fromJson(payloadSting,Payload.class);
    }

    /**
     * Gson fills these fields by their serialized names. Fields absent from the JSON stay 0.
     */
    public static class Payload {
        @SerializedName("exp")
        private long exp;
        @SerializedName("id")
        private int id;

        public long getExp() {
            return exp;
        }
        public int getId(){
            return id;
        }
    }

    private static String decodeBase64(String base64String) throws UnsupportedEncodingException {
        // URL_SAFE decodes the '-' and '_' alphabet used in JWTs. Android's decoder throws
        // IllegalArgumentException on malformed input.
        byte[] data = Base64.decode(base64String, Base64.URL_SAFE);
        return new String(data, "UTF-8");
    }
}
