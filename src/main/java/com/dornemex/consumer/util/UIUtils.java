/*
 * Static view and text helpers, added on top of the shared core UIUtils. Each helper stands alone
 * and keeps no state between calls.
 */
package com.dornemex.consumer.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;

import com.dornemex.consumer.R;

public class UIUtils extends com.dornemex.core.utils.UIUtils {

    public static SpannableString addHelpIcon(Context context, String rawText) {
        // HTML is parsed first, so tags do not count toward the length used for the icon position;
        // turning the result into a String drops its formatting spans.
        Spanned originText = Html.fromHtml(rawText);
        String text = originText + " ?";
        int originTextLength = originText.length();
        SpannableString spannableText = new SpannableString(text);
        Drawable d = context.getResources().getDrawable(R.drawable.ic_help_green);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The icon replaces the trailing "?" (index originTextLength + 1), leaving the space as a
        // gap; for "Fee" the text is "Fee ?" and the span covers index 4 to 5.
        spannableText.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE),
                originTextLength + 1,
                originTextLength + 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableText;
    }

    public static void makeTextViewStrikeThrough(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static String getMinsInInterval(String stringFormat, int minutes) {
        // The format gets two values, minutes and minutes + 10; for 20 it receives 20 and 30.
        return String.format(stringFormat, minutes, minutes + 10);
    }

    public static int getDimenPixelHeight(Context context, @DimenRes int dimenId) {
        // getDimensionPixelOffset truncates the scaled dimension to an int.
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    public static void copyToClipBoard(Context context, String stringToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", stringToCopy);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(
                context.getApplicationContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Sets the background of the view to the specified resource,
     * but keep the original paddings.
     */
    public static void setBackgroundResKeepPadding(View view, int resId) {
        // Paddings are read before the background changes, because setBackgroundResource can
        // replace them with the new drawable's own padding.
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setBackgroundResource(resId);

        //reset paddings
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setTextOrGone(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        // TextUtils.isEmpty treats null and zero-length text alike, so both hide the view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
