/*
 * Subclasses name a layout in getResLayout. onCreateView inflates it without attaching it and
 * binds its views with ButterKnife, and onViewCreated wires the toolbar. onDestroyView undoes the
 * binding and the subscriptions, so both last only as long as the view.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornemex.consumer.ui.BaseFragment;

import rx.internal.util.SubscriptionList;

/**
 * Base of the wallet screens: inflates the layout the subclass names, binds its views, lets the
 * optional toolbar go back, and drops the subscriptions kept in subscriptionList with the view.
 */
public abstract class DortedorBaseFragment extends BaseFragment {

    /**
     * Stays null unless a subclass sets it; when set, its navigation icon triggers the activity's
     * back press.
     */
    @Nullable
    protected Toolbar toolbar;

    protected final SubscriptionList subscriptionList = new SubscriptionList();

    private Unbinder unbinder;

    @LayoutRes
    protected abstract int getResLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getResLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are dropped before the views are unbound, so no late callback writes to a
        // released view.
        subscriptionList.clear();
        if (unbinder != null) {
            unbinder.unbind();
            // Set to null so a repeated onDestroyView does not unbind twice.
            unbinder = null;
        }
        super.onDestroyView();
    }
}
