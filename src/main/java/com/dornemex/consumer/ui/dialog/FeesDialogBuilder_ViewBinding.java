/*
 * Connects FeesDialogBuilder to its inflated fees layout. Each required view is looked up and
 * type-checked into the builder's fields. The description and learn-more views get debounced click
 * listeners that call the builder's handlers, and the free label is loaded from resources. unbind
 * nulls the view fields, detaches both listeners and may run only once.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FeesDialogBuilder_ViewBinding implements Unbinder {
  private FeesDialogBuilder target;

  /**
   * Kept so that unbind can remove the click listeners attached to these views.
   */
  private View descriptionView;

  private View learnMoreView;

  @UiThread
  public FeesDialogBuilder_ViewBinding(FeesDialogBuilder target, View source) {
    this.target = target;

    View view;
    target.iv_conciergeFee = Utils.findRequiredViewAsType(source, R.id.iv_concierge_fee, "field 'iv_conciergeFee'", ImageView.class);
    // The view is fetched raw and then cast, so the same instance can be stored for unbind and
    // given a click listener. The description string names both the field and the method, for the
    // failure message.
    view = Utils.findRequiredView(source, R.id.tv_concierge_fee_description, "field 'tv_conciergeFeeDescription' and method 'onDescriptionClick'");
    target.tv_conciergeFeeDescription = Utils.castView(view, R.id.tv_concierge_fee_description, "field 'tv_conciergeFeeDescription'", TextView.class);
    descriptionView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding them to
    // onDescriptionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDescriptionClick(clicked);
      }
    });
    target.conciergeTextView = Utils.findRequiredViewAsType(source, R.id.concierge, "field 'conciergeTextView'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, com.dortedor.core.R.id.container, "field 'container'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.dialog_fees_scrollview, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.learn_more_text, "field 'learnMoreText' and method 'onLearnMoreClick'");
    target.learnMoreText = Utils.castView(view, R.id.learn_more_text, "field 'learnMoreText'", TextView.class);
    learnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLearnMoreClick(clicked);
      }
    });
    // The @BindString field is filled here from the source view's resources, together with the
    // views.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.freeText = res.getString(R.string.label_free);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeesDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_conciergeFee = null;
    target.tv_conciergeFeeDescription = null;
    target.conciergeTextView = null;
    target.container = null;
    target.scrollView = null;
    target.learnMoreText = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the unbound builder.
    descriptionView.setOnClickListener(null);
    descriptionView = null;
    learnMoreView.setOnClickListener(null);
    learnMoreView = null;
  }
}
