/*
 * Binds CashBackFragment's views and its help click on top of the base fragment's binding. The
 * constructor looks up each required view in the inflated layout and assigns it to the fragment's
 * fields. It then attaches a debounced click listener that calls help(). unbind reverses all of
 * this and then lets the base binding unbind.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;

public class CashBackFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private CashBackFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View helpView;

  @UiThread
  public CashBackFragment_ViewBinding(final CashBackFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the view is missing or of another
    // type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_textview, "field 'totalTextView'", TextView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label_textview, "field 'labelTextView'", TextView.class);
    target.earningsRecyclerView = Utils.findRequiredViewAsType(source, R.id.earnings_recycler_view, "field 'earningsRecyclerView'", RecyclerView.class);
    target.pendingRecyclerView = Utils.findRequiredViewAsType(source, R.id.pending_recycler_view, "field 'pendingRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.dornemex.core.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.help_imageview, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    CashBackFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.totalTextView = null;
    target.labelTextView = null;
    target.earningsRecyclerView = null;
    target.pendingRecyclerView = null;
    target.toolbar = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment.
    helpView.setOnClickListener(null);
    helpView = null;

    // The base binding unbinds last, after this subclass's fields are cleared.
    super.unbind();
  }
}
