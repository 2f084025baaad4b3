/*
 * Turns key-value parameters into URL-encoded query strings, puts a scheme in front of bare links,
 * and joins a set of field names with commas. Both query builders return an empty string for null
 * or empty input.
 */
package com.dornemex.core.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";

    /**
     * Uses UTF-8 as the encoding.
     */
    public static String getParamsAsQueryStr(HashMap<String, String> hmBundle) {
        return getParamsAsQueryStr(hmBundle, "UTF-8");
    }

    public static String getParamsAsQueryStr(HashMap<String, String> hmBundle, String encoding) {
        String encodedQueryStr = "";

        if (hmBundle != null && !hmBundle.isEmpty()) {
            try {

                StringBuilder builder = new StringBuilder();
                // HashMap iteration order sets the parameter order, and entries with a null key or
                // value are skipped; a=1 and b="x y" give "a=1&b=x+y" in some order, since
                // URLEncoder turns a space into '+'.
                for (Map.Entry<String, String> stringStringEntry : hmBundle.entrySet()) {
                    if (stringStringEntry.getKey() != null && stringStringEntry.getValue() != null) {
                        builder.append(URLEncoder.encode(stringStringEntry.getKey(), encoding))
                                .append('=')
                                .append(URLEncoder.encode(stringStringEntry.getValue(), encoding))
                                .append('&');
                    }
                }
                // Drops the '&' added after the last pair; the length check covers the case where
                // every entry was skipped.
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                }
                encodedQueryStr = builder.toString();

            } catch (UnsupportedEncodingException ex) {
                // On an unsupported encoding name the message is logged and the empty string is
                // returned, because the builder's text is never assigned.
                LogUtils.d("HttpUtils", ex.getMessage());
            }

        }
        return encodedQueryStr;
    }

    /**
     * Keeps list order and repeated keys, and always encodes as UTF-8.
     */
    public static String getParamsAsQueryStr(List<Pair<String, String>> lstBundle) {
        String encodedQueryStr = "";

        if (lstBundle != null && !lstBundle.isEmpty()) {
            try {

                StringBuilder builder = new StringBuilder();
                for (Pair<String, String> pair : lstBundle) {
                    if (pair.first != null && pair.second != null) {
                        builder.append(URLEncoder.encode(pair.first, "UTF-8"))
                                .append('=')
                                .append(URLEncoder.encode(pair.second, "UTF-8"))
                                .append('&');
                    }
                }
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                }
                encodedQueryStr = builder.toString();

            } catch (UnsupportedEncodingException ex) {
                LogUtils.d("HttpUtils", ex.getMessage());
            }

        }
        return encodedQueryStr;
    }

    public static String appendHttp(String link){

        if (TextUtils.isEmpty(link)) {
            return "";
        }

        // The link is trimmed, and the prefix check ignores case; the path and query keep their case.
        link = link.trim();

        if (!link.toLowerCase(Locale.ROOT).startsWith("http")){
            link = 	HTTP_PREFIX + link;
        }

        return link;
    }

    public static String appendHttps(String link){

        if (TextUtils.isEmpty(link)) {
            return "";
        }

        link = link.trim();

        if (!link.toLowerCase(Locale.ROOT).startsWith("http")){
            link = HTTPS_PREFIX + link;
        }

        return link;
    }

    /**
     * Joins the fields with commas.
     * @param fields
     * @return
     */
    public static String extractFieldsString(Set<String> fields) {
        String result = "";
        int index = 0;
        int size = fields.size();
        for (String key : fields) {
            result += key;
            // Commas go only between keys, in set iteration order, so {"id","name"} may give
            // "id,name", and an empty set gives "".
            if (index < size - 1) {
                result += ",";
            }
            index++;
        }
        return result;
    }

}
