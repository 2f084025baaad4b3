package com.dornemex.consumer.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base of the app's bottom sheets. Subclasses set clickOutsideDismissDialog to choose whether a
 * touch outside the sheet closes it; the sheet opens fully expanded.
 */
public class HBBottomSheetDialog extends BottomSheetDialog {

    /**
     * Read in onStart, so a subclass may set it in its constructor or any time before show.
     */
    protected boolean clickOutsideDismissDialog = true;

    public HBBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public HBBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected HBBottomSheetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, so a change takes effect the next time the sheet is shown.
        setCanceledOnTouchOutside(clickOutsideDismissDialog);
        // Opens fully expanded rather than at peek height, so a tall sheet is not cut off.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
