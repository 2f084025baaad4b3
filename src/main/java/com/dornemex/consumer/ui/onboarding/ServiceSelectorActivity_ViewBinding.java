/*
 * Fills ServiceSelectorActivity's three view fields from its layout and clears them on unbind.
 * Each lookup throws if the id is missing or the view has a different type, naming the quoted
 * field in the message.
 */
package com.dornemex.consumer.ui.onboarding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ServiceSelectorActivity_ViewBinding implements Unbinder {
  private ServiceSelectorActivity target;

  @UiThread
  public ServiceSelectorActivity_ViewBinding(ServiceSelectorActivity target) {
    // The window's decor view is the root of the whole window, so any view in the content layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceSelectorActivity_ViewBinding(ServiceSelectorActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.view_pager_bg, "field 'viewpager'", ViewPager.class);
    target.pageIndicatorRadioGroup = Utils.findRequiredViewAsType(source, R.id.page_indicator_group, "field 'pageIndicatorRadioGroup'", RadioGroup.class);
    target.serviceViewGroup = Utils.findRequiredViewAsType(source, R.id.service_section, "field 'serviceViewGroup'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceSelectorActivity target = this.target;
    // unbind may run only once; target is already null on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.pageIndicatorRadioGroup = null;
    target.serviceViewGroup = null;
  }
}
