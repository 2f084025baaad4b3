/*
 * Connects MessageActivity's three view fields and its onClickOk handler to views found under a
 * root view, and undoes that in unbind. The one-argument constructor uses the window's decor view
 * as the root, so the content view must already be set. Every lookup is required, so a missing id
 * or wrong view type throws while binding. The two clickable views are kept in fields only so
 * unbind can detach their listeners. Both clicks go through DebouncingOnClickListener, which
 * filters out rapid repeated clicks.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View viewBtnOk;
  private View viewClose;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'txtDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickOk'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws; target is cleared first so any later call sees null and fails the
    // same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.txtTitle = null;
    target.txtDescription = null;

    // The listeners hold the activity, so they are detached before the view references are
    // dropped.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
