/*
 * Fills the recycler view field after the superclass constructor has bound the base fields.
 * Unbinding clears this field first and then calls super, so the base bindings are released last.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Adds the recycler view binding on top of the bindings of DortedorBaseFragment.
 */
public class TransactionsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private TransactionsFragment target;

  @UiThread
  public TransactionsFragment_ViewBinding(TransactionsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransactionsFragment target = this.target;
    // A second unbind throws here, before super.unbind runs again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
