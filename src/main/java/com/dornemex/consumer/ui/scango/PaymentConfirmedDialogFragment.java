/*
 * Shows a payment confirmation as a bottom sheet that opens fully expanded and offers two buttons.
 * The order id and fulfillment id come from the fragment arguments and are passed back unchanged
 * when the order detail button is pressed. Clicks go to the host activity, which must implement
 * Listener; onAttach fails otherwise.
 */
package com.dornemex.consumer.ui.scango;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.consumer.R;

public class PaymentConfirmedDialogFragment extends BottomSheetDialogFragment {

    /**
     * Argument keys read as ints in onCreateView; a missing key or missing arguments leave the id
     * at 0.
     */
    public static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    public static final String ARG_ORDER_FULFILLMENT_ID = "ARG_ORDER_FULFILLMENT_ID";

    public interface Listener {

        void onClickOkayBtn();

        void onClickViewOrderDetailBtn(final int orderId, final int orderFulfillmentId);

    }

    private Listener listener;

    private int orderId;
    private int orderFulfillmentId;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent because the dialog, not a container, holds the view.
        final View view = View.inflate(getContext(), R.layout.fragment_payment_confirmed, null);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            orderId = getArguments().getInt(ARG_ORDER_ID);
            orderFulfillmentId = getArguments().getInt(ARG_ORDER_FULFILLMENT_ID);
        }

        // show the bottom sheet fully expanded
        getDialog().setOnShowListener(PaymentConfirmedDialogFragment::expandBottomSheet);
        return view;
    }

    /**
     * Looks up the material design sheet container in the shown dialog and moves its behavior to
     * expanded; skipping the collapsed state keeps it from stopping at the peek height when
     * dragged down.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        final FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws at attach time when the activity does not implement Listener, with a
            // message naming the activity, instead of failing later on a click.
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    @OnClick(R.id.button_positive)
    void onClickOkayBtn() {
        // The null check covers a click when no listener has been set.
        if (listener != null) {
            listener.onClickOkayBtn();
        }
    }

    @OnClick(R.id.button_negative)
    void onClickViewOrderDetailBtn() {
        if (listener != null) {
            listener.onClickViewOrderDetailBtn(orderId, orderFulfillmentId);
        }
    }
}
