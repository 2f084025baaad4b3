/*
 * Pager adapter over a list of FoodSearchTabInfo, each giving a page fragment, a title and whether
 * the tab shows a "new" marker. Fragments are made up front and returned as they are. getTabView
 * inflates tab_food_search and fills it through updateTabView, which can also refresh an existing
 * tab view after setShouldShowNew.
 */
package com.dornemex.consumer.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dornemex.consumer.R;

import java.util.List;

public class RestaurantOrDishSearchAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference, not copied, and getTabList returns the same list, so changes to it
     * change the pages.
     */
    private final List<FoodSearchTabInfo> tabInfos;

    public RestaurantOrDishSearchAdapter(FragmentManager fm, List<FoodSearchTabInfo> info) {
        super(fm);
        tabInfos = info;
    }

    /**
     * Returns the fragment already held in the tab info instead of creating a new one.
     */
    @Override
    public Fragment getItem(int position) {
        return tabInfos.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabInfos.get(position).getTitle();
    }

    public View getTabView(Context context, int position) {
        // Inflated with a null parent, so layout attributes on the layout's root view are not
        // applied.
        return updateTabView(position, LayoutInflater.from(context).inflate(R.layout.tab_food_search, null));
    }

    /**
     * The view must contain tab_textview and new_textview, or findViewById returns null and the
     * setter throws. The marker is GONE rather than INVISIBLE when the flag is false.
     */
    public View updateTabView(int position, View view) {
        FoodSearchTabInfo info = tabInfos.get(position);

        TextView titleView = (TextView) view.findViewById(R.id.tab_textview);
        titleView.setText(info.getTitle());

        TextView newView = (TextView) view.findViewById(R.id.new_textview);
        newView.setVisibility(info.shouldShowNew() ? View.VISIBLE : View.GONE);

        return view;
    }

    public List<FoodSearchTabInfo> getTabList() {
        return tabInfos;
    }

    /**
     * shouldShowNew starts false and changes only through setShouldShowNew; the tab shows the
     * change only once updateTabView runs again.
     */
    public static class FoodSearchTabInfo {
        private Fragment fragment;
        private String title;
        private boolean shouldShowNew;

        public FoodSearchTabInfo(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

        public void setShouldShowNew(boolean shouldShowNew) {
            this.shouldShowNew = shouldShowNew;
        }

        public boolean shouldShowNew() {
            return shouldShowNew;
        }
    }
}
