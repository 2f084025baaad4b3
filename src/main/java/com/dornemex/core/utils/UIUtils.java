/*
 * Static view helpers: a space-removing input filter, keyboard show and hide, toasts, snackbars
 * and alert dialogs, visibility and alpha toggles, hex colour parsing and status bar colouring.
 * The colour overloads all narrow to parseHexColor(String, int), which falls back to a default,
 * and the status bar overloads turn strings and resource ids into a colour int before the int
 * version writes it to the window. No mutable state is shared; the constants are only the alpha
 * levels and INVALID_COLOR.
 */
package com.dornemex.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dornemex.core.google.guava.compact.base.Optional;
import com.dornemex.core.google.guava.compact.base.Strings;

import java.util.Arrays;

public class UIUtils {

    public static final float FULL_VISIBLE_ALPHA = 1f;
    public static final float SEE_THROUGH_ALPHA = 0.3f;

    public static final int INVALID_COLOR = -1;

    private static final String TAG = "UIUtils";

    /**
     * Returns a new builder holding source[start, end) minus plain spaces, which replaces the
     * incoming text; tabs and other whitespace are kept. Example: pasting "a b" inserts "ab".
     */
    public static final InputFilter NO_WHITE_SPACE_INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            final StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                final char c = source.charAt(i);
                if (c == ' ') {
                    continue;
                }
                sb.append(c);
            }
            return sb;
        }
    };

    public static void addWhiteSpaceInputFilter(@NonNull EditText editText) {
        if (editText == null) {
            return;
        }
        InputFilter[] filters = editText.getFilters();
        if (filters == null) {
            editText.setFilters(new InputFilter[]{NO_WHITE_SPACE_INPUT_FILTER});
        } else {
            final int length = filters.length;
            // Arrays.copyOf adds one empty slot at the end, which the next line fills.
            final InputFilter[] newFilters = Arrays.copyOf(filters, length + 1);
            newFilters[length] = NO_WHITE_SPACE_INPUT_FILTER;
            editText.setFilters(newFilters);
        }
    }

    public static void showKeyboard(final EditText editText, final Activity activity) {
        if (activity != null && editText != null) {
            // Posting runs focus and showSoftInput on the UI thread after pending view work, which
            // gives the view a chance to be attached before the keyboard is requested.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View focusedView = activity.getCurrentFocus();
            // Needs a focused view for its window token; with none, nothing is hidden.
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showToast(Context context, String message) {
        try {
            // The message is parsed as HTML, so tags are rendered and literal "<" or "&" need
            // escaping; any exception is only logged at debug level.
            Toast.makeText(context, Html.fromHtml(message), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogUtils.d(TAG, "failed to show toast for: " + message);
        }
    }

    public static void showSnackbarMsg(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void displayOrGone(@NonNull TextView tv, String str, Optional<StringFormatter> transformerOptional) {
        // Null or empty text hides the view as GONE; the transformer is applied only when present,
        // and the Optional itself must not be null.
        if (!Strings.isNullOrEmpty(str)) {
            if (transformerOptional.isPresent()) {
                tv.setText(transformerOptional.get().transform(str));
            } else {
                tv.setText(str);
            }
            tv.setVisibility(TextView.VISIBLE);
        } else {
            tv.setVisibility(TextView.GONE);
        }
    }

    public static void displayOrGone(@NonNull TextView tv, String str) {
        displayOrGone(tv, str, Optional.<StringFormatter>absent());
    }

    /**
     * Each view must be non-null; alpha drops to 0.3 and unFade restores 1.
     */
    public static void fade(View... views) {
        for (View view : views) {
            view.setAlpha(SEE_THROUGH_ALPHA);
        }
    }

    public static void unFade(View... views) {
        for (View view : views) {
            view.setAlpha(FULL_VISIBLE_ALPHA);
        }
    }

    public static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public interface StringFormatter {
        String transform(String str);
    }

    /**
     * The dialog cannot be cancelled, so only the positive button closes it; it is skipped for a
     * finishing Activity, and non-Activity contexts show it directly.
     */
    public static void showAlertDialog(Context context, String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                builder.show();
            }
        } else {
            builder.show();
        }
    }

    public static Drawable getDrawableResource(Context context, int resource) {
        Resources resources = context.getResources();
        Drawable drawable;
        // From Lollipop the theme-aware overload is used, so themed attributes in the drawable
        // resolve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(resource, context.getTheme());
        } else {
            drawable = resources.getDrawable(resource);
        }
        return drawable;
    }

    /**
     * Use this function to parse hex color and set color directly into a view
     * @param defaultColor should be a color int
     */
    public static int parseHexColorWithDefaultColor(String hexString, @ColorInt int defaultColor) {
        return parseHexColor(hexString, defaultColor);
    }

    /**
     * @param defaultColorResId should be a color resource
     */
    public static int parseHexColor(Context context, String hexString, @ColorRes int defaultColorResId) {
        return parseHexColor(hexString, ContextCompat.getColor(context, defaultColorResId));
    }

    public static int parseHexColor(String hexString) {
        return parseHexColor(hexString, INVALID_COLOR);
    }

    public static int parseHexColor(String hexString, int defaultColorInt) {
        // Empty or unreadable input gives defaultColorInt. Without a default it is INVALID_COLOR
        // (-1), which equals opaque white, so those callers cannot tell "#FFFFFF" from invalid.
        if (TextUtils.isEmpty(hexString)) {
            return defaultColorInt;
        }

        try {
            // charAt(0) is reached only for non-empty input. Example: "FF0000" becomes "#FF0000",
            // which Color.parseColor turns into opaque red; #RRGGBB and #AARRGGBB forms are read,
            // and a parse failure is logged at error level before the default is returned.
            if (hexString.charAt(0) != '#') {
                hexString = "#" + hexString;
            }
            hexString = hexString.trim();
            return Color.parseColor(hexString);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return defaultColorInt;
    }

    public static String parseColorIntToHex(@ColorInt int colorInt) {
        // Alpha is dropped and six upper-case hex digits are written, e.g. 0x80FF8000 gives
        // "#FF8000".
        colorInt = colorInt & 0xFFFFFF;
        return String.format("#%06X", colorInt);
    }

    /**
     * Use to set status bar color
     * @param defaultColorId should be a color resource, not a color int
     */
    public static void setStatusBarColor(Activity activity, String hexString, int defaultColorId) {
        // The resource id is resolved to a colour int only as the fallback for an empty or
        // unreadable hex string.
        setStatusBarColor(activity, parseHexColor(activity, hexString, defaultColorId));
    }

    public static void setStatusBarColorResource(Activity activity, int colorResId) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, colorResId));
    }

    public static void setStatusBarColor(Activity activity, int statusBarColorInt) {
        // Before Lollipop nothing happens; the flag must be set for the window to paint the status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusBarColorInt);
        }
    }


    public static Drawable changeDrawableColorUsingATOP(Drawable iconDrawable, int color) {
        if (iconDrawable == null) {
            return null;
        }

        // Sets the filter on the given drawable itself and returns that same instance; null stays
        // null.
        iconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return iconDrawable;
    }

    /**
     * calculate Darker Color in Percentage
     *
     * @param color  The color to adjust in ARGB_8888 format
     * @param factor Darker factor in percentage (1.0 means no change at all)
     * @return Adjusted color in ARGB_8888 format
     */
    public static int getDarkerColor(int color, float factor) {
        // Example: 0xFF804020 with factor 0.5 gives red 64, green 32, blue 16 and alpha 255
        // unchanged; the max with 0 only matters for a negative factor.
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // discard negative values when color is too dark
        return Color.argb(a,
                (int) Math.max(r * factor, 0),
                (int) Math.max(g * factor, 0),
                (int) Math.max(b * factor, 0));
    }

    public static String getStringFromTypedArray(Context context, TypedArray typedArray, @StyleableRes int resId) {
        // A reference attribute resolves through the context's resources; otherwise the raw string
        // is returned, null when the attribute is unset.
        int textId = typedArray.getResourceId(resId, 0);

        return textId == 0 ? typedArray.getString(resId) : context.getString(textId);
    }
}
