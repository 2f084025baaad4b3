/*
 * Generated binding for SharePopupView that fills the container, title and description fields and
 * attaches a debouncing click listener to each of the six buttons. Each listener calls the
 * matching package-level method on the popup. It keeps every button view so that unbind can detach
 * those listeners and drop all references. unbind is allowed only once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortedor.core.R;

public class SharePopupView_ViewBinding implements Unbinder {
    private SharePopupView target;

    /**
     * These six views are held only so unbind can remove the click listeners set here.
     */
    private View copyLinkView;
    private View shareEmailView;
    private View shareFacebookView;
    private View shareTwitterView;
    private View shareWhatsappView;
    private View closeView;

    @UiThread
    public SharePopupView_ViewBinding(SharePopupView target) {
        // Uses the popup itself as the root for every view lookup.
        this(target, target);
    }

    @UiThread
    public SharePopupView_ViewBinding(final SharePopupView target, View source) {
        this.target = target;

        // The container and description use the dortedor resource ids and the title uses the
        // consumer one, matching the field annotations in SharePopupView.
        target.containerLayout = Utils.findRequiredView(source, R.id.container, "field 'containerLayout'");
        target.titleTextView = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);

        View view;
        // The lookup throws if the button is missing. The string names the method in the message
        // so a layout lacking the id is easy to trace.
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.link, "method 'copyLink'");
        copyLinkView = view;
        // DebouncingOnClickListener drops clicks that come right after one it has just handled, so
        // a double tap does not fire copyLink twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyLink();
            }
        });
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.email, "method 'shareViaEmail'");
        shareEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareViaEmail();
            }
        });
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.facebook, "method 'shareToFacebook'");
        shareFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToFacebook();
            }
        });
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.twitter, "method 'shareToTwitter'");
        shareTwitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToTwitter();
            }
        });
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.whatsapp, "method 'shareToWhatsapp'");
        shareWhatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToWhatsapp();
            }
        });
        // The close button calls the same hide that the background tap uses, so it is also guarded
        // by the hiding flag.
        view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.close, "method 'hide'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hide();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SharePopupView target = this.target;
        // A second unbind throws here, before any button view is touched again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerLayout = null;
        target.titleTextView = null;
        target.descriptionTextView = null;

        // Removing each listener first frees the popup from the button views, which would
        // otherwise keep a reference to target.
        copyLinkView.setOnClickListener(null);
        copyLinkView = null;
        shareEmailView.setOnClickListener(null);
        shareEmailView = null;
        shareFacebookView.setOnClickListener(null);
        shareFacebookView = null;
        shareTwitterView.setOnClickListener(null);
        shareTwitterView = null;
        shareWhatsappView.setOnClickListener(null);
        shareWhatsappView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
