/*
 * Supplies one shared configuration for the bottom tabs. A single factory instance holds four
 * TabConfig entries, each pairing a tab ID with a normal icon, an active icon and a label. On the
 * first request it builds a TabViewConfig that keeps them in a LinkedHashMap keyed by ID. Later
 * requests return that same cached object, so anything added through addTabConfig is seen by every
 * caller.
 */
package com.dornemex.consumer.ui.main;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dornemex.consumer.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TabViewConfigFactory {
    private static final TabViewConfigFactory instance = new TabViewConfigFactory();

    private TabConfig homeTab = new TabConfig(0, R.drawable.ic_shop, R.drawable.ic_shop_active, R.string.home);
    private TabConfig cartTab = new TabConfig(3, R.drawable.ic_basket, R.drawable.ic_basket_active, R.string.cart);
    private TabConfig ordersTab = new TabConfig(1, R.drawable.ic_orders, R.drawable.ic_orders_active, R.string.orders);
    private TabConfig meTab = new TabConfig(2, R.drawable.ic_profile, R.drawable.ic_profile_active, R.string.tab_me);

    private TabViewConfig tabViewConfig;

    private TabViewConfigFactory() {}

    public static TabViewConfigFactory getInstance() {
        return instance;
    }

    public TabViewConfig getTabViewConfig() {
        return createTabViewConfig();
    }

    private TabViewConfig createTabViewConfig() {
        // The config is built only on the first call and then reused.
        if (tabViewConfig != null) {
            return tabViewConfig;
        }
        tabViewConfig = new TabViewConfig();
        // Insertion order fixes the iteration order, so getConfigIterator yields home, cart,
        // orders, me even though their IDs are 0, 3, 1, 2.
        tabViewConfig.addTabConfig(homeTab)
                .addTabConfig(cartTab)
                .addTabConfig(ordersTab)
                .addTabConfig(meTab);


        return tabViewConfig;
    }

    public class TabViewConfig {

        /**
         * The LinkedHashMap behind the HashMap type keeps insertion order. Adding a config whose
         * ID is already present replaces the value but keeps the entry in its first position.
         */
        private HashMap<Integer, TabConfig> tabConfigs = new LinkedHashMap<>();

        public Iterator<Map.Entry<Integer, TabConfig>> getConfigIterator() {
            return tabConfigs.entrySet().iterator();
        }

        public TabConfig getTabConfig(int tabId) {
            // Returns null for an ID that was never added.
            return tabConfigs.get(tabId);
        }

        public TabViewConfig addTabConfig(@NonNull TabConfig config) {
            tabConfigs.put(config.getTabId(), config);
            return this;
        }

    }

    public class TabConfig {
        int tabId;

        @DrawableRes
        private int icon;
        @DrawableRes
        private int activeIcon;
        @StringRes
        private int label;

        public TabConfig(int tabId, @DrawableRes int icon, @DrawableRes int activeIcon, @StringRes int label) {
            this.tabId = tabId;
            this.icon = icon;
            this.activeIcon = activeIcon;
            this.label = label;
        }

        public int getTabId() {
            return tabId;
        }

        public @DrawableRes int getIcon() {
            return icon;
        }

        public @DrawableRes int getActiveIcon() {
            return activeIcon;
        }

        public @StringRes int getLabel() {
            return label;
        }

    }
}
