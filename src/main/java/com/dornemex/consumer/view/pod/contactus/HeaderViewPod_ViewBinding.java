/*
 * Holds the ButterKnife binding for HeaderViewPod: the constructor finds the required tv_title
 * view under source and stores it in the target's field, and unbind clears that field again.
 */
package com.dornemex.consumer.view.pod.contactus;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HeaderViewPod_ViewBinding implements Unbinder {
  private HeaderViewPod target;

  @UiThread
  public HeaderViewPod_ViewBinding(HeaderViewPod target) {
    this(target, target);
  }

  @UiThread
  public HeaderViewPod_ViewBinding(HeaderViewPod target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderViewPod target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
