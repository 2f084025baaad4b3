/*
 * Attaches DebugActivity's two click handlers to the api_logs and logs views. No fields are
 * injected, only listeners. The one-argument constructor searches under the decor view, so the
 * layout must be set first. unbind() removes both listeners and throws if called a second time.
 */
package com.dornemex.consumer.ui.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Held only so unbind can remove its listener; the activity itself has no field for this view.
   */
  private View apiLogsView;

  private View logsView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.api_logs, "method 'onApiLogsClick'");
    apiLogsView = view;
    // Debounced like the other bindings, so a quick double tap opens the inspector once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApiLogsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logs, "method 'onLogsClick'");
    logsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No local copy is taken because there are no activity fields to null, only the two listeners
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    apiLogsView.setOnClickListener(null);
    apiLogsView = null;
    logsView.setOnClickListener(null);
    logsView = null;
  }
}
