/*
 * Attaches a ToolbarView to the views of its layout. Most ids are looked up and assigned to
 * fields, and five of them also get click listeners that forward to the toolbar's handler methods.
 * References to those five clickable views are kept in this binder so that unbind can detach the
 * listeners after clearing the fields, and a second unbind throws.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ToolbarView_ViewBinding implements Unbinder {
  private ToolbarView target;

  /**
   * Kept only so unbind can remove the click listeners. The toolbar itself has no field for the
   * notification view stored further down.
   */
  private View navigationIconView;

  private View clearView;

  private View liveChatView;

  private View beepassView;

  private View notificationView;

  /**
   * The single-argument constructor treats the toolbar as its own view source.
   */
  @UiThread
  public ToolbarView_ViewBinding(ToolbarView target) {
    this(target, target);
  }

  @UiThread
  public ToolbarView_ViewBinding(final ToolbarView target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used for both the typed field and the listener, so the
    // description names both the field and the method in any missing-view error.
    view = Utils.findRequiredView(source, R.id.toolbarNavigationIcon, "field 'toolbarNavigationIcon' and method 'onNavigationIconClick'");
    target.toolbarNavigationIcon = Utils.castView(view, R.id.toolbarNavigationIcon, "field 'toolbarNavigationIcon'", ImageView.class);
    navigationIconView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable callback has run
    // on the main thread, so rapid taps do not call the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavigationIconClick();
      }
    });
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitleView'", TextView.class);
    target.toolbarEditText = Utils.findRequiredViewAsType(source, R.id.toolbarEditText, "field 'toolbarEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.toolbarClear, "field 'toolbarClear' and method 'onToolbarClearClick'");
    target.toolbarClear = Utils.castView(view, R.id.toolbarClear, "field 'toolbarClear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarClearClick();
      }
    });
    target.toolbarCounter = Utils.findRequiredViewAsType(source, R.id.toolbar_counter, "field 'toolbarCounter'", CounterTextView.class);
    // toolbarNotification is the container view. The toolbar_notification view bound to the click
    // handler further down is a separate id.
    target.toolbarNotification = Utils.findRequiredView(source, R.id.toolbarNotificationContainer, "field 'toolbarNotification'");
    target.toolbarSearchIcon = Utils.findRequiredViewAsType(source, R.id.toolbarSearch, "field 'toolbarSearchIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbarLiveChat, "field 'toolbarLiveChat' and method 'onLiveChatClick'");
    target.toolbarLiveChat = Utils.castView(view, R.id.toolbarLiveChat, "field 'toolbarLiveChat'", ImageView.class);
    liveChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveChatClick();
      }
    });
    target.toolbarPeakFeeInfo = Utils.findRequiredView(source, R.id.toolbarPeakFeeInfo, "field 'toolbarPeakFeeInfo'");
    view = Utils.findRequiredView(source, R.id.toolbarBeepass, "field 'toolbarBeepass' and method 'onBeepassClick'");
    // Assigned as a plain View, so no type check is made for this field.
    target.toolbarBeepass = view;
    beepassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBeepassClick();
      }
    });
    target.toolbarHelp = Utils.findRequiredView(source, R.id.toolbarHelp, "field 'toolbarHelp'");
    target.toolbarFaq = Utils.findRequiredView(source, R.id.toolbarFaq, "field 'toolbarFaq'");
    target.toolbarAddressIcon = Utils.findRequiredViewAsType(source, R.id.toolbarAddress, "field 'toolbarAddressIcon'", ImageView.class);
    target.toolbarAddressSelectView = Utils.findRequiredView(source, R.id.addressSelectView, "field 'toolbarAddressSelectView'");
    target.toolbarEdittextClearLayout = Utils.findRequiredViewAsType(source, R.id.toolbarEdittextClearLayout, "field 'toolbarEdittextClearLayout'", RelativeLayout.class);
    // This id is bound only to onToolbarNotificationClick; no toolbar field receives it.
    view = Utils.findRequiredView(source, R.id.toolbar_notification, "method 'onToolbarNotificationClick'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarNotificationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarNavigationIcon = null;
    target.toolbarTitleView = null;
    target.toolbarEditText = null;
    target.toolbarClear = null;
    target.toolbarCounter = null;
    target.toolbarNotification = null;
    target.toolbarSearchIcon = null;
    target.toolbarLiveChat = null;
    target.toolbarPeakFeeInfo = null;
    target.toolbarBeepass = null;
    target.toolbarHelp = null;
    target.toolbarFaq = null;
    target.toolbarAddressIcon = null;
    target.toolbarAddressSelectView = null;
    target.toolbarEdittextClearLayout = null;

    // Detaching the listeners drops the anonymous classes' reference to the toolbar, which would
    // otherwise stay reachable through these views.
    navigationIconView.setOnClickListener(null);
    navigationIconView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    liveChatView.setOnClickListener(null);
    liveChatView = null;
    beepassView.setOnClickListener(null);
    beepassView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
  }
}
