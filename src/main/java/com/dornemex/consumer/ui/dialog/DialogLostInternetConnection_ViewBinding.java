/*
 * Looks up the lost-connection dialog's title and content TextViews in the inflated layout and
 * assigns them to the dialog's fields. unbind nulls them and rejects a second call.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DialogLostInternetConnection_ViewBinding implements Unbinder {
  private DialogLostInternetConnection target;

  @UiThread
  public DialogLostInternetConnection_ViewBinding(DialogLostInternetConnection target, View source) {
    this.target = target;

    // Both views are required: a missing id, or a view that is not a TextView, fails here rather
    // than later in setMessage.
    target.title = Utils.findRequiredViewAsType(source, R.id.lost_connection_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.lost_connection_content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogLostInternetConnection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
  }
}
