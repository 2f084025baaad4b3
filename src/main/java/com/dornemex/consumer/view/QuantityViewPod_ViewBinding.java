/*
 * Fills QuantityViewPod's five view fields by id and clears them again in unbind. Each lookup goes
 * through ButterKnife's internal Utils, which throws if the id is missing or has the wrong view
 * type, naming the field in the message.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class QuantityViewPod_ViewBinding implements Unbinder {
  private QuantityViewPod target;

  @UiThread
  public QuantityViewPod_ViewBinding(QuantityViewPod target) {
    // The pod is itself the root of its layout, so the target also serves as the view to search.
    this(target, target);
  }

  @UiThread
  public QuantityViewPod_ViewBinding(QuantityViewPod target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tvMiddle'", TextView.class);
    target.separatorLeft = Utils.findRequiredView(source, R.id.separator_left, "field 'separatorLeft'");
    target.separatorRight = Utils.findRequiredView(source, R.id.separator_right, "field 'separatorRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuantityViewPod target = this.target;
    // Nulling target makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.ivRight = null;
    target.tvMiddle = null;
    target.separatorLeft = null;
    target.separatorRight = null;
  }
}
