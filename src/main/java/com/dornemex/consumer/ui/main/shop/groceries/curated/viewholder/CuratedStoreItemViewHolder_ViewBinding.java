/*
 * Binds the holder's annotated fields by looking up each view by id, failing if a required view is
 * missing, and reading one color and three strings from the source view's resources. Selector taps
 * go through a debouncing listener to onViewStoreClick. unbind clears the view references and the
 * click listener and may run only once, because a second call throws.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CuratedStoreItemViewHolder_ViewBinding implements Unbinder {
  private CuratedStoreItemViewHolder target;

  /**
   * Held separately so unbind can still remove the click listener after the target's field has
   * been cleared.
   */
  private View selectorView;

  @UiThread
  public CuratedStoreItemViewHolder_ViewBinding(final CuratedStoreItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.curated_small_card_image_view, "field 'imageView'", ImageView.class);
    target.brandNameText = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameText'", TextView.class);
    target.brandDescriptionText = Utils.findRequiredViewAsType(source, R.id.brand_desription, "field 'brandDescriptionText'", TextView.class);
    target.nextAvailableTimeslotTv = Utils.findRequiredViewAsType(source, R.id.next_available_time_slot_text, "field 'nextAvailableTimeslotTv'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.curated_small_card_selector, "field 'selectorView' and method 'onViewStoreClick'");
    target.selectorView = view;
    selectorView = view;
    // The debouncing listener collapses rapid repeat taps into one call to onViewStoreClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewStoreClick(v);
      }
    });
    target.cashbackTextView = Utils.findRequiredViewAsType(source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
    // Color and strings are resolved once, when the binding is created, not on each bind.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.yellowColor = ContextCompat.getColor(context, R.color.hb_yellow);
    target.viewStore = res.getString(R.string.curated_view_store);
    target.firstTimeSlot = res.getString(R.string.first_time_slot);
    target.cashbackPercentage = res.getString(R.string.grocery_cell_cashback_percentage);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedStoreItemViewHolder target = this.target;
    // Nulling target marks the binding as cleared, so this check rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.brandNameText = null;
    target.brandDescriptionText = null;
    target.nextAvailableTimeslotTv = null;
    target.selectorView = null;
    target.cashbackTextView = null;

    selectorView.setOnClickListener(null);
    selectorView = null;
  }
}
