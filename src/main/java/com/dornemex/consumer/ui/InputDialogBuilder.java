/*
 * Builds a dialog with a text field, an optional remarks line and a custom title, whose confirm
 * button validates the input before closing. initViews inflates the input and title layouts and
 * binds the fields through ButterKnife; the setters then adjust these views. show creates the
 * dialog, keeps it in a field, and replaces the button handlers with confirmListener and
 * cancelListener, which read that field. The caller's OnClickListener, given to setPositiveButton,
 * first validates the text and receives it only on success.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class InputDialogBuilder extends AlertDialog.Builder {
    @BindView(R.id.tv_remarks)
    TextView tvRemarks;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.til_input)
    TextInputLayout tilInput;

    TextView titleView;

    /**
     * The dialog from the latest show call; the button listeners dismiss this instance, so it is
     * null until show runs.
     */
    private AlertDialog dialog;

    private int positiveColor;
    private int negativeColor;

    /**
     * Set by setPositiveButton; null means confirm just dismisses without validation.
     */
    private InputDialogBuilder.OnClickListener clickListener;

    public InputDialogBuilder(Context context) {
        this(context, R.style.AlertDialog_App);
    }

    @SuppressWarnings("WeakerAccess")
    public InputDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public InputDialogBuilder setRemarks(@StringRes int remarks) {
        return setRemarks(getContext().getString(remarks));
    }

    public InputDialogBuilder setRemarks(String remarks) {
        if (TextUtils.isEmpty(remarks)) {
            tvRemarks.setVisibility(View.GONE);
        } else {
            tvRemarks.setVisibility(View.VISIBLE);
            tvRemarks.setText(remarks);
        }

        return this;
    }

    public InputDialogBuilder hideRemarks() {
        tvRemarks.setVisibility(View.GONE);
        return this;
    }

    public InputDialogBuilder showRemarks() {
        tvRemarks.setVisibility(View.VISIBLE);
        return this;
    }

    public InputDialogBuilder setText(String text) {
        etInput.setText(text);
        return this;
    }

    public InputDialogBuilder setHint(String hint) {
        etInput.setHint(hint);
        return this;
    }

    public InputDialogBuilder setHint(int hint) {
        etInput.setHint(hint);
        return this;
    }

    @Override
    public InputDialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public InputDialogBuilder setInputType(int inputType) {
        etInput.setInputType(inputType);
        return this;
    }

    @Override
    public InputDialogBuilder setTitle(int title) {
        titleView.setText(title);
        return this;
    }

    public InputDialogBuilder setPositiveColor(@ColorInt int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public InputDialogBuilder setNegativeColor(@ColorInt int negativeColor) {
        this.negativeColor = negativeColor;
        return this;
    }

    /**
     * Must run before any setter, since the setters write to the views bound here; ButterKnife
     * fills tvRemarks, etInput and tilInput from the inflated input layout.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null, false);
        setView(view);
        ButterKnife.bind(this, view);

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title, null, false);
        titleView = view.findViewById(R.id.tv_title);
        setCustomTitle(view);

        positiveColor = getContext().getResources().getColor(R.color.shamrock_03);
        negativeColor = getContext().getResources().getColor(R.color.hb_dark_dark_grey);
    }

    public InputDialogBuilder setPositiveButton(@StringRes int textId, InputDialogBuilder.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public InputDialogBuilder setPositiveButton(CharSequence text, InputDialogBuilder.OnClickListener listener) {
        // A null dialog listener still makes the builder create the positive button; the real
        // click handling is installed in show, so the dialog does not close on its own when
        // validation fails.
        setPositiveButton(text, (DialogInterface.OnClickListener) null);
        this.clickListener = listener;
        return this;
    }

    public InputDialogBuilder setNegativeButton(@StringRes int textId) {
        return setNegativeButton(getContext().getString(textId));
    }

    public InputDialogBuilder setNegativeButton(CharSequence text) {
        setNegativeButton(text, null);
        return this;
    }

    private void hideKeyboard(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        // Taps outside are ignored and the keyboard is requested on opening, so the field is ready
        // for typing and input is not lost by an accidental tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A finishing activity gets the dialog back unshown, without button listeners or colors.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                dialog.show();
            } else {
                return dialog;
            }
        } else {
            dialog.show();
        }


        // The buttons are looked up only once the dialog is shown, and both buttons must have
        // been set, or getButton yields null.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's click listener bypasses AlertDialog's own handler, which would
        // dismiss the dialog on every press.
        button.setOnClickListener(confirmListener);
        button.setTextColor(positiveColor);

        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setOnClickListener(cancelListener);
        button.setTextColor(negativeColor);

        return dialog;
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener == null) {
                dialog.dismiss();
                return;
            }

            String input = etInput.getText().toString();
            // onValidate may mark errors on tilInput; returning false keeps the dialog open with
            // the text intact. For example, a validator that rejects empty text leaves the dialog
            // up while the field is blank.
            boolean result = clickListener.onValidate(input, tilInput);
            if (result) {
                clickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE, input);

                // The keyboard is hidden through the focused view's window token before
                // dismissing, so it does not stay up after the dialog closes.
                hideKeyboard(dialog);
                dialog.dismiss();
            }
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard(dialog);
            dialog.dismiss();
        }
    };

    /**
     * Callbacks for the confirm button: onValidate decides whether the dialog may close, and
     * onClick receives the accepted text.
     */
    public interface OnClickListener {
        boolean onValidate(String input, TextInputLayout textInputLayout);

        void onClick(DialogInterface dialog, int which, String confirmed);
    }
}
