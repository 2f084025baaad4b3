/*
 * Shows an amount and a message in a bottom sheet that opens fully expanded and closes from its
 * positive button. newInstance puts both strings in the fragment arguments. onCreateView inflates
 * the layout, binds the views through ButterKnife, fills the two text views from those arguments
 * and registers a show listener that expands the sheet.
 */
package com.dornemex.consumer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.consumer.R;

/**
 * Success bottom sheet from Habitat functionality
 */
public class HabitatPaidDialogFragment extends BottomSheetDialogFragment {
    private static final String BUNDLE_AMOUNT = "BUNDLE_AMOUNT";
    private static final String BUNDLE_MESSAGE = "BUNDLE_MESSAGE";

    /**
     * The values go into the arguments bundle rather than fields, so onCreateView reads them from
     * there; the framework keeps arguments when it re-creates the fragment.
     */
    public static HabitatPaidDialogFragment newInstance(String amount, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_AMOUNT, amount);
        bundle.putString(BUNDLE_MESSAGE, message);
        HabitatPaidDialogFragment habitatPaidDialogFragment = new HabitatPaidDialogFragment();
        habitatPaidDialogFragment.setArguments(bundle);
        return habitatPaidDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.fragment_habitat_paid, null);
        // Must run before the text views are used, since the generated binding assigns
        // amountTextView and descriptionTextView.
        ButterKnife.bind(this, contentView);
        String amount = getArguments().getString(BUNDLE_AMOUNT);
        String message = getArguments().getString(BUNDLE_MESSAGE);
        amountTextView.setText(amount);
        descriptionTextView.setText(message);
        // The expansion waits until the dialog is shown, so the sheet container is looked up from
        // the dialog at that moment.
        getDialog().setOnShowListener(di -> expandBottomSheet(di));
        return contentView;
    }

    /**
     * Finds the Material library's sheet container by its id and sets it expanded; skipCollapsed
     * makes a downward drag hide the sheet instead of stopping at the collapsed height.
     */
    private static void expandBottomSheet(DialogInterface dialogInterface) {
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialogInterface)
                .findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
    }

    @BindView(R.id.amount) TextView amountTextView;
    @BindView(R.id.description) TextView descriptionTextView;

    @OnClick(R.id.button_positive) void onClickOkayBtn() {
        dismiss();
    }
}
