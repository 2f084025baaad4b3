/*
 * Adds per-tab badges to a TabLayout through a fluent Builder. with() returns one Builder per tab
 * position, cached in a SparseArray, so flags set in one call chain carry over into later chains
 * for that position. Each Builder reads its starting state from the tab's custom view, or from a
 * freshly inflated tab_lnb layout. Its setters only record flags, and build() pushes them into the
 * badge, dot and title views and installs the view on the tab, so nothing changes on screen until
 * build() is called.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;

public class BadgeTabLayout extends TabLayout {
    /**
     * Keyed by the tab's position at the time with() was first called for it, not by the Tab
     * object.
     */
    private final SparseArray<Builder> builders = new SparseArray<>();


    public BadgeTabLayout(Context context) {
        super(context);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Obtain the badge builder instance for the tab at the given index.
     *
     * @param index the index of the tab.
     * @return badge builder instance for the tab.
     */
    public Builder with(int index) {
        // TabLayout.getTabAt returns null for an index out of range, which makes the overload
        // below throw IllegalArgumentException.
        return with(getTabAt(index));
    }

    /**
     * Obtain the badge builder instance for the given tab.
     *
     * @param tab the tab.
     * @return badge builder instance for the tab.
     */
    public Builder with(Tab tab) {
        if (tab == null) {
            throw new IllegalArgumentException("Tab must not be null");
        }
        Builder builder = builders.get(tab.getPosition());
        if (builder == null) {
            builder = new Builder(this, tab);
            builders.put(tab.getPosition(), builder);
        }
        return builder;
    }

    public static final class Builder {
        private Context context;
        private TabLayout.Tab tab;
        private TextView titleText;
        private TextView badgeText;
        private View redDotView;
        private View customView;

        private boolean redDotVisible;
        /**
         * Integer.MIN_VALUE stands for no count read from the badge text.
         */
        private int badgeNumber = Integer.MIN_VALUE;

        boolean badgeVisible = false;
        boolean hasBorder = false;

        private Builder(TabLayout tabLayout, TabLayout.Tab tab) {
            this.context = tabLayout.getContext();
            this.tab = tab;

            // Reusing an existing custom view keeps the same badge views across builders; an
            // inflated layout is not attached to the tab layout here, only by build().
            if (tab.getCustomView() != null) {
                customView = tab.getCustomView();
            } else {
                customView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.tab_lnb, tabLayout, false);
            }

            if (customView != null) {
                titleText = customView.findViewById(R.id.tab_title);
                badgeText = customView.findViewById(R.id.tab_badge_with_number);
                redDotView = customView.findViewById(R.id.tab_badge_dot);
            }

            if (badgeText != null) {
                // Starts from what is already on screen: the badge counts as visible if either the
                // number or the dot is shown.
                badgeVisible = (badgeText.getVisibility() == VISIBLE || redDotView.getVisibility() == VISIBLE);
                try {
                    // For badge text "7" the count starts at 7; non-numeric text leaves it at
                    // Integer.MIN_VALUE.
                    badgeNumber = Integer.parseInt(badgeText.getText().toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    badgeNumber = Integer.MIN_VALUE;
                }
            }
        }

        public Builder hasBadge() {
            badgeVisible = true;
            return this;
        }

        public Builder noBadge() {
            badgeVisible = false;
            return this;
        }

        public Builder badge(boolean badge) {
            badgeVisible = badge;
            return this;
        }

        public Builder increase() {
            if (badgeText == null) {
                return this;
            }
            // Reads the number currently displayed, not badgeNumber, so two increase() calls
            // before build() give the same value, e.g. text "3" gives 4 each time; non-numeric
            // text throws NumberFormatException here, as it is not caught.
            int currentNumber = Integer.parseInt(badgeText.getText().toString());
            badgeNumber = currentNumber + 1;
            return this;
        }

        public Builder decrease() {
            if (badgeText == null) {
                return this;
            }
            int currentNumber = Integer.parseInt(badgeText.getText().toString());
            badgeNumber = currentNumber - 1;
            return this;
        }

        public Builder badgeCount(int count) {
            badgeNumber = count;
            return this;
        }

        /**
         * The dot only appears if the badge is also visible; build() then shows it in place of the
         * number.
         */
        public Builder showReddot() {
            redDotVisible = true;
            return this;
        }

        public Builder hideReddot() {
            redDotVisible = false;
            return this;
        }

        public Builder hasBadgeBorder() {
            hasBorder = true;
            return this;
        }

        public void build() {

            if (customView == null) {
                return;
            }

            // The bordered background is only ever set here, never reset, so it stays once
            // applied.
            if (hasBorder) {
                badgeText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white_stroke_indicate));
            }

            if (badgeVisible) {
                // When both are requested the red dot wins and the number is hidden.
                if (redDotVisible) {
                    redDotView.setVisibility(View.VISIBLE);
                    badgeText.setVisibility(View.GONE);
                } else {
                    badgeText.setText(formatBadgeCount(badgeNumber));
                    redDotView.setVisibility(View.GONE);
                    badgeText.setVisibility(View.VISIBLE);
                }
            } else {
                redDotView.setVisibility(View.GONE);
                badgeText.setVisibility(View.GONE);
            }

            titleText.setText(tab.getText());

            Resources res = context.getResources();
            // Selected tabs get a black title; unselected ones use hacienda when the badge has a
            // border, otherwise silver.
            if (tab.isSelected()) {
                titleText.setTextColor(res.getColor(R.color.black));
            } else {
                if (hasBorder) {
                    titleText.setTextColor(res.getColor(R.color.hacienda));
                } else {
                    titleText.setTextColor(res.getColor(R.color.silver));
                }
            }

            // Installing the view last means the tab receives it only after all visibility, text
            // and colour updates are done.
            tab.setCustomView(customView);
        }
    }

    /**
     * Caps the badge at two digits: 42 gives "42", 150 gives "99+".
     */
    private static String formatBadgeCount(int badgeNumber) {
        String formatted;
        if (badgeNumber <= 99) {
            formatted = Integer.toString(badgeNumber);
        } else {
            formatted = "99+";
        }
        return formatted;
    }
}
