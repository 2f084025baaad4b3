/*
 * Connects a CuratedProductViewHolder to its layout. The constructor looks up each annotated view
 * by id and assigns it to the holder, resolves colours, pixel dimensions and the save label from
 * the view's resources, and attaches a debouncing click listener on the details container that
 * calls onProductClick. unbind reverses the view part by nulling the view fields and detaching the
 * listener, but leaves the resource values in place. A second unbind throws, because the first one
 * clears the target.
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
import com.dornemex.consumer.view.ItemQuantityEditorView;

public class CuratedProductViewHolder_ViewBinding implements Unbinder {
  private CuratedProductViewHolder target;

  /**
   * Held separately from the holder's field so that unbind can still remove the listener after
   * nulling that field.
   */
  private View productDetailsContainerView;

  @UiThread
  public CuratedProductViewHolder_ViewBinding(final CuratedProductViewHolder target, View source) {
    this.target = target;

    View view;
    target.productImageView = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'productImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.statusOverlayView = Utils.findRequiredView(source, R.id.status_overlay, "field 'statusOverlayView'");
    target.secondaryPriceTextView = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'secondaryPriceTextView'", TextView.class);
    target.discountTextView = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discountTextView'", TextView.class);
    // A single lookup serves both the field and the click method; the description names both in
    // the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.product_details_container, "field 'productDetailsContainer' and method 'onProductClick'");
    target.productDetailsContainer = view;
    productDetailsContainerView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after a handled one, so a
    // rapid double tap is handled as a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProductClick(clickedView);
      }
    });
    target.itemQuantityEditorView = Utils.findRequiredViewAsType(source, R.id.item_quantity_editor_view, "field 'itemQuantityEditorView'", ItemQuantityEditorView.class);
    target.sponsoredLabelTextView = Utils.findRequiredViewAsType(source, R.id.sponsored, "field 'sponsoredLabelTextView'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.darkYellowColor = ContextCompat.getColor(context, R.color.hb_dark_yellow);
    target.redColor = ContextCompat.getColor(context, R.color.hb_red);
    target.orangeColor = ContextCompat.getColor(context, R.color.hb_orange);
    target.purpleColor = ContextCompat.getColor(context, R.color.hb_purple);
    target.blackColor = ContextCompat.getColor(context, R.color.black);

    // Whole-pixel sizes, which the holder applies with COMPLEX_UNIT_PX.
    target.fontSizeSmall = res.getDimensionPixelSize(R.dimen.font_small);
    target.fontSizeMedium = res.getDimensionPixelSize(R.dimen.font_medium);

    target.labelSave = res.getString(R.string.label_save);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedProductViewHolder target = this.target;
    // The target is cleared before the fields are nulled, so any repeat call trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImageView = null;
    target.nameTextView = null;
    target.descriptionTextView = null;
    target.priceTextView = null;
    target.statusTextView = null;
    target.statusOverlayView = null;
    target.secondaryPriceTextView = null;
    target.discountTextView = null;
    target.productDetailsContainer = null;
    target.itemQuantityEditorView = null;
    target.sponsoredLabelTextView = null;

    productDetailsContainerView.setOnClickListener(null);
    productDetailsContainerView = null;
  }
}
