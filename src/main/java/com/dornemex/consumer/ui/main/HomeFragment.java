package com.dornemex.consumer.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.view.ToolbarView;

/**
 * Base of the service home pages shown in the shop tab (groceries, food, laundry). They scroll
 * under the service selection bar, and they set up the home toolbar when their view is created:
 * home button, address action, news feed and, where Scan & Go runs, the Bee Pass button. Their
 * views are bound here, before the subclasses set them up.
 */
public abstract class HomeFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound before the toolbar setup, so an override of setupToolbarView can already use the
        // views.
        ButterKnife.bind(this, view);
        setupToolbarView();
    }

    public void setupToolbarView() {
        ToolbarView toolbarView = getToolbarView();
        // Reset first so only this page's items remain; show() runs only after all of them are
        // set.
        toolbarView.reset();
        toolbarView.showHomeButton();
        toolbarView.showToolbarAddressActionIconDark(this::onAddressActionClick);
        toolbarView.showToolbarNotification();
        if (getSession().getScanAndGoSetting().isActive(getSession().getCurrentCountryCode())) {
            toolbarView.showBeepass();
            // Taps reach the parent activity only if it implements ToolBarBeepassListener.
            toolbarView.setToolbarBeepassListener(getParentActivity(ToolbarView.ToolBarBeepassListener.class));
        }
        toolbarView.show();
    }

    private void onAddressActionClick(View view) {
        BaseActivity activity = getParentActivity(BaseActivity.class);
        // Outside a BaseActivity the tap does nothing.
        if (activity != null) {
            activity.changeAddress(true);
        }
    }

    @Override
    public boolean isVerticalHomeFragment() {
        return true;
    }
}
