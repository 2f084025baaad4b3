/*
 * Connects a HelpArticleActivity to its views and strings. The one-argument constructor uses the
 * window's decor view as the root; the two-argument one looks up each view by id in that root and
 * reads the strings from its resources. unbind may run only once after construction. It clears the
 * view fields and the submit listener, but the string fields keep their values.
 */
package com.dornemex.consumer.ui.help;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Binds the help article screen's list, its submit button and the thank-you strings, and clears
 * them again on unbind.
 */
public class HelpArticleActivity_ViewBinding implements Unbinder {
  private HelpArticleActivity target;

  private View viewSubmit;

  @UiThread
  public HelpArticleActivity_ViewBinding(HelpArticleActivity target) {
    // The search root is the whole window, so the activity's content must be set before this
    // binding is made, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpArticleActivity_ViewBinding(final HelpArticleActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, ends in an exception whose message uses the quoted
    // field text.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onSubmitClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    // Kept apart from target.submitBtn so unbind can still reach the button to remove its
    // listener.
    viewSubmit = view;
    // The debouncing listener lets only one click through until the main thread has run a turn, so
    // a double tap calls onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });

    // The strings come from the root view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.beInTouchSoon = res.getString(R.string.well_be_in_touch_soon);
    target.thankYou = res.getString(R.string.thank_you);
    target.thanksWithName = res.getString(R.string.thanks_with_name);
    target.weveReceivedYourMessage = res.getString(R.string.weve_received_your_message);
    target.youllReceiveEmail = res.getString(R.string.youll_receive_email);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpArticleActivity target = this.target;
    // A second unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.recyclerView = null;
    target.submitBtn = null;

    // Removing the listener drops the button's reference to the old activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
