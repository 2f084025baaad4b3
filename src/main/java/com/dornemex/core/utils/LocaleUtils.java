/*
 * Picks and applies the process-wide default Locale from a language code and a country code,
 * keeping the language only when that country's supported list contains it and otherwise using the
 * country's default language. createLocale builds the Locale, swapping a Niseko country code for
 * its locale country, and changeDefaultLocaleLanguage and changeDefaultLocaleCountry both end in
 * changeDefaultLocale, which checks support, calls Locale.setDefault and passes the same language
 * and country to LokaliseSDK. The remaining methods read Locale.getDefault to derive codes for
 * banners, getZendeskLanguage and the server profile, so they reflect whatever changeDefaultLocale
 * last set.
 */
package com.dornemex.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import co.lokalise.android.sdk.LokaliseSDK;

import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.UserBasicInfo;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.service.UserService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Lower-case language codes; INDONESIAN is the older "in" form, while the server form is
     * SERVER_INDONESIAN_LOCALE ("id"), which isLanguageSupported maps onto "in".
     */
    public static final String ENGLISH = "en";
    public static final String CHINESE = "zh";
    public static final String INDONESIAN = "in";
    public static final String THAI = "th";
    public static final String JAPANESE = "ja";

    /**
     * Lint-only restriction of annotated String values to the five constants above; SOURCE
     * retention means nothing is checked at run time.
     */
    @StringDef({ENGLISH, CHINESE, INDONESIAN, THAI, JAPANESE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
    }

    public static final String SERVER_INDONESIAN_LOCALE = "id";
    public static final String BANNER_CHINESE_LOCALE = "zh_tw";
    private static final String logTag = "LocaleUtils";

    /**
     * Language-region codes with a hyphen, returned by getZendeskLanguage; the first is its
     * fallback for every unmatched case.
     */
    public static final String DEFAULT_ZENDESK_LANGUAGE = "en-us";
    public static final String DEFAULT_ZENDESK_CHINESE_LANGUAGE = "zh-tw";
    public static final String DEFAULT_ZENDESK_SIMPLE_CHINESE_LANGUAGE = "zh-cn";

    public static final String SERVER_THAILAND_LOCALE = "th";

    /**
     * Change Locale Language but maintain the country.
     * This set the default locale to language and its country
     *
     * @param context              context
     * @param adjustableLocale     adjustableLocale
     * @param currentCountryCode   currentCountryCode
     * @return the adjust locale
     */
    public static Locale changeDefaultLocaleLanguage(Context context, String adjustableLocale, String currentCountryCode) {
        // An empty language changes nothing: neither Locale.setDefault nor LokaliseSDK is called,
        // and the current default is returned.
        if (TextUtils.isEmpty(adjustableLocale)) {
            return Locale.getDefault();
        }

        // The language is checked again inside changeDefaultLocale, so an unsupported one is
        // replaced by the country's default language rather than applied.
        Locale newLocale = createLocale(adjustableLocale, currentCountryCode);
        return changeDefaultLocale(context, newLocale, currentCountryCode);
    }

    /**
     * The Niseko check comes first, so its code is replaced by NISEKO.getLocaleCountry(); an empty
     * country gives a language-only Locale, and any other country is used as given.
     */
    private static Locale createLocale(String adjustableLocale, String currentCountryCode) {
        Locale newLocale;
        if (CountryUtils.isNiseko(currentCountryCode)) {
            newLocale = new Locale(adjustableLocale, CountryUtils.NISEKO.getLocaleCountry());
        } else if (TextUtils.isEmpty(currentCountryCode)) {
            newLocale = new Locale(adjustableLocale);
        } else {
            newLocale = new Locale(adjustableLocale, currentCountryCode);
        }

        return newLocale;
    }

    /**
     * Change Locale Country.
     *
     * @param context            context
     * @param currentCountryCode current country
     * @return the adjust locale
     */
    public static Locale changeDefaultLocaleCountry(Context context, String currentCountryCode) {

        // An empty country returns the current default unchanged, without touching Locale or
        // LokaliseSDK.
        if (TextUtils.isEmpty(currentCountryCode)) {
            return Locale.getDefault();
        }

        // Keeps the current default language and moves it to the new country; if that country does
        // not list the language, changeDefaultLocale swaps it for the country default.
        Locale newLocale = createLocale(Locale.getDefault().getLanguage(), currentCountryCode);

        return changeDefaultLocale(context, newLocale, currentCountryCode);
    }

    /**
     * Only the language of adjustableLocale is used; its country is dropped and rebuilt from
     * currentCountryCode through createLocale.
     */
    public static Locale changeDefaultLocale(Context context, Locale adjustableLocale, String currentCountryCode) {
        LogUtils.d(logTag, "Current Locale: " + Locale.getDefault().getLanguage() + ", " + Locale.getDefault().getCountry());

        Locale newLocale;
        // Example: language "th" with Singapore's code gives the list [en, zh], "th" is not in it,
        // so getDefaultLanguage returns "en" and the result is English with Singapore's country. A
        // null adjustableLocale takes the same fallback path.
        if (adjustableLocale != null && isLanguageSupported(adjustableLocale.getLanguage(), currentCountryCode)) {
            newLocale = createLocale(adjustableLocale.getLanguage(), currentCountryCode);
        } else {
            newLocale = createLocale(getDefaultLanguage(currentCountryCode), currentCountryCode);
        }
        LogUtils.d(logTag, "Change locale to: " + newLocale.getLanguage() + ", " + newLocale.getCountry());

        // The JVM default is set before LokaliseSDK so that both hold the same language and
        // country; later Locale.getDefault readers in this class see the new value.
        Locale.setDefault(newLocale);
        LokaliseSDK.setLocale(newLocale.getLanguage(), newLocale.getCountry());
        return newLocale;
    }

    /**
     * Empty input counts as English and "id" in any case becomes "in"; the code is lower-cased
     * because the supported lists hold lower-case codes. Example: "ID" becomes "in", which is
     * supported for Indonesia.
     */
    private static boolean isLanguageSupported(String languageCode, String currentCountryCode) {
        String language = languageCode;
        if (TextUtils.isEmpty(language)) {
            language = LocaleUtils.ENGLISH;
        } else if (language.equalsIgnoreCase(SERVER_INDONESIAN_LOCALE)) {
            language = LocaleUtils.INDONESIAN;
        }
        language = language.toLowerCase();
        return getSupportedLanguage(currentCountryCode).contains(language);
    }

    /**
     * Writes the deprecated Configuration.locale field on the given object in place and returns
     * that same object.
     */
    @SuppressWarnings("deprecation")
    public static Configuration setSystemLocaleLegacy(Configuration config, Locale newLocale) {
        config.locale = newLocale;
        return config;
    }

    /**
     * Uses equals on the constant's code, so a null or unknown country, including Niseko,
     * Singapore and Hong Kong, falls through to English.
     */
    public static String getDefaultLanguage(String currentCountryCode) {
        if (CountryUtils.TAIWAN.getCountryCode().equals(currentCountryCode)) {
            return LocaleUtils.CHINESE;
        } else if (CountryUtils.PHILIPPINES.getCountryCode().equals(currentCountryCode) ||
                CountryUtils.MALAYSIA.getCountryCode().equals(currentCountryCode)) {
            return LocaleUtils.ENGLISH;
        } else if (CountryUtils.INDONESIA.getCountryCode().equals(currentCountryCode)) {
            return LocaleUtils.INDONESIAN;
        } else if (CountryUtils.THAILAND.getCountryCode().equals(currentCountryCode)) {
            return LocaleUtils.THAI;
        } else if (CountryUtils.JAPAN.getCountryCode().equals(currentCountryCode)) {
            return LocaleUtils.JAPANESE;
        }

        return LocaleUtils.ENGLISH;
    }

    /**
     * Builds a new list on each call; isLanguageSupported uses only contains, so order matters
     * only to other callers (Taiwan lists Chinese first). Niseko alone gets three languages, and
     * null or unknown countries get English only.
     */
    public static List<String> getSupportedLanguage(String currentCountryCode) {
        List<String> languageList = new ArrayList<>();
        if (CountryUtils.SINGAPORE.getCountryCode().equals(currentCountryCode) ||
                CountryUtils.HONGKONG.getCountryCode().equals(currentCountryCode) ||
                CountryUtils.MALAYSIA.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.ENGLISH);
            languageList.add(LocaleUtils.CHINESE);
        } else if (CountryUtils.TAIWAN.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.CHINESE);
            languageList.add(LocaleUtils.ENGLISH);
        } else if (CountryUtils.PHILIPPINES.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.ENGLISH);
        } else if (CountryUtils.INDONESIA.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.INDONESIAN);
            languageList.add(LocaleUtils.ENGLISH);
        } else if (CountryUtils.THAILAND.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.THAI);
            languageList.add(LocaleUtils.ENGLISH);
        } else if (CountryUtils.JAPAN.getCountryCode().equals(currentCountryCode)) {
            languageList.add(LocaleUtils.JAPANESE);
            languageList.add(LocaleUtils.ENGLISH);
        } else if (CountryUtils.isNiseko(currentCountryCode)) {
            languageList.add(LocaleUtils.JAPANESE);
            languageList.add(LocaleUtils.ENGLISH);
            languageList.add(LocaleUtils.CHINESE);
        } else {
            languageList.add(LocaleUtils.ENGLISH);
        }
        return languageList;
    }

    /**
     * Chinese returns the full Locale string lower-cased, e.g. zh_TW becomes "zh_tw", the same
     * form as BANNER_CHINESE_LOCALE; Indonesian returns Indonesia's country code lower-cased; any
     * other language returns the bare code.
     */
    public static String getHomeBannerLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        if (LocaleUtils.CHINESE.equals(language)) {
            //Get the correct locale for banners
            return locale.toString().toLowerCase();
        }

        if (LocaleUtils.INDONESIAN.equals(language)) {
            return CountryUtils.INDONESIA.getCountryCode().toLowerCase();
        }

        return language;
    }

    /**
     * Either argument null returns silently. Chinese sends language and country joined by a
     * hyphen, e.g. zh_TW becomes "zh-TW"; other languages send only the language code. The call is
     * asynchronous and both outcomes are only logged, so the caller is never told of a failure.
     */
    public static void updateServerWithNewLocale(@Nullable Locale newLocale, @Nullable UserService userService) {
        if (newLocale == null || userService == null) {
            return;
        }

        String newLanguage;
        if (LocaleUtils.CHINESE.equalsIgnoreCase(newLocale.getLanguage())) {
            newLanguage = newLocale.toString().replace('_', '-');
        } else {
            newLanguage = newLocale.getLanguage();
        }

        UserBasicInfo userBasicInfo = new UserBasicInfo();
        userBasicInfo.setLocale(newLanguage);
        LogUtils.d(logTag, "Update Server with new language " + newLanguage);
        userService.updateBasicInfo(userBasicInfo, new Callback<Response>() {
            @Override
            public void onSuccess(Response response) {
                LogUtils.d(logTag, "Update Language to " + newLanguage + " success");
            }

            @Override
            public void onError(HBError hbError) {
                LogUtils.d(logTag, "Update Language to " + newLanguage + " failed\n" + (hbError == null ? "" : hbError.getErrorMessage()));
            }
        });
    }

    /**
     * Checked in order: Japanese, Thai, "id", then Chinese with Singapore or Malaysia gives the
     * simplified code and Chinese with Hong Kong or Taiwan the traditional one. Chinese with any
     * other country, and every other language, gets DEFAULT_ZENDESK_LANGUAGE.
     */
    public static String getZendeskLanguage() {
        final Locale defaultLocale = Locale.getDefault();
        if (LocaleUtils.JAPANESE.equalsIgnoreCase(defaultLocale.getLanguage())) {
            return LocaleUtils.JAPANESE;
        } else if (LocaleUtils.THAI.equalsIgnoreCase(defaultLocale.getLanguage())) {
            return LocaleUtils.THAI;
        } else if (LocaleUtils.SERVER_INDONESIAN_LOCALE.equalsIgnoreCase(defaultLocale.getLanguage())) {
            return LocaleUtils.SERVER_INDONESIAN_LOCALE;
        } else if (LocaleUtils.CHINESE.equalsIgnoreCase(defaultLocale.getLanguage()) &&
                (CountryUtils.equals(CountryUtils.SINGAPORE, defaultLocale.getCountry()) ||
                        CountryUtils.equals(CountryUtils.MALAYSIA, defaultLocale.getCountry()))) {
            return DEFAULT_ZENDESK_SIMPLE_CHINESE_LANGUAGE;
        } else if (LocaleUtils.CHINESE.equalsIgnoreCase(defaultLocale.getLanguage()) &&
                (CountryUtils.equals(CountryUtils.HONGKONG, defaultLocale.getCountry()) ||
                        CountryUtils.equals(CountryUtils.TAIWAN, defaultLocale.getCountry()))) {

            return DEFAULT_ZENDESK_CHINESE_LANGUAGE;
        }

        return DEFAULT_ZENDESK_LANGUAGE;
    }

    /**
     * Case-insensitive comparison of the current default language only; the country is ignored.
     */
    public static boolean isLocaleEnglish() {
        return LocaleUtils.ENGLISH.equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static String getDefaultLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
