/*
 * Builds app-styled alert dialogs with a custom title view, optional custom content and colored
 * buttons. The constructor installs the title layout and the default button colors. setTitle and
 * the color setters change that state, and setLayout or setContentView supply the body. show
 * creates the dialog, hides the title if none was given, applies a subclass window animation and
 * colors the buttons; subclasses may override getCustomDialogStyle.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;

/**
 * Dialog builder offering {@link #setLayout} and {@link #setContentView} facilities and
 * simplifies {@link #setPositiveButton} and {@link #setNegativeButton} UI customizations
 */
public abstract class DialogBuilder extends AlertDialog.Builder {
    private TextView titleView;

    /**
     * Tracks whether a title was given; when false, show hides the title view so no empty header
     * is drawn.
     */
    private boolean hasTitle;

    private int positiveColor;
    private int negativeColor;

    @SuppressWarnings("WeakerAccess")
    public DialogBuilder(Context context) {
        this(context, R.style.AlertDialog_App);
    }

    @SuppressWarnings("WeakerAccess")
    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title, null, false);
        titleView = contentView.findViewById(R.id.tv_title);
        setCustomTitle(contentView);

        positiveColor = ContextCompat.getColor(getContext(), R.color.hb_red);
        negativeColor = ContextCompat.getColor(getContext(), R.color.hb_dark_dark_grey);
    }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title counts as no title; the resource-id overload always counts as
        // titled.
        hasTitle = !TextUtils.isEmpty(title);
        return this;
    }

    @Override
    public DialogBuilder setTitle(int title) {
        titleView.setText(title);
        hasTitle = true;
        return this;
    }

    public DialogBuilder setPositiveColor(@ColorInt int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public DialogBuilder setNegativeColor(@ColorInt int negativeColor) {
        this.negativeColor = negativeColor;
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public View setContentView(@LayoutRes int contentLayoutId) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        ViewGroup contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_content_container, null, false);
        setView(contentView);

        // With a root given, inflate attaches the layout to the container and returns the
        // container itself, not the inner layout.
        return layoutInflater.inflate(contentLayoutId, contentView);
    }

    public View setLayout(@LayoutRes int layoutId) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        setView(contentView);

        return contentView;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        if (!hasTitle) {
            titleView.setVisibility(View.GONE);
        }
        Context context = dialog.getContext();
        // If the owning activity is finishing, the dialog is returned created but not shown, and
        // no animation or colors are applied.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }

        // Zero means no custom animation; the style is set on the window before show so that it
        // covers the opening animation.
        if(getCustomDialogStyle() != 0) {
            Window window = dialog.getWindow();
            if(window != null) {
                window.getAttributes().windowAnimations = getCustomDialogStyle();
            }
        }
        dialog.show();

        // Button colors are set after show, since the dialog's buttons are set up when it is first
        // shown.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(positiveColor);

        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(negativeColor);

        return dialog;
    }

    @StyleRes
    protected int getCustomDialogStyle(){
        return 0;
    }
}
