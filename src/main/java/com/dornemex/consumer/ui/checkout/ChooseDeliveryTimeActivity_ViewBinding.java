/*
 * Looks up the delivery time screen's views by id into the activity's fields and hooks the close
 * button of the cancellation notice to onCloseCancellationView. It also loads colours, pixel
 * sizes, drawables and a string from resources into further fields of the activity. unbind nulls
 * only the view fields and detaches the click listener, and the resource fields keep their values.
 * A second unbind throws, because target was cleared by the first.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Binds the day and time slot tables, the cancellation notice and its close button, and resolves
 * the colours, sizes, drawables and string the slot cells are drawn with.
 */
public class ChooseDeliveryTimeActivity_ViewBinding implements Unbinder {
  private ChooseDeliveryTimeActivity target;

  /**
   * Kept only so that unbind can remove the click listener, since the activity has no field for
   * this view.
   */
  private View detailsCloseView;

  @UiThread
  public ChooseDeliveryTimeActivity_ViewBinding(ChooseDeliveryTimeActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDeliveryTimeActivity_ViewBinding(final ChooseDeliveryTimeActivity target, View source) {
    this.target = target;

    // Reused for each view that takes a click listener.
    View view;
    target.brandNameTextView = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandNameTextView'", TextView.class);
    target.mDaysTable = Utils.findRequiredViewAsType(source, R.id.days_table, "field 'mDaysTable'", TableLayout.class);
    target.mTimeSlotTable = Utils.findRequiredViewAsType(source, R.id.time_table, "field 'mTimeSlotTable'", TableLayout.class);
    target.noCancellationLayout = Utils.findRequiredView(source, R.id.details_no_cancellation, "field 'noCancellationLayout'");
    target.timeSlotContainer = Utils.findRequiredView(source, R.id.time_slot_container, "field 'timeSlotContainer'");
    target.tvEmptyTimeslotMessage = Utils.findRequiredViewAsType(source, R.id.tv_empty_timeslot_message, "field 'tvEmptyTimeslotMessage'", TextView.class);
    // A required lookup, so a layout without this close view makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.details_close, "method 'onCloseCancellationView'");
    detailsCloseView = view;
    // DebouncingOnClickListener drops a click that comes before the next frame after another one,
    // so a quick double tap calls onCloseCancellationView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCancellationView();
      }
    });

    // Colours and drawables are resolved through ContextCompat with the source view's context, so
    // that context's theme and configuration apply.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.paleGreyColor = ContextCompat.getColor(context, R.color.pale_grey);
    target.lightGreyColor = ContextCompat.getColor(context, R.color.light_grey);
    target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
    target.beeBlackWithAlphaColor = ContextCompat.getColor(context, R.color.bee_black_with_alpha_30);
    target.viridianColor = ContextCompat.getColor(context, R.color.viridian);
    target.redWithAlphaColor = ContextCompat.getColor(context, R.color.red_with_alpha_30);
    target.algaeGreenColor = ContextCompat.getColor(context, R.color.green);
    // getDimensionPixelSize returns whole pixels, rounding the scaled dimension.
    target.cell_day_height = res.getDimensionPixelSize(R.dimen.delivery_day_cell_height);
    target.cell_day_width = res.getDimensionPixelSize(R.dimen.delivery_day_cell_width);
    target.cell_height = res.getDimensionPixelSize(R.dimen.delivery_time_cell_height);
    target.greyBorderDrawable = ContextCompat.getDrawable(context, R.drawable.round_border_grey);
    target.greenBorderDrawable = ContextCompat.getDrawable(context, R.drawable.round_border_green);
    target.whiteBorderDrawable = ContextCompat.getDrawable(context, R.drawable.round_border_white);
    target.peakDrawable = ContextCompat.getDrawable(context, R.drawable.round_border_yellow_filled);
    target.rangeInMin = res.getString(R.string.range_min);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDeliveryTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The colours, sizes, drawables and rangeInMin stay set on
    // the activity.
    target.brandNameTextView = null;
    target.mDaysTable = null;
    target.mTimeSlotTable = null;
    target.noCancellationLayout = null;
    target.timeSlotContainer = null;
    target.tvEmptyTimeslotMessage = null;

    // The listener is removed before the reference is dropped, so the close view no longer calls
    // into the activity.
    detailsCloseView.setOnClickListener(null);
    detailsCloseView = null;
  }
}
