/*
 * Helpers that turn HTML strings into styled Spanned text. They cover the API level difference in
 * Html.fromHtml, loading inline images through ImageHandlerV2, and swapping a TextView's link
 * spans for ones drawn without an underline.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.ScreenUtil;

public class HtmlUtils {

    /**
     * API 24 and up take an explicit legacy mode; older versions use the single-argument overload.
     */
    public static Spanned fromHtml(String source) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * Strip all the underlines in the given TextView
     *
     * @param textView textView to be processed
     */
    public static void stripUnderlines(TextView textView) {
        // Copies the current text into a new SpannableString. Spans can then be swapped and the
        // copy set back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // start and end are read before removal because a removed span no longer reports its
            // position.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Keeps the URL and click behaviour of URLSpan and only turns off the underline after the
     * default styling.
     */
    static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Unlike the one-argument overload, this one has no API level branch. It passes an ImageGetter
     * that is called for each img source, and no tag handler.
     */
    public static Spanned fromHtml(Context context,String source) {
        Html.ImageGetter imgGetter = source1 ->
                loadImageDrawable(context,source1);

        return Html.fromHtml(source, imgGetter, null);
    }

    /**
     * Any exception from the load is printed and null is returned.
     */
    private static Drawable loadImageDrawable(Context context,String url){
        Drawable d=null;
        try {
            // Integer.MIN_VALUE requests the image at its original size
            d = ImageHandlerV2.getInstance().with(context).loadImage(url)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e){e.printStackTrace();}
        if (d!=null) {
            // Bounds are scaled by screen density, so a 100x50 intrinsic image at density 2
            // occupies 200x100. A Drawable's default bounds are empty, so without this line it
            // would draw at zero size.
            d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*ScreenUtil.screenDensity), (int)(d.getIntrinsicHeight()*ScreenUtil.screenDensity));
        }
        return d;
    }
}
