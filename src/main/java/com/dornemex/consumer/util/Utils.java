/*
 * Static helpers for the consumer app, covering money formatting, Android resource and intent
 * plumbing, device details and small list and string utilities. The price path runs from the
 * convenience overloads, which fill in a currency code from the session or a zero price, down to
 * formatPrice(String, Double), where the currency code picks the country-specific rules. The
 * resource lookups follow a similar layered chain: context-based calls unpack the package name and
 * Resources and then call the Resources-based lookups, which return 0 or null instead of throwing.
 * The only shared state is the log tag and one precompiled HTML pattern.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Extends the core Utils class, so the unqualified equals(...) calls below resolve to comparison
 * helpers inherited from that class.
 */
public class Utils extends com.dornemex.core.utils.Utils {

    /**
     * Tag for the LogUtils debug messages written by the resource-name lookups.
     */
    private static final String logTag = Utils.class.getSimpleName();

    /**
     * Customized pattern to detect HTML tags and entities.
     */
    private static final Pattern htmlTagPattern =
            Pattern.compile("(\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>.*\\</\\w+\\>)|(\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>)|(&[a-zA-Z][a-zA-Z0-9]+;)",
                    Pattern.DOTALL);

    /**
     * Format the price include its symbol of currency. DEFAULT: SINGAPORE
     */
    public static String formatPrice(String price) {
        // The session's current currency code is read with no try/catch, unlike the Double
        // overload, so any exception from Session propagates to the caller.
        String code = Session.getInstance().getCurrentCurrencyCode();
        return formatPrice(code, price);
    }

    public static String formatPrice(Float price) {
        // A null Float becomes 0.0, which is boxed and sent to the Double overload, so a null
        // price is shown as a formatted zero and not as an error.
        return formatPrice(price != null ? price : 0.0);
    }

