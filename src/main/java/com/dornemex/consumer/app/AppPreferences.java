/*
 * A single shared store for small app settings, kept in one private SharedPreferences file named
 * "preferences". On first construction it compares the saved version code with the compiled-in
 * 2680000 to set the upgrade flag, then overwrites the saved version. Most settings are boolean
 * "shown" or "hide" flags with a getter and setter pair. The two search histories are JSON string
 * lists, read and rewritten whole on every add. Every write goes through apply(), so the disk
 * write finishes in the background while later reads in the same process already see the new
 * value.
 */
package com.dornemex.consumer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    public static final String PREF_VERSION_CODE = "versionCode";
    public static final String PREF_VERSION_NAME = "versionName";

    private static final String PREF_FIRST_TIME_LAUNCH = "firstTimeLaunch";
    private static final String PREF_REPLACEMENT_HINT_DISPLAYED = "replacementHintDisplayed";
    private static final String PREF_HOW_IT_WORKS_DISPLAYED = "howItWorksDisplayed";
    private static final String PREF_HABITAT_SHOP_TAB_TOOLTIPS_DISPLAYED = "habitatShopTabTooltipsDisplayed";
    private static final String PREF_HABITAT_SELF_COLLECTION_HINT_TIMESTAMP = "habitatSelfCollectionHintTimestamp";
    private static final String PREF_NEW_DISHES_TAG = "newDishesTagSeen";
    private static final String PREF_SCAN_GO_SCAN_TAB_TOOLTIPS_DISPLAYED = "scanGoScanTabTooltipsDisplayed";
    private static final String PREF_SEARCH_HISTORY = "searchHistory";

    private static final String PREF_ADDRESS_SEARCH_HISTORY = "addressSearchHistory";
    private static final String PREF_HIDE_FOOD_PICK_UP_TUTORIAL = "hideFoodPickUpTutorial";
    private static final String PREF_HIDE_TOOLBAR_ADDRESS_TIP = "hideToolbarAddressTip";

    /**
     * Created lazily by getInstance and then reused, so checkAppUpgrade runs once per process.
     */
    private static AppPreferences instance;
    private SharedPreferences preferences;
    private boolean appUpgraded;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private AppPreferences(Context context) {
        // The application context is taken so that the long-lived singleton never holds on to the
        // Activity or other context passed in.
        preferences = context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        checkAppUpgrade();
    }


    /**
     * Runs on every construction, so after the first launch of a build the stored code is always
     * 2680000, even on a fresh install.
     */
    private void saveVersionInfo() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(PREF_VERSION_CODE, 2680000);
        editor.putString(PREF_VERSION_NAME, "2.68.0.0");

        editor.apply();
    }

    public int getSavedVersionCode() {
        return preferences.getInt(PREF_VERSION_CODE, 0);
    }

    public String getSavedVersionName() {
        return preferences.getString(PREF_VERSION_NAME, null);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_FIRST_TIME_LAUNCH, isFirstTime);
        editor.apply();
    }

    public boolean isFirstTimeLaunch() {
        return preferences.getBoolean(PREF_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Must read before saveVersionInfo overwrites the value. Example: saved 2670000 gives true,
     * saved 0 (fresh install or after clear()) gives false, and saved 2680000 gives false. Because
     * the value is then rewritten, only the first process after an upgrade sees true.
     */
    private void checkAppUpgrade() {
        int savedVersionCode = getSavedVersionCode();
        appUpgraded = savedVersionCode > 0 && 2680000 > savedVersionCode;
        saveVersionInfo();
    }

    public boolean isAppUpgraded() {
        return appUpgraded;
    }

    /**
     * Moves the keyword to the front. remove drops its first earlier copy, so repeats never build
     * up. The list then goes back to storage as JSON.
     */
    public void addToSearchHistory(String keyword) {
        List<String> recentKeywords = getSearchHistory();

        recentKeywords.remove(keyword);
        recentKeywords.add(0, keyword);

        // Trims only when the size reaches exactly 30. Example: 29 stored plus a new keyword gives
        // 30, and the oldest is dropped back to 29, so a list written only here holds at most 29
        // entries.
        while (recentKeywords.size() == 30) {
            recentKeywords.remove(recentKeywords.size() - 1);
        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(PREF_SEARCH_HISTORY, JsonUtils.getInstance().toJson(recentKeywords));
        editor.apply();
    }

    /**
     * Returns a fresh mutable list: empty when nothing is stored, otherwise the parsed JSON. The
     * add methods rely on being able to change it.
     */
    public List<String> getSearchHistory() {
        List<String> keywords = new ArrayList<>();

        String recentHistoryString = preferences.getString(PREF_SEARCH_HISTORY, null);

        if (!TextUtils.isEmpty(recentHistoryString)) {
            keywords = JsonUtils.getInstance().fromJson(recentHistoryString, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        return keywords;
    }

    public void clearSearchHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_SEARCH_HISTORY);
        editor.apply();
    }

    /**
     * Same move-to-front and trim-at-30 rules as addToSearchHistory, but under a separate key, so
     * the two histories never mix.
     */
    public void addToAddressSearchHistory(String keyword) {
        List<String> recentKeywords = getAddressSearchHistory();

        recentKeywords.remove(keyword);
        recentKeywords.add(0, keyword);

        while (recentKeywords.size() == 30) {
            recentKeywords.remove(recentKeywords.size() - 1);
        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(PREF_ADDRESS_SEARCH_HISTORY, JsonUtils.getInstance().toJson(recentKeywords));
        editor.apply();
    }

    public List<String> getAddressSearchHistory() {
        List<String> keywords = new ArrayList<>();

        String recentHistoryString = preferences.getString(PREF_ADDRESS_SEARCH_HISTORY, null);

        if (!TextUtils.isEmpty(recentHistoryString)) {
            keywords = JsonUtils.getInstance().fromJson(recentHistoryString, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        return keywords;
    }

    public void clearAddressSearchHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_ADDRESS_SEARCH_HISTORY);
        editor.apply();
    }

    /**
     * Also removes the saved version code, so the next process sees 0 and treats the launch as a
     * fresh install rather than an upgrade. The appUpgraded flag already computed in this process
     * is not changed.
     */
    public void clear(){
        preferences.edit().clear().apply();
    }

    public void setReplacementHintDisplayed(boolean urgent) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_REPLACEMENT_HINT_DISPLAYED, urgent);
        editor.apply();
    }

    public boolean hasReplacementHintDisplayed() {
        return preferences.getBoolean(PREF_REPLACEMENT_HINT_DISPLAYED, false);
    }

    /**
     * LAUNDRY uses the bare key, while every other type prefixes it with serviceType.getValue().
     * hasHowItWorksDisplayed must build the key the same way, or the flag reads as false.
     */
    public void setHowItWorksDisplayed(ServiceType serviceType, boolean displayed) {
        SharedPreferences.Editor editor = preferences.edit();

        if(ServiceType.LAUNDRY.equals(serviceType)) {
            editor.putBoolean(PREF_HOW_IT_WORKS_DISPLAYED, displayed);
        } else {
            editor.putBoolean(serviceType.getValue() + PREF_HOW_IT_WORKS_DISPLAYED, displayed);
        }
        editor.apply();
    }

    public boolean hasHowItWorksDisplayed(ServiceType serviceType) {
        if(serviceType.equals(ServiceType.LAUNDRY)) {
            return preferences.getBoolean(PREF_HOW_IT_WORKS_DISPLAYED, false);
        } else {
            return preferences.getBoolean(serviceType.getValue() + PREF_HOW_IT_WORKS_DISPLAYED, false);
        }
    }

    public void setHabitatShopTabTooltipsDisplayed(boolean displayed) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_HABITAT_SHOP_TAB_TOOLTIPS_DISPLAYED, displayed);
        editor.apply();
    }

    public boolean hasHabitatShopTabTooltipsDisplayed() {
        return preferences.getBoolean(PREF_HABITAT_SHOP_TAB_TOOLTIPS_DISPLAYED, false);
    }

    public void setScanGoScanTabTooltipsDisplayed(boolean displayed) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_SCAN_GO_SCAN_TAB_TOOLTIPS_DISPLAYED, displayed);
        editor.apply();
    }

    public boolean hasScanGoScanTabTooltipsDisplayed() {
        return preferences.getBoolean(PREF_SCAN_GO_SCAN_TAB_TOOLTIPS_DISPLAYED, false);
    }

    public void setHabitatSelfCollectionHintTimestamp(long timestamp) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(PREF_HABITAT_SELF_COLLECTION_HINT_TIMESTAMP, timestamp);
        editor.apply();
    }

    /**
     * Returns 0 when no time has been stored yet.
     */
    public long getHabitatSelfCollectionHintTimestamp() {
        return preferences.getLong(PREF_HABITAT_SELF_COLLECTION_HINT_TIMESTAMP, 0);
    }

    public boolean hasNewDishesTagSeen() {
        return preferences.getBoolean(PREF_NEW_DISHES_TAG, false);
    }

    /**
     * One-way: there is no setter back to false, so only clear() resets it.
     */
    public void setNewDishesTagSeen() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_NEW_DISHES_TAG, true);
        editor.apply();
    }

    public boolean isHideFoodPickUpTutorial() {
        return preferences.getBoolean(PREF_HIDE_FOOD_PICK_UP_TUTORIAL, false);
    }

    public void setHideFoodPickUpTutorial(boolean hide) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_HIDE_FOOD_PICK_UP_TUTORIAL, hide);
        editor.apply();
    }


    public boolean isHideToolbarAddressTip() {
        return preferences.getBoolean(PREF_HIDE_TOOLBAR_ADDRESS_TIP, false);
    }

    public void setHideToolbarAddressTip(boolean hide) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(PREF_HIDE_TOOLBAR_ADDRESS_TIP, hide);
        editor.apply();
    }
}
