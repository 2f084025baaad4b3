/*
 * Creates long-duration Snackbars in two styles that share one text setup: info, which make also
 * uses, and error. Every factory funnels into makeSnackbar, which builds the Snackbar and restyles
 * its message and action text views. The HBError variant also picks the message from the error and
 * attaches an acknowledge action.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dornemex.consumer.R;
import com.dornemex.core.network.HBError;

public class SnackbarUtils {

    public static Snackbar make(@NonNull View view, CharSequence message) {
        return makeInfo(view, message);
    }

    /**
     * String-resource overloads resolve the text with getText, keeping any styled spans, then
     * defer to the CharSequence versions.
     */
    public static Snackbar make(@NonNull View view, @StringRes int messageId) {
        CharSequence message = view.getContext().getResources().getText(messageId);
        return make(view, message);
    }

    public static Snackbar makeInfo(@NonNull View view, CharSequence message) {
        return makeSnackbar(view, message, R.color.white, R.color.shamrock_03);
    }

    public static Snackbar makeInfo(@NonNull View view, @StringRes int messageId) {
        CharSequence message = view.getContext().getResources().getText(messageId);
        return makeInfo(view, message);
    }

    public static Snackbar makeError(@NonNull View view, CharSequence message) {
        return makeSnackbar(view, message, R.color.white, R.color.hb_red);
    }

    public static Snackbar makeError(@NonNull View view, @StringRes int messageId) {
        CharSequence message = view.getContext().getResources().getText(messageId);
        return makeError(view, message);
    }

    @NonNull
    private static Snackbar makeSnackbar(@NonNull View view, CharSequence message, @ColorRes int messageTextColor, @ColorRes int actionTextColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        applyStyle(snackbar, messageTextColor, actionTextColor);
        return snackbar;
    }

    private static void applyStyle(Snackbar snackbar, @ColorRes int messageTextColor, @ColorRes int actionTextColor) {
        // Finds the Snackbar's own text and action views by the Material ids; getDimension already
        // returns pixels, hence COMPLEX_UNIT_PX, since the default sp unit would scale the size a
        // second time.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        TextView actionTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        Context context = textView.getContext();
        Resources resources = context.getResources();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_medium));
        textView.setTextColor(ContextCompat.getColor(context, messageTextColor));

        actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_large));
        snackbar.setActionTextColor(ContextCompat.getColor(context, actionTextColor));
    }

    public static Snackbar makeError(@NonNull View parentView, @Nullable HBError error) {
        Snackbar snackbar;
        // Falls back to the generic something_went_wrong text when the error is null or its
        // response message is empty.
        if (error != null && !TextUtils.isEmpty(error.getResponseMessage())) {
            snackbar = makeError(parentView, error.getResponseMessage());
        } else {
            snackbar = makeError(parentView, R.string.something_went_wrong);
        }
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        // The listener does nothing itself; tapping a Snackbar action still dismisses the
        // Snackbar, so the button just acknowledges the error.
        snackbar.setAction(R.string.got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // does nothing
            }
        });
        return snackbar;
    }
}