    public static String formatPrice(Double price) {
        // Singapore's code is the default, used only when reading the session currency throws.
        String code = com.dornemex.core.utils.CountryUtils.SINGAPORE.getCurrencyCode();
        try {
            code = Session.getInstance().getCurrentCurrencyCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatPrice(code, price);
    }

    public static String formatPrice(Float price, String alternativeText) {
        // Returns alternativeText, for example a "free" label, whenever the inherited equals
        // treats the price as 0. Otherwise it formats the price with the session currency.
        return equals(price, 0) ? alternativeText : formatPrice(price);
    }

    public static String formatPrice(String currencyCode, Float price) {
        return formatPrice(currencyCode, price != null ? price : 0.0);
    }

    public static String formatPrice(String currencyCode, Double price) {
        // A null price is formatted as 0.
        double serverPrice = price != null ? price : 0;

        com.dornemex.core.utils.CountryUtils.CountryData data = com.dornemex.core.utils.CountryUtils.fromCurrencyCode(currencyCode);
        // Unknown or null currency codes fall back to Singapore's country data, so formatting
        // always has a valid currency.
        if (data == null) {
            data = com.dornemex.core.utils.CountryUtils.SINGAPORE;
        }

        Currency myCurrency = Currency.getInstance(data.getCurrencyCode());

        // Format numbers in English for the currency's country.
        DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(new Locale("en", data.getCountryCode()));
        // The currency's default fraction digits fix both the minimum and maximum digits. A
        // two-digit currency therefore shows 5 as "5.00".
        numberFormat.setMaximumFractionDigits(myCurrency.getDefaultFractionDigits());
        numberFormat.setMinimumFractionDigits(myCurrency.getDefaultFractionDigits());
        numberFormat.setCurrency(myCurrency);

        // These countries use their own configured currency symbol.
        String currencySymbol = myCurrency.getSymbol();
        if (com.dornemex.core.utils.CountryUtils.SINGAPORE.equals(data)
                || com.dornemex.core.utils.CountryUtils.INDONESIA.equals(data)
                || com.dornemex.core.utils.CountryUtils.MALAYSIA.equals(data)) {
            // For these three countries the symbol comes from the country data and not from
            // java.util.Currency, whose symbol depends on the device locale.
            currencySymbol = data.getCurrencySymbol();
        }
        // Indonesian prices use German separators.
        if (com.dornemex.core.utils.CountryUtils.INDONESIA.equals(data)) {
            // German symbols swap the separators, with '.' for grouping and ',' for decimals, so
            // 1234.5 with two fraction digits prints as "1.234,50".
            numberFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));
        }
        // Taiwan prices show no fraction digits.
        if (com.dornemex.core.utils.CountryUtils.TAIWAN.equals(data)) {
            // Dropping all fraction digits makes DecimalFormat round, half-even by default, so
            // 1234.5 prints as "1,234".
            numberFormat.setMaximumFractionDigits(0);
            numberFormat.setMinimumFractionDigits(0);
        }
        // The symbol is prefixed with no space between it and the number.
        return currencySymbol + numberFormat.format(serverPrice);
    }

    /**
     * Format the price by string value include currency symbol.
     */
    public static String formatPrice(String currencyCode, String price) {
        double serverPrice = 0;
        // Blank, empty or unparsable strings silently become 0 and are still formatted, not
        // rejected.
        if (!TextUtils.isEmpty(price) && TextUtils.getTrimmedLength(price) > 0) {
            try {
                serverPrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                // ignored
            }
        }
        return formatPrice(currencyCode, serverPrice);
    }

    public static String formatPrice(String currencyCode, String price, String alternativeText) {
        // Null, blank, unparsable or zero strings all produce alternativeText. Anything else goes
        // through the string parsing path above.
        return isZeroString(price) ? alternativeText : formatPrice(currencyCode, price);
    }

    public static String formatPrice(String currencyCode, Double price, String alternativeText) {
        return Utils.equals(price, 0.0) ? alternativeText : formatPrice(currencyCode, price);
    }

    public static String formatPriceCent(String currencyCode, String price) {
        int serverPrice = 0;
        try {
            // A null or non-integer string throws NumberFormatException here and is formatted as
            // zero cents.
            serverPrice = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatPriceCent(currencyCode, serverPrice);
    }


    public static String formatPriceCent(String currencyCode, int priceInCent) {
        // Cents are divided by 100 as a float, so 1999 becomes 19.99 before the currency
        // formatting applies its fraction-digit rules.
        Float serverPrice = priceInCent / 100f;
        return formatPrice(currencyCode, serverPrice);
    }

    /**
     * Treats every value that can't be read as a non-zero number as zero: null, "", "   ", "abc"
     * and "0.00" all return true, while "0.01" returns false.
     */
    public static boolean isZeroString(String price) {
        if (TextUtils.isEmpty(price)) {
            return true;
        }

        if (TextUtils.getTrimmedLength(price) == 0) {
            return true;
        }

        try {
            if (Utils.equals(Double.parseDouble(price), 0.0)) {
                return true;
            }
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    /**
     * Format promo point with number format.
     */
    public static String formatCoins(int coins) {
        // US grouping is used whatever the device locale, so 12345 becomes "12,345".
        return DecimalFormat.getInstance(Locale.US).format(coins);
    }

    /**
     * Convert Double to String
     */
    public static String toString(Double doubleValue) {
        try {
            // "%f" always gives six decimals, so 1.5 becomes "1.500000". Any formatting exception
            // yields an empty string.
            return String.format(Locale.US, "%f", doubleValue);
        } catch (Exception e) {
            return "";
        }
    }

    public static LatLngBounds createLatLngBounds(@NonNull LatLng latLngCenter, double distance /* Km */) {
        // About 111 km per degree. The same degree offset is applied to both latitude and
        // longitude, so a distance of 2.22 gives ±0.02 degrees around the center on each axis.
        final double bounds = 111;
        double northEastLatitude = latLngCenter.latitude + (distance / bounds);
        double northEastLongitude = latLngCenter.longitude + (distance / bounds);
        double southWestLatitude = latLngCenter.latitude - (distance / bounds);
        double southWestLongitude = latLngCenter.longitude - (distance / bounds);
        return new LatLngBounds(new LatLng(southWestLatitude, southWestLongitude), new LatLng(northEastLatitude, northEastLongitude));
    }

    /**
     * Convert a String into TitleCase format
     */
    public static String toTitleCase(String originalString) {
        // The whole string is lowercased first, so "hELLO wORLD" becomes "Hello World". A null
        // input throws NullPointerException.
        String lowerCaseString = originalString.toLowerCase();
        StringBuilder output = new StringBuilder();
        boolean previousWhiteSpace = true;
        for (char ch : lowerCaseString.toCharArray()) {
            // Character.isSpaceChar matches Unicode space separators but not tabs or newlines, so
            // a letter after a tab is not capitalized.
            if (Character.isSpaceChar(ch)) {
                previousWhiteSpace = true;
            } else if (previousWhiteSpace) {
                ch = Character.toTitleCase(ch);
                previousWhiteSpace = false;
            }
            output.append(ch);
        }
        return output.toString();
    }

    /**
     * Return this display status of timeslot. Ex. "- Full"
     */
    public static String toTimeSlotStatusDisplay(Time.Status status) {
        // A null status throws NullPointerException at the enum switch. Both NOT_OFFERED and
        // NOT_AVAILABLE display the localized "full" suffix.
        switch (status) {
            case AVAILABLE:
                return "";
            case NOT_OFFERED:
            case NOT_AVAILABLE:
                return " - " + ApplicationEx.getInstance().getString(R.string.full);
            default:
                return "";
        }
    }

    public static void setupTransparentToolbar(AppCompatActivity activity, Toolbar toolbar) {
        // The icon is set on the toolbar before it becomes the action bar and is set again below
        // as the up indicator, so both paths show the dark arrow.
        toolbar.setNavigationIcon(R.drawable.ic_up_dark);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // Without an action bar there is nothing else to configure, so the toolbar keeps only its
        // navigation icon.
        if (actionBar == null) {
            return;
        }
        actionBar.setHomeAsUpIndicator(R.drawable.ic_up_dark);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Set up toolbar without elevation
     *
     * @param activity
     */
    public static void setToolbarWithoutElevation(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Activities without a support action bar are left unchanged.
        if (actionBar == null) {
            return;
        }
        actionBar.setElevation(0);
    }

    /**
     * Retrieve device information (ex: os build number)
     *
     * @return
     */
    public static String retrieveDeviceInfo() {
        StringBuilder deviceInfoBuilder = new StringBuilder();

        // The "build number" reported here is the API level from getOsBuildNumber, not the release
        // name from getOsVersion.
        deviceInfoBuilder.append("OS Build Number: ")
                .append(getOsBuildNumber())
                .append("\n");

        deviceInfoBuilder.append("Device Name: ")
                .append(Utils.getDeviceName());

        return deviceInfoBuilder.toString();
    }

    public static String getOsBuildNumber() {
        // The SDK integer API level, for example "30", as a string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already starts with it: manufacturer "acme"
        // with model "acme X1" gives "Acme X1", while model "X1" gives "Acme X1" as well.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String capitalizeFirst(String str) {
        // Null or empty input yields "". Only the first character is changed, and the rest keeps
        // its case.
        if (str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public static void putParcelableExtra(Intent intent, String name, Parcelable parcelable, Class clazz) {
        // The parcelable is wrapped in its own Bundle stored under the same name, with clazz's
        // class loader set on that Bundle. Readers must therefore use getParcelableExtra below,
        // not Intent.getParcelableExtra.
        Bundle bundle = new Bundle();
        bundle.setClassLoader(clazz.getClassLoader());
        bundle.putParcelable(name, parcelable);
        intent.putExtra(name, bundle);
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        Bundle bundle = intent.getBundleExtra(name);
        // Returns null when no Bundle extra exists under the name. The cast to T is unchecked.
        if (bundle != null) {
            return bundle.getParcelable(name);
        } else {
            return null;
        }
    }

    /**
     * Get Raw by Id name in raw folder
     *
     * @param resources
     * @param packageName
     * @param resourceIdName
     * @return
     */
    public static int getRawIDByResourceIdName(Resources resources, String packageName, String resourceIdName) {
        // Any missing argument, a lookup exception, or a name with no match all return 0.
        // Resources.getIdentifier returns 0 itself for unknown names.
        if (resources != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceIdName)) {
            LogUtils.d(logTag, "Attempt to getRawIDByResourceIdName for " + resourceIdName);
            try {
                return resources.getIdentifier(resourceIdName, "raw", packageName);
            } catch (Exception e) {
                LogUtils.d(logTag, e.getMessage());
            }
        }

        return 0;
    }

    /**
     * Get string by resource name
     *
     * @param context
     * @param resourceIdName
     * @return
     */
    public static String getStringByResourceIdName(Context context, String resourceIdName) {
        // A null context or an empty name returns null before any lookup.
        if (context == null || TextUtils.isEmpty(resourceIdName)) {
            return null;
        }

        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        return getStringByResourceIdName(context.getResources(), packageName, resourceIdName);
    }

    /**
     * Get string by resource name
     *
     * @param resources      getResources() from Context or View
     * @param packageName    getPackageName() from Context or View
     * @param resourceIdName string resource name
     * @return
     */
    public static String getStringByResourceIdName(Resources resources, String packageName, String resourceIdName) {
        try {
            LogUtils.d(logTag, "Attempt to getStringByResourceIdName for " + resourceIdName);
            int stringId = getStringIDByResourceIdName(resources, packageName, resourceIdName);
            // Id 0 means the name did not resolve, and null is returned without calling getString.
            if (stringId == 0) {
                return null;
            }

            // Exceptions from getString are logged and turned into a null result, so callers only
            // ever see a string or null.
            String ret = resources.getString(stringId);
            LogUtils.d(logTag, "Receive " + resourceIdName + " = " + ret);
            return ret;
        } catch (Exception e) {
            LogUtils.d(logTag, e.getMessage());
        }
        return null;
    }

    /**
     * Get string id by resource name.
     *
     * @param resources      getResources() from Context or View
     * @param packageName    getPackageName() from Context or View
     * @param resourceIdName string resource name
     * @return
     */
    public static int getStringIDByResourceIdName(Resources resources, String packageName, String resourceIdName) {
        if (resources != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceIdName)) {
            LogUtils.d(logTag, "Attempt to getStringIDByResourceIdName for " + resourceIdName);
            try {
                return resources.getIdentifier(resourceIdName, "string", packageName);
            } catch (Exception e) {
                LogUtils.d(logTag, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Get drawable id by resource name.
     *
     * @param resources      getResources() from Context or View
     * @param packageName    getPackageName() from Context or View
     * @param resourceIdName string resource name
     * @return
     */
    public static int getDrawableIDByResourceIdName(Resources resources, String packageName, String resourceIdName) {
        if (resources != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceIdName)) {
            LogUtils.d(logTag, "Attempt to getDrawableIDByResourceIdName for " + resourceIdName);
            try {
                return resources.getIdentifier(resourceIdName, "drawable", packageName);
            } catch (Exception e) {
                LogUtils.d(logTag, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * The uri argument is used as a package name. The method returns true only if the package
     * manager can find package info for it.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static <T> Collection<T> getSafetyList(Collection<T> input) {
        // A null input is replaced by an immutable empty list, so callers can iterate without a
        // null check.
        return input == null ? Collections.emptyList() : input;
    }

    public static boolean isEmpty(List input) {
        return input == null || input.isEmpty();
    }

    public static boolean isListOperationSafeAtIndex(List input, int index) {
        // Only the upper bound is checked: this returns true exactly when the list is non-null and
        // index is less than its size.
        return input != null && input.size() > index;
    }

    public static String format(float f) {
        // Whole values drop the fraction, so 3.0f gives "3" while 3.5f gives "3.5".
        long l = (long) f;
        if (f == l) {
            return String.format("%d", l);
        }
        return String.format("%s", f);
    }

    /**
     * Detect if the text includes html tags or entities.
     *
     * @param content The content that may include html.
     * @return
     */
    public static boolean isHtml(String content) {
        // The pattern finds a paired tag with content such as "<b>x</b>", a self-closing tag such
        // as "<br/>", or an entity such as "&amp;", anywhere in the text and across lines because
        // of DOTALL. A lone "<br>" or null content gives false.
        return content != null ? htmlTagPattern.matcher(content).find() : false;
    }

    public static String getUUID() {
        // A random type 4 UUID in its standard hyphenated string form.
        return UUID.randomUUID().toString();
    }

    public static String getFormattedMatchingText(@NonNull Brand vendor, @Nullable String selectedTagDisplayTitle) {
        List<String> rawList = getTagDisplayTitles(vendor);
        // getTagDisplayTitles never returns null, so this branch fires when the brand has no tags.
        if (rawList == null || rawList.isEmpty()) {
            return "";
        }

        if (TextUtils.isEmpty(selectedTagDisplayTitle)) {
            return Joiner.on(" • ").join(rawList);
        } else {
            // With tags A, B and C and selected B, the result is "B • A • C".
            return joinTagsWithSelectedFirst(rawList, selectedTagDisplayTitle);
        }
    }

    private static String joinTagsWithSelectedFirst(@NonNull List<String> vendorTags, @NonNull String selectedTag) {
        StringBuilder builder = new StringBuilder();
        // The selected title always goes first, even when none of the brand's tags match it:
        // selected "X" with tags A and B gives "X • A • B".
        builder.append(selectedTag)
                .append(" • ");

        for (String rawTag : vendorTags) {
            // Every occurrence of the selected title is skipped, so duplicates of it appear only
            // once, at the front.
            if (!rawTag.equals(selectedTag)) {
                builder.append(rawTag)
                        .append(" • ");
            }
        }

        // Removes the trailing " • ", which is three characters long. At least one separator was
        // always appended, so the length never goes negative.
        builder.setLength(builder.length() - 3);
        return builder.toString();
    }

    private static List<String> getTagDisplayTitles(@NonNull Brand vendor) {
        List<String> tagsDisplay = new ArrayList<>();
        List<Tag> vendorTags = vendor.getTags();
        // A null or empty tag list yields an empty mutable list, never null.
        if (vendorTags == null || vendorTags.isEmpty()) {
            return tagsDisplay;
        }

        for (Tag tag : vendorTags) {
            tagsDisplay.add(tag.getDisplayTitle());
        }

        return tagsDisplay;
    }

    public static String getTimeAndDistanceForCnC(Context context, Brand brand) {
        String opens = context.getString(R.string.opens);
        String pickupTime = context.getString(R.string.food_pickup_time_preorder);
        String eta = context.getString(R.string.food_pickup_time_opened);

        // Pickup text defaults to the pre-order label. ASAP brands replace it with the opening
        // time when officially closed, or with the buffer time when open.
        if (brand.isOfficialClosed()) {
            if (brand.isSupportAsap()) {
                pickupTime = String.format(opens, DateUtils.formatPickupTime(context, brand.getOpensAt()));
            }
        } else {
            if (brand.isSupportAsap()) {
                pickupTime = String.format(eta, brand.getBufferTime());
            }
        }

        StringBuilder builder = new StringBuilder();
        // Builds "distance - pickup", using the dash only when both parts are present. Either part
        // alone is returned without it.
        if (!TextUtils.isEmpty(brand.getDistanceWithUnit())) {
            builder.append(brand.getDistanceWithUnit());
        }

        if (!TextUtils.isEmpty(pickupTime)) {
            if (builder.length() > 0) {
                builder.append(" - ");
            }
            builder.append(pickupTime);
        }
        return builder.toString();
    }

    /**
     * Returns a copy of at most the first limitedCount elements.
     */
    public static <T> List<T> truncateList(@NonNull List<T> internal, int limitedCount) {
        // Returns a new list, so later changes to the result don't affect the source. With 5
        // elements and a limit of 3, elements 0 to 2 are copied. A negative limit makes subList
        // throw.
        return new ArrayList<>(internal.subList(0, Math.min(internal.size(), limitedCount)));
    }

    public static <T> List<T> truncateList(@NonNull List<T> internal, int begin, int limitedTo) {
        // Copies begin up to min(size, limitedTo). subList throws if begin is negative or greater
        // than that end.
        return new ArrayList<>(internal.subList(begin, Math.min(internal.size(), limitedTo)));
    }

    public static String parseSMSCode(@NonNull String message) {
        // Removes every "<#> " marker and keeps the first six characters, so "<#> 123456 is your
        // code" gives "123456". Fewer than six characters left throws
        // StringIndexOutOfBoundsException.
        String smsCode = message.replace("<#> ", "");
        return smsCode.substring(0, 6);
    }

    /**
     * The value is a constant string, not read from the installed package's metadata.
     */
    public static String retrieveAppInfo() {
        // general format: <App name>/v<major>.<minor>.<patch1>.<patch2>/<version code>
        return "shopapp-android-consumer/v3.5.0.1/3050001";
    }
}
