/*
 * Bottom-sheet dialog that tells the user auto top-up is on, with the account mask formatted into
 * its description. Build it through newInstance so that the mask is in the arguments. onCreateView
 * reads the mask back and registers a show listener that opens the sheet fully expanded. The
 * positive button only dismisses the dialog.
 */
package com.dornemex.consumer.dortedor.topup;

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

public class AutoTopupConfigDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = AutoTopupConfigDialogFragment.class.getCanonicalName();

    protected static final String EXTRA_ACCOUNT_MASK = "EXTRA_ACCOUNT_MASK";

    /**
     * The mask travels in the arguments bundle, which is where onCreateView looks for it.
     */
    public static AutoTopupConfigDialogFragment newInstance(String accountMask) {
        AutoTopupConfigDialogFragment fragment = new AutoTopupConfigDialogFragment();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ACCOUNT_MASK, accountMask);
        fragment.setArguments(extras);
        return fragment;
    }

    @BindView(R.id.text_description)
    TextView descriptionTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and ButterKnife.bind then fills
        // descriptionTextView and hooks the positive button to onClickOkayBtn.
        View view = View.inflate(getContext(), R.layout.fragment_auto_topup_config, null);
        ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        // A fragment made without newInstance has no arguments, so it is dismissed at once and the
        // description is left unset.
        if (arguments == null) {
            dismiss();
        } else {
            String mask = arguments.getString(EXTRA_ACCOUNT_MASK);
            descriptionTextView.setText(getString(R.string.sumo_top_up_enabled_notify_2, mask));
        }

        // The listener is registered here so the sheet is expanded each time the dialog is shown.
        getDialog().setOnShowListener(AutoTopupConfigDialogFragment::expandBottomSheet);

        return view;
    }

    /**
     * Setting skipCollapsed as well as STATE_EXPANDED means a downward drag hides the sheet
     * instead of stopping at its collapsed peek height.
     */
    private static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
    }

    @OnClick(R.id.button_positive)
    void onClickOkayBtn() {
        dismiss();
    }
}
