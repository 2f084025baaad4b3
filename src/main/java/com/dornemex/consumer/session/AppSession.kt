/*
 * Keeps app-wide flags and a recent-search list in a private SharedPreferences file named
 * "preferences", outside the database. init must run before any other member is used, because
 * preferences is lateinit and reading it earlier throws UninitializedPropertyAccessException. Each
 * property reads its key with a fixed default and writes through an editor with apply. The search
 * history is stored as one JSON string array, newest first, and is parsed again on every read.
 */
package com.dornemex.consumer.session

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.utils.json.JsonUtils

/**
 * A session class to store global data, data that does not go through DB but is needed in the app
 */
object AppSession {
    private lateinit var preferences: SharedPreferences
    private var searchHistory: List<String> = mutableListOf()

    /**
     * Uses the application context so this long-lived object does not hold on to the caller's
     * Activity or other short-lived context.
     */
    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until something stores false.
     */
    var isFirstTimeLaunch: Boolean
        get() = preferences.getBoolean("firstTimeLaunch", true)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("firstTimeLaunch", value)
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after this set already sees the new value.
            editor.apply()
        }

    /**
     * Removes every key in this file, including the search history and all flags, so
     * isFirstTimeLaunch reads true again afterwards.
     */
    fun clear() {
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    fun setSearchHistory(searchHistory: List<String>) {
        this.searchHistory = searchHistory
    }

    /**
     * Returns an empty list when the key is missing or holds an empty string. Otherwise Gson
     * parses the JSON, and the TypeToken keeps the List<String> element type.
     */
    fun getSearchHistory(): List<String> {
        var result: List<String> = ArrayList()
        val json = preferences.getString("searchHistory", null)

        // check if it's not null or empty
        if (!json.isNullOrEmpty()) {
            result = JsonUtils.getInstance().fromJson<List<String>>(json, object : TypeToken<List<String>>() {
            }.type)
        }

        return result
    }

    /**
     * Null or empty queries are ignored, so they never reach the stored list.
     */
    fun addToSearchHistory(query: String?) {
        if (query.isNullOrEmpty())
            return

        // Works on a mutable copy of the stored list and saves it back as a whole.
        val searchHistory = getSearchHistory().toMutableList()

        // remove duplicate
        searchHistory.remove(query)

        // always the first item
        searchHistory.add(0, query)

        // drop the oldest entry once the history reaches 30 items
        if (searchHistory.size == 30)
            // The check runs after the insert. Example: 29 stored entries plus a new query make
            // 30, and the last entry is removed, leaving 29.
            searchHistory.removeAt(searchHistory.size - 1)

        val editor = preferences.edit()
        editor.putString("searchHistory", JsonUtils.getInstance().toJson(searchHistory))
        editor.apply()
    }

    /**
     * Matching is a case-sensitive prefix test, so an empty query returns the whole history.
     * Results keep the newest-first order.
     */
    fun getMatchingSearchTexts(query: String): List<String> {
        val matchingItems = mutableListOf<String>()
        if (getSearchHistory().isNotEmpty()) {
            for (item in getSearchHistory()) {
                if (item.startsWith(query))
                    matchingItems.add(item)
            }
        }
        return matchingItems
    }

    /**
     * An empty history is returned as it is, without calling Utils.truncateList.
     */
    fun getSearchHistory(limit: Int): List<String> {
        val searchHistory = getSearchHistory()
        if (searchHistory.isNotEmpty()) {
            return Utils.truncateList(searchHistory, limit)
        } else {
            return searchHistory
        }
    }

    /**
     * Removes only the history key, so every other flag in the file is kept.
     */
    fun clearSearchHistory() {
        val editor = preferences.edit()
        editor.remove("searchHistory")
        editor.apply()
    }

    var isHideFoodPickUpTutorial: Boolean
        get() = preferences.getBoolean("hideFoodPickUpTutorial", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("hideFoodPickUpTutorial", value)
            editor.apply()
        }

    var isHideToolbarAddressTip: Boolean
        get() = preferences.getBoolean("hideToolbarAddressTip", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("hideToolbarAddressTip", value)
            editor.apply()
        }

    var hasEssentialOnboardingDisplayed: Boolean
        get() = preferences.getBoolean("essentialOnboardingDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("essentialOnboardingDisplayed", value)
            editor.apply()
        }

    /**
     * LAUNDRY uses the plain key, and every other type puts type.value in front of
     * "howItWorksDisplayed". hasHowItWorksDisplayed must build the same key, or the flag will not
     * be found.
     */
    fun setHowItWorksDisplayed(type: ServiceType, displayed: Boolean) {
        val editor = preferences.edit()
        if (ServiceType.LAUNDRY == type) {
            editor.putBoolean("howItWorksDisplayed", displayed)
        } else {
            editor.putBoolean("${type.value}howItWorksDisplayed", displayed)
        }
        editor.apply()
    }

    fun hasHowItWorksDisplayed(type: ServiceType): Boolean {
        return if (type == ServiceType.LAUNDRY) {
            preferences.getBoolean("howItWorksDisplayed", false)
        } else {
            preferences.getBoolean("${type.value}howItWorksDisplayed", false)
        }
    }

    /**
     * The stored key is "beePassToolTipsDisplayed". Changing it would make existing users read the
     * default false again.
     */
    var hasBeepassTooltipsDisplayed: Boolean
        get() = preferences.getBoolean("beePassToolTipsDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("beePassToolTipsDisplayed", value)
            editor.apply()
        }

    /**
     * The key name does not follow the property name. Renaming the key would drop the values users
     * have already saved.
     */
    var hasRetailBannerTooltipsDisplayed: Boolean
        get() = preferences.getBoolean("habitatBannerToolTipsDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("habitatBannerToolTipsDisplayed", value)
            editor.apply()
        }

    var hasStoreSearchTooltipDisplayed: Boolean
        get() = preferences.getBoolean("storeSearchTooltipDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("storeSearchTooltipDisplayed", value)
            editor.apply()
        }

    var hasGlobalSearchSecondItemPopupDisplayed: Boolean
        get() = preferences.getBoolean("globalSearchSecondItemPopupDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("globalSearchSecondItemPopupDisplayed", value)
            editor.apply()
        }

    var hasGlobalSearchFirstItemTooltipDisplayed: Boolean
        get() = preferences.getBoolean("globalSearchFirstItemTooltipDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("globalSearchFirstItemTooltipDisplayed", value)
            editor.apply()
        }

    var hasGlobalSearchTooltipDisplayed: Boolean
        get() = preferences.getBoolean("globalSearchTooltipDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("globalSearchTooltipDisplayed", value)
            editor.apply()
        }

    var isVoucherMapLocationPermissionChecked: Boolean
        get() = preferences.getBoolean("voucherMapLocationPermissionChecked", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("voucherMapLocationPermissionChecked", value)
            editor.apply()
        }

    var hasNewDishesTagSeen: Boolean
        get() = preferences.getBoolean("newDishesTagSeen", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("newDishesTagSeen", value)
            editor.apply()
        }

    /**
     * Reads 0 until a value has been set. The unit is whatever the caller stores.
     */
    var habitatSelfCollectionHintTimestamp: Long
        get() = preferences.getLong("habitatSelfCollectionHintTimestamp", 0)
        set(value) {
            val editor = preferences.edit()
            editor.putLong("habitatSelfCollectionHintTimestamp", value)
            editor.apply()
        }

    var hasReplacementHintDisplayed: Boolean
        get() = preferences.getBoolean("replacementHintDisplayed", false)
        set(value) {
            val editor = preferences.edit()
            editor.putBoolean("replacementHintDisplayed", value)
            editor.apply()
        }
}
