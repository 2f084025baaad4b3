/*
 * Wires the onboarding fragment's views: it finds the pager, the dot group and the two buttons,
 * stores them in the fragment's fields, and routes taps on both buttons to onClickBtn with the
 * tapped view. unbind() clears those fields and listeners and can run only once.
 */
package com.dornemex.consumer.ui.scango;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ScanOrShowOnboardingFragment_ViewBinding implements Unbinder {
    private ScanOrShowOnboardingFragment target;

    private View btnNextView;

    private View btnSkipView;

    @UiThread
    public ScanOrShowOnboardingFragment_ViewBinding(final ScanOrShowOnboardingFragment target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is absent in the fragment's view or the view has the wrong
        // type, naming the field in the message.
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.view_pager_bg, "field 'viewpager'", ViewPager.class);
        target.pageIndicatorRadioGroup = Utils.findRequiredViewAsType(source, R.id.page_indicator_group, "field 'pageIndicatorRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickBtn'");
        // The same view is kept both as the fragment's field and here, so unbind can later detach
        // its listener.
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // Debouncing drops taps that come too quickly, so a fast double tap does not call finish
        // on the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, although onClickBtn treats both buttons alike.
                target.onClickBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClickBtn'");
        target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
        btnSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtn(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanOrShowOnboardingFragment target = this.target;
        // Calling unbind a second time fails here, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpager = null;
        target.pageIndicatorRadioGroup = null;
        target.btnNext = null;
        target.btnSkip = null;

        // Both listeners are removed so neither button keeps a reference to the fragment after
        // unbinding.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnSkipView.setOnClickListener(null);
        btnSkipView = null;
    }
}
