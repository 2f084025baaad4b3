/*
 * Connects DortedorBaseFragment to its layout for Butter Knife. The constructor looks up an
 * optional Toolbar with the toolbar id in the source view and stores it on the fragment, and
 * unbind clears that field again.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.core.R;

public class DortedorBaseFragment_ViewBinding implements Unbinder {
  private DortedorBaseFragment target;

  @UiThread
  public DortedorBaseFragment_ViewBinding(DortedorBaseFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DortedorBaseFragment target = this.target;
    // unbind works only once: target is nulled before the field is cleared, so a repeat call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
