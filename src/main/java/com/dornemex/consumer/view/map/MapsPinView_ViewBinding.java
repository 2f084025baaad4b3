/*
 * Connects a MapsPinView to its inflated layout. The constructor looks up the four child views by
 * id and routes taps on the map_view_layout view to onPinClick. unbind undoes both and may run
 * only once. ButterKnife.bind finds this class from the target's class name and calls the
 * two-argument constructor with the inflated view as source.
 */
package com.dornemex.consumer.view.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MapsPinView_ViewBinding implements Unbinder {
  private MapsPinView target;

  private View pinClickView;

  @UiThread
  public MapsPinView_ViewBinding(MapsPinView target) {
    this(target, target);
  }

  @UiThread
  public MapsPinView_ViewBinding(final MapsPinView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a broken
    // layout fails here rather than on first use.
    target.pinCircle = Utils.findRequiredViewAsType(source, R.id.map_pin_circle, "field 'pinCircle'", ImageView.class);
    target.pinDot = Utils.findRequiredViewAsType(source, R.id.map_pin_dot, "field 'pinDot'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.map_pin_progress, "field 'progressBar'", ProgressBar.class);
    target.pinConfirm = Utils.findRequiredViewAsType(source, R.id.map_pin_confirm, "field 'pinConfirm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_view_layout, "method 'onPinClick'");
    pinClickView = view;
    // The debouncing listener drops repeated taps that come in quick succession, so a double tap
    // calls onPinClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPinClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsPinView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinCircle = null;
    target.pinDot = null;
    target.progressBar = null;
    target.pinConfirm = null;

    pinClickView.setOnClickListener(null);
    pinClickView = null;
  }
}
