/*
 * Binds the how-to screen's two buttons, its description text view and one string resource onto a
 * MembershipHowtoActivity. unbind() later removes those view links and click listeners. The
 * one-argument constructor searches the activity's whole window. The two-argument constructor does
 * the lookups, assigns the target's fields and installs debouncing listeners that call close() and
 * findoutMore(). Each instance can be unbound only once: a second unbind() throws.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipHowtoActivity_ViewBinding implements Unbinder {
  private MembershipHowtoActivity target;

  private View closeView;
  private View findoutView;

  @UiThread
  public MembershipHowtoActivity_ViewBinding(MembershipHowtoActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content lies
    // beneath it. The content view must already be set, because a missing id makes the lookup
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MembershipHowtoActivity_ViewBinding(final MembershipHowtoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "field 'closeBtn' and method 'close'");
    target.closeBtn = view;
    // A private reference to the clicked view is kept so unbind() can still remove its listener
    // after the target's field has been nulled.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.howtoDescView = Utils.findRequiredViewAsType(source, R.id.membership_howto_desc, "field 'howtoDescView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.findout_more, "field 'findoutBtn' and method 'findoutMore'");
    target.findoutBtn = view;
    findoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findoutMore();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read once, at bind time. It holds no view, so unbind() leaves it in place.
    target.howtoText = res.getString(R.string.membership_howto_snr_desc);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipHowtoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before anything else is cleared, so a repeated unbind() fails at the
    // check above instead of touching views that were already released.
    this.target = null;

    target.closeBtn = null;
    target.howtoDescView = null;
    target.findoutBtn = null;

    closeView.setOnClickListener(null);
    closeView = null;
    findoutView.setOnClickListener(null);
    findoutView = null;
  }
}
