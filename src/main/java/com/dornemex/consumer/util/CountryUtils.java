/*
 * Adds this app's flag and image drawables and name strings to the country constants inherited
 * from the core CountryUtils. It also wraps libphonenumber's PhoneNumberUtil to give a region's
 * dialing prefix and the set of regions it supports. The country entries get these resources from
 * here only once initResources has run.
 */
package com.dornemex.consumer.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dornemex.consumer.R;

import java.util.Set;

public class CountryUtils extends com.dornemex.core.utils.CountryUtils {

    public static void initResources() {
        SINGAPORE.setResources(R.drawable.flag_sg, R.drawable.sg, R.string.country_singapore);
        JAPAN.setResources(R.drawable.flag_jp, R.drawable.jp, R.string.country_japan);
        HONGKONG.setResources(R.drawable.flag_hk, R.drawable.hk, R.string.country_hongkong);
        TAIWAN.setResources(R.drawable.flag_tw, R.drawable.tw, R.string.country_taiwan);
        INDONESIA.setResources(R.drawable.flag_id, R.drawable.id, R.string.country_indonesia);
        PHILIPPINES.setResources(R.drawable.flag_ph, R.drawable.ph, R.string.country_philippines);
        USA.setResources(R.drawable.flag_us, 0, R.string.country_usa);
        THAILAND.setResources(R.drawable.flag_th, R.drawable.th, R.string.country_thailand);
        MALAYSIA.setResources(R.drawable.flag_my, R.drawable.my, R.string.country_malaysia);
        VIETNAM.setResources(R.drawable.flag_vn, 0, R.string.country_vietnam);
        AUSTRALIA.setResources(R.drawable.flag_au, 0, R.string.country_australia);
        NEWZEALAND.setResources(R.drawable.flag_nz, 0, R.string.country_newzealand);
        KOREA.setResources(R.drawable.flag_kr, 0, R.string.country_korea);
        MYANMAR.setResources(R.drawable.flag_mm, 0, R.string.country_myanmar);
        // NISEKO reuses the Japanese flag but has its own second image and name.
        NISEKO.setResources(R.drawable.flag_jp, R.drawable.jp_niseko, R.string.country_niseko);
    }

    /**
     * Return the string of + {Country Calling Code}
     */
    public static String getCountryCallingCode(String countryCode) {
        // Null or empty input returns null, not a bare "+" string.
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }

        // libphonenumber returns 0 for a region it does not know, so "SG" gives "+65" while an
        // unknown code gives "+0".
        return "+" + String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));
    }

    public static Set<String> getSupportPhoneCountry() {
        // These are libphonenumber's two-letter region codes, such as "SG" or "JP".
        return PhoneNumberUtil.getInstance().getSupportedRegions();
    }
}
