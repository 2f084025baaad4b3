/*
 * Connects BeeRatingDialogBuilderV2's layout views to its fields and handlers. The constructor
 * finds each required view by id in the inflated source, casting where a specific type is needed.
 * It routes focus changes of the other-reason field and clicks on the close image to the dialog
 * builder's methods. unbind reverses this by clearing every field and listener, and works only
 * once.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BeeRatingView;
import com.wefika.flowlayout.FlowLayout;

public class BeeRatingDialogBuilderV2_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    private BeeRatingDialogBuilderV2 target;

    /**
     * Kept, like closeView, so unbind can detach the listener.
     */
    private View otherReasonView;

    private View closeView;

    @UiThread
    public BeeRatingDialogBuilderV2_ViewBinding(BeeRatingDialogBuilderV2 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the message names the field that
        // needed it.
        target.ratingLayout = Utils.findRequiredView(source, R.id.rating_layout, "field 'ratingLayout'");
        target.confirmationLayout = Utils.findRequiredView(source, R.id.confirmation_layout, "field 'confirmationLayout'");
        target.ratingTitle = Utils.findRequiredViewAsType(source, R.id.rating_title, "field 'ratingTitle'", TextView.class);
        target.reasonList = Utils.findRequiredViewAsType(source, R.id.reason_list, "field 'reasonList'", FlowLayout.class);
        view = Utils.findRequiredView(source, R.id.other_reason, "field 'otherReason' and method 'onOtherReasonChanged'");
        target.otherReason = Utils.castView(view, R.id.other_reason, "field 'otherReason'", EditText.class);
        otherReasonView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onOtherReasonChanged(p1);
            }
        });
        target.shopperRatingView = Utils.findRequiredViewAsType(source, R.id.shopper_bee_rating, "field 'shopperRatingView'", BeeRatingView.class);
        target.delivererRatingView = Utils.findRequiredViewAsType(source, R.id.deliverer_bee_rating, "field 'delivererRatingView'", BeeRatingView.class);
        view = Utils.findRequiredView(source, R.id.close_img, "method 'onCloseButtonClick'");
        closeView = view;
        // The debouncing listener drops rapid repeated clicks before calling onCloseButtonClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BeeRatingDialogBuilderV2 target = this.target;
        // A second unbind throws instead of clearing the bindings again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ratingLayout = null;
        target.confirmationLayout = null;
        target.ratingTitle = null;
        target.reasonList = null;
        target.otherReason = null;
        target.shopperRatingView = null;
        target.delivererRatingView = null;

        otherReasonView.setOnFocusChangeListener(null);
        otherReasonView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
