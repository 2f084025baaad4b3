/*
 * Shows a bottom-sheet dialog built from fragment_membership_add_state with two buttons, and
 * reports the outcome to the host's MembershipListener. The host is captured in onAttach. The
 * layout is inflated and bound in onCreateDialog, the sheet is forced open in onStart, and the
 * bindings are released in onDestroyView. Both buttons dismiss the dialog before calling the
 * listener. A cancel also leads to gotoMembership, but touches outside the sheet do not cancel it.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.consumer.R;

public class MembershipStateBottomPopUp extends BottomSheetDialogFragment {

    private MembershipListener listener;
    private BottomSheetBehavior behavior;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with the host's name, so a host that lacks the interface fails
            // at attach time rather than at the first click.
            listener = ((MembershipListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + MembershipListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_membership_add_state, null);
        dialog.setContentView(contentView);
        // With outside touches disabled, onCancel is reached only by other ways of cancelling,
        // such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        unbinder = ButterKnife.bind(this, contentView);
        // After setContentView the inflated layout sits inside the sheet container, so its parent
        // is the view that carries the BottomSheetBehavior. This line must come after
        // setContentView, or the parent would not exist yet.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.gotoMembership();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog, so behavior is already set here. Expanding the sheet
        // here makes it open fully rather than in its default state.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.go_shopping)
    public void onGoShoppingClick() {
        // dismiss() does not trigger onCancel, so goToShopping is the only listener call on this
        // path.
        getDialog().dismiss();
        listener.goToShopping();
    }

    @OnClick(R.id.ok_button)
    public void onGoMembershipClick() {
        getDialog().dismiss();
        listener.gotoMembership();
    }
}
