/*
 * Connects ClearableEditText to its views. It assigns content and clear, and forwards focus
 * changes and after-text changes from the EditText to the target. It also forwards clicks on the
 * clear view to clearText. unbind nulls the target's fields and detaches each listener, which
 * works only because the views and the watcher are kept in fields here.
 */
package com.dornemex.consumer.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ClearableEditText_ViewBinding implements Unbinder {
  private ClearableEditText target;

  /**
   * Kept here so unbind can still detach the listeners after it has nulled the target's own
   * fields.
   */
  private View contentView;
  /**
   * The same instance has to be passed to removeTextChangedListener, so it is stored.
   */
  private TextWatcher contentWatcher;
  private View clearView;

  @UiThread
  public ClearableEditText_ViewBinding(ClearableEditText target) {
    this(target, target);
  }

  @UiThread
  public ClearableEditText_ViewBinding(final ClearableEditText target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing; castView then checks that the view is an EditText.
    view = Utils.findRequiredView(source, R.id.content, "field 'content', method 'onContentFocusChange', and method 'afterContentTextChanged'");
    target.content = Utils.castView(view, R.id.content, "field 'content'", EditText.class);
    contentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onContentFocusChange(p0, p1);
      }
    });
    // Only afterTextChanged forwards anything; the other two callbacks do nothing.
    contentWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterContentTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(contentWatcher);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearText'");
    target.clear = view;
    clearView = view;
    // The debouncing listener merges rapid repeat taps into a single clearText call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearableEditText target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.clear = null;

    contentView.setOnFocusChangeListener(null);
    ((TextView) contentView).removeTextChangedListener(contentWatcher);
    contentWatcher = null;
    contentView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
