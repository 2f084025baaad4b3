/*
 * Assigns the country screen's recycler, swipe-refresh layout and login row to the activity's
 * fields and routes taps on the login row to onClickLogin. Unbind undoes all of this. The
 * one-argument constructor searches the window's decor view. Each view must exist with the
 * expected type, or construction fails with the quoted field description.
 */
package com.dornemex.consumer.ui.address;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class ServiceableCountriesActivity_ViewBinding implements Unbinder {
    private ServiceableCountriesActivity target;

    /**
     * Held separately so unbind can still remove the click listener after the activity's field has
     * been cleared.
     */
    private View loginContainerView;

    @UiThread
    public ServiceableCountriesActivity_ViewBinding(ServiceableCountriesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceableCountriesActivity_ViewBinding(final ServiceableCountriesActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerViewCountries = Utils.findRequiredViewAsType(source, R.id.recycler_view_countries, "field 'recyclerViewCountries'", RecyclerView.class);
        target.advanceSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'advanceSwipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.login_container, "field 'loginContainer' and method 'onClickLogin'");
        target.loginContainer = Utils.castView(view, R.id.login_container, "field 'loginContainer'", ViewGroup.class);
        loginContainerView = view;
        // The debouncing listener drops a repeat tap that arrives before the first has been
        // handled, so one burst of taps opens a single login screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceableCountriesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewCountries = null;
        target.advanceSwipeRefreshLayout = null;
        target.loginContainer = null;

        // Removing the listener stops a late tap from calling onClickLogin on an activity that is
        // no longer bound.
        loginContainerView.setOnClickListener(null);
        loginContainerView = null;
    }
}
