/*
 * Injects LogActivity's scroll view and log text view and attaches the scroll-to-top and
 * scroll-to-bottom buttons to their click handlers. The one-argument constructor searches under
 * the decor view, so the layout must already be set. A missing or mistyped view makes the lookup
 * throw. unbind() nulls the fields and removes both listeners, and throws if called a second time.
 */
package com.dornemex.consumer.ui.setting;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LogActivity_ViewBinding implements Unbinder {
  private LogActivity target;

  /**
   * The two button views are kept only so unbind can remove their listeners; the activity has no
   * fields for them.
   */
  private View scrollToTopView;

  private View scrollToBottomView;

  @UiThread
  public LogActivity_ViewBinding(LogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogActivity_ViewBinding(final LogActivity target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.textViewLog = Utils.findRequiredViewAsType(source, R.id.view_log, "field 'textViewLog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_scroll_to_top, "method 'onClickBtnScrollToTop'");
    scrollToTopView = view;
    // Debounced, so rapid repeated taps scroll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnScrollToTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scroll_to_bottom, "method 'onClickBtnScrollToBottom'");
    scrollToBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnScrollToBottom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for nulling its fields after this.target is
    // cleared.
    LogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.textViewLog = null;

    scrollToTopView.setOnClickListener(null);
    scrollToTopView = null;
    scrollToBottomView.setOnClickListener(null);
    scrollToBottomView = null;
  }
}
