/*
 * Builds and shows the app's dialogs: plain alerts, info and error notices, confirmations, help
 * panels, an address-entry prompt and a bottom pop-up, each from a static method that takes a
 * Context and optional click listeners. Most methods fill in a SimpleDialogBuilder or
 * SimpleHtmlDialogBuilder and pass it to showBuilderIfActive, which skips the dialog when the
 * Activity is already finishing. Others build an AlertDialog or a raw Dialog from a layout and
 * show it directly. The error methods sort a Throwable (HBError, Volley error types, timeouts, PIN
 * and unexpected exceptions) into a localized title and message, then finish in showAlertDialog. A
 * few methods also change shared Session state: the address-change flag, and the current service
 * type set before the main screen opens.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dortedor.core.exceptions.PinExceptions;
import com.dortedor.core.exceptions.UnexpectedException;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.address.MapsActivity;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.HabitatError;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class DialogUtils {
    /**
     * Log tag used by the LogUtils debug lines in the network error path.
     */
    public static final String TAG = "DialogUtils";
    /**
     * Resolves the string resource and passes an empty title, so the alert shows only the message
     * and an OK button that dismisses it.
     */
    public static void showAlertDialog(Activity activity, int messageId) {
        showAlertDialog(activity, "",activity.getString(messageId), null);
    }

    /**
     * Message-only variant for any Context; it also uses an empty title and the default dismissing
     * OK button.
     */
    public static void showAlertDialog(Context context, String message) {
        showAlertDialog(context, "", message, null);
    }


    public static void showAlertDialog(Activity activity, String title, String message) {
        showAlertDialog(activity, title, message, null);
    }

    /**
     * The caller's listener replaces the default dismiss action on OK, so that listener must
     * dismiss the dialog itself if it needs to close.
     */
    public static void showAlertDialog(Context context, int message,
                                       DialogInterface.OnClickListener clickListener) {
        showAlertDialog(context, "", context.getString(message), clickListener);
    }

    /**
     * Both the title and the message are string resource ids, resolved here before delegating; no
     * listener is given, so OK just dismisses.
     */
    public static void showAlertDialog(Context context,int title, int message) {
        showAlertDialog(context, context.getString(title), context.getString(message), null);
    }

    /**
     * The alert that every showAlertDialog overload and the network error paths end in. It is not
     * cancelable, so the OK button is the only way to close it.
     */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener) {
        // A null listener falls back to a lambda that only dismisses, so the OK button always
        // closes the dialog in that case.
        DialogInterface.OnClickListener listener = clickListener != null ? clickListener :
                (dialog, which) -> {
                    dialog.dismiss();
            };

        // Any exception thrown while building or showing the dialog is caught and discarded, so
        // the caller gets no dialog and no error.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialog_App)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(false)
                .show();
        } catch (Exception e) {

        }
    }

    /**
     * Guard used before most builder-based dialogs. Only an Activity that is finishing blocks the
     * dialog; any other Context, such as an application context, always reaches builder.show().
     */
    private static void showBuilderIfActive(Context context, SimpleDialogBuilder builder) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        builder.show();
    }

    /**
     * The overloads from here down fill in defaults one at a time (null title, then no content
     * listener, then HTML handling on, then layout 0) and all end in the six-argument
     * showInfoDialog.
     */
    public static void showInfoDialog(Context context, CharSequence message) {
        showInfoDialog(context, null, message);
    }

    public static void showInfoDialog(Context context, int message) {
        showInfoDialog(context, null, context.getString(message));
    }

    public static void showInfoDialog(Context context, int title, int message) {
        showInfoDialog(context, context.getString(title), context.getString(message));
    }

    public static void showInfoDialog(Context context, CharSequence title, CharSequence message) {
        showInfoDialog(context, title, message, null);
    }

    public static void showInfoDialog(Context context, CharSequence title, CharSequence message, View.OnClickListener contentClickListener) {
        showInfoDialog(context, title, message, true, contentClickListener);
    }

    /**
     * handlePretty picks the builder type; passing true means the customLayout argument is
     * ignored, because only the plain builder receives it.
     */
    public static void showInfoDialog(Context context, CharSequence title, CharSequence message, boolean handlePretty, View.OnClickListener contentClickListener) {
        showInfoDialog(context, title, message, handlePretty, contentClickListener, 0);
    }
    /**
     * Not-cancelable two-button prompt after a failed top-up. Retry runs the caller's listener, or
     * just dismisses if that is null; Cancel always just dismisses.
     */
    public static void showRetryTopUpDialog(Context context, DialogInterface.OnClickListener onClickRetryListener) {
        DialogInterface.OnClickListener listener = onClickRetryListener != null ? onClickRetryListener :
                (dialog, which) -> {
                    dialog.dismiss();
                };

        // Built and shown directly, without showBuilderIfActive and without the try/catch used in
        // showAlertDialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialog_App)
                .setTitle(R.string.dialog_title_top_up_failed)
                .setMessage(R.string.dialog_message_top_up_failed)
                .setPositiveButton(R.string.retry, listener)
                .setNegativeButton(R.string.cancel,(dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Same structure as the top-up retry dialog, but with the checkout OTP failure title and
     * message.
     */
    public static void showRetryCheckoutDialog(Context context, DialogInterface.OnClickListener onClickRetryListener) {
        DialogInterface.OnClickListener listener = onClickRetryListener != null ? onClickRetryListener :
                (dialog, which) -> {
                    dialog.dismiss();
                };

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialog_App)
                .setTitle(R.string.dialog_title_checkout_otp_failed)
                .setMessage(R.string.dialog_message_checkout_otp_failed)
                .setPositiveButton(R.string.retry, listener)
                .setNegativeButton(R.string.cancel,(dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shared body of the info dialogs. handlePretty true uses SimpleHtmlDialogBuilder; false uses
     * SimpleDialogBuilder with customLayout, which is how the help dialogs below supply their own
     * layouts.
     */
    public static void showInfoDialog(Context context, CharSequence title, CharSequence message, boolean handlePretty, View.OnClickListener contentClickListener, @LayoutRes int customLayout) {
        SimpleDialogBuilder builder;
        if (handlePretty) {
            builder = new SimpleHtmlDialogBuilder(context);
        } else {
            builder = new SimpleDialogBuilder(context, customLayout);
        }
        // A null or empty title is skipped, so the builder keeps its default of no title rather
        // than showing an empty one.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        // The positive button always dismisses; callers cannot attach an action to it here, only
        // to the content through contentClickListener.
        builder.setPositiveButton(R.string.label_okay_got_it,
            (dialog, which) ->  {
                dialog.dismiss();
            });

        // The content click listener is set only when one is given, so plain info dialogs have no
        // clickable body.
        if (contentClickListener != null)
            builder.setContentClickListener(contentClickListener);
        showBuilderIfActive(context, builder);
    }


    /**
     * Confirms switching to a store that clears the cart. The caller's listener runs on confirm.
     */
    public static void showClearCartDialog(Context context, String newStoreName, DialogInterface.OnClickListener listener) {
        // The session flag is raised before the dialog appears. This method resets it only on
        // Cancel, so the confirm path leaves it true.
        Session.getInstance().setIsChangingAddress(true);
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        // newStoreName fills the format placeholder in the title string.
        builder.setTitle(String.format(context.getString(R.string.change_address_title), newStoreName));
        builder.setMessage(R.string.change_address_content);
        builder.setPositiveButton(R.string.confirm_change_address, listener);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        builder.setNegativeButton(R.string.cancel,(dialog, which) -> {
            Session.getInstance().setIsChangingAddress(false);
            dialog.dismiss();
        });
        showBuilderIfActive(context, builder);
    }

    /**
     * Explains that only one store is allowed at a time and offers to clear the cart. The Clear
     * Cart button runs the caller's listener.
     */
    public static void showNoMultipleStoreDialog(Context context, String storeName, String cityName, DialogInterface.OnClickListener listener) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(context);

        // Argument order matters: cityName fills the first placeholder and storeName the second.
        String messageBody = String.format(context.getString(R.string.no_multiple_store_body),
                cityName, storeName);
        builder.setTitle(R.string.no_multiple_store_title);
        builder.setMessage(messageBody);

        // Button labels are upper-cased with the device locale. The Cancel button has a null
        // listener, so it relies on the builder's default handling.
        builder.setNegativeButton(context.getString(R.string.cancel).toUpperCase(Locale.getDefault()), null);
        builder.setPositiveButton(context.getString(R.string.clear_cart).toUpperCase(Locale.getDefault()), listener);

        // Unlike most dialogs here, this one can be dismissed with back or an outside tap, which
        // runs neither button listener.
        builder.setCancelable(true);
        showBuilderIfActive(context, builder);
    }

    /**
     * Shows the wash-and-fold layout with an OK button whose lambda does nothing, so closing
     * depends on the builder's own button handling.
     */
    public static void showWashFoldConfirmationDialog(Context context) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setView(R.layout.dialog_wash_fold);
        builder.setPositiveButton(R.string.label_okay_got_it, (dialog, which) -> {});
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        showBuilderIfActive(context, builder);
    }

    /**
     * Picks a notes-help layout by service type. Only GROCERIES and LAUNDRY have one.
     */
    public static void showNotesHelpDialog(Context context, ServiceType serviceType) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        if (serviceType == ServiceType.GROCERIES) {
            builder.setView(R.layout.view_notes_help_info);
        } else if (serviceType == ServiceType.LAUNDRY) {
            builder.setView(R.layout.view_notes_help_info_laundry);
        } else {
            // Other service types have no notes help
            return;
        }
        // A null positive listener is passed here, unlike the no-op lambda in
        // showWashFoldConfirmationDialog.
        builder.setPositiveButton(R.string.label_okay_got_it, null);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        showBuilderIfActive(context, builder);
    }

    /**
     * Replaces the "{membership name}" placeholder in the discount help text with the ic_full_life
     * icon, then shows it in the member-info layout.
     */
    public static void showDiscountHelpDialog(Context context) {
        String controlString = context.getString(R.string.content_for_members_discounts_how_to);
        final String tag = "{membership name}";
        // Without the placeholder, the plain string is shown with no span.
        if (controlString.contains(tag)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_full_life);
            // Bounds must be set before the drawable goes into an ImageSpan, or it has no size to
            // draw at.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            Spannable spanText = new SpannableString(controlString);
            // Only the first occurrence is replaced. The tag is 17 characters, so if it starts at
            // index 10 the span covers indices 10 to 27, and the icon draws in place of those
            // characters.
            int start = controlString.indexOf(tag);
            int end = start + tag.length();
            spanText.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // handlePretty is false so the plain builder is used and the custom member-info layout
            // applies.
            showInfoDialog(context, null, spanText, false, null, R.layout.view_hb_member_info);
        } else {
            showInfoDialog(context, null, controlString, false, null, R.layout.view_hb_member_info);
        }
    }

    /**
     * Shows the delivery fee help text with a help icon added by UIUtils. Tapping the content
     * opens the help screen for the delivery topic.
     */
    public static void showDeliveryHelpDialog(Context context) {
        showInfoDialog(context, null, UIUtils.addHelpIcon(context, context.getString(R.string.delivery_fee_help)), false, (v) -> {
            showDeliveryHelpAction(context, v);
        }, R.layout.view_delivery_help_info);
    }

    /**
     * The View argument is not used; the help topic and entry ids are fixed.
     */
    private static void showDeliveryHelpAction(Context context, View v) {
        HelpUtils.showHelpActivity(context, "delivery_topic", "delivery_topic_5");
    }

    /**
     * Layout-only help dialog for substitutions, with an OK button and a null listener.
     */
    public static void showSubstituteHelpDialog(Context context) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setView(R.layout.view_substitute_help_info);
        builder.setPositiveButton(R.string.label_okay_got_it, null);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        showBuilderIfActive(context, builder);
    }

    /**
     * Generic error using the "something went wrong" message.
     */
    public static void showErrorDialog(Context context, DialogInterface.OnClickListener listener) {
        showErrorDialog(context, context.getString(R.string.something_went_wrong), listener);
    }

    /**
     * Uses the HBError's message if one is present; a null error or an empty message falls back to
     * the generic text.
     */
    public static void showErrorDialog(Context context, HBError hbError, DialogInterface.OnClickListener listener) {
        String defaultMessage = context.getString(R.string.something_went_wrong);
        showErrorDialog(context, (hbError == null || TextUtils.isEmpty(hbError.getMessage())) ? defaultMessage : hbError.getMessage(), listener);
    }

    public static void showErrorDialog(Context context, int errorMessage) {
        showErrorDialog(context, context.getString(errorMessage), null);
    }

    public static void showErrorDialog(Context context, int errorMessage, DialogInterface.OnClickListener listener) {
        showErrorDialog(context, context.getString(errorMessage), listener);
    }

    /**
     * Shared body of the showErrorDialog overloads: HTML builder, message only, no title, and a
     * single OK button that runs the caller's listener.
     */
    public static void showErrorDialog(Context context, String errorMessage, DialogInterface.OnClickListener listener) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.label_okay_got_it, listener);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        showBuilderIfActive(context, builder);
    }


    /**
     * Inflates the not-available layout and wires its dismiss view to close the dialog. It is
     * shown without the finishing-Activity check.
     */
    public static void showStoreNotAvailableDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.view_product_not_available, null);

        builder.setView(layout);
        AlertDialog dialog = builder.create();

        View dismiss = layout.findViewById(R.id.dismiss);

        dismiss.setOnClickListener( (v) -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Uses the HTTP status from NetworkUtils to route the error. A 400 shows an error dialog
     * (HBError message if the throwable is an HBError, generic text otherwise); any other status
     * goes to showNetworkErrorDialog.
     */
    public static void showFriendlyNetworkErrorDialog(Context context, Throwable throwable, DialogInterface.OnClickListener listener) {
        int statusCode = NetworkUtils.getNetworkResponseErrorCode(throwable);
        if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            if (throwable instanceof HBError) {
                showErrorDialog(context, (HBError) throwable,listener);
            } else {
                showErrorDialog(context, listener);
            }
        } else {
            // The listener is not passed on in this branch, so the resulting alert's OK button
            // only dismisses.
            showNetworkErrorDialog(context, throwable);
        }
    }

    /**
     * A SocketTimeoutException gets a fixed general network message; any other throwable shows its
     * own localized message.
     */
    public static void showDortedorFriendlyErrorDialog(Context context, Throwable throwable, DialogInterface.OnClickListener listener) {
        String errorMsg = throwable instanceof SocketTimeoutException ?
                context.getString(R.string.msg_dortedor_network_error_general) :
                throwable.getLocalizedMessage();

        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.label_okay_got_it, listener);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        showBuilderIfActive(context, builder);
    }

    /**
     * Builds the address prompt. Tapping the entry area opens MapsActivity; the dismiss view only
     * closes the dialog.
     */
    private static void showAddressEntry (Context context,
                                  CountryUtils.CountryData countryData,
                                  String headerColor,
                                  DialogClickListener clickListener) {
        // The intent is built once, up front, and reused by the click handler.
        Intent intent = MapsActivity.createIntent(context, true);

        String description;
        String hint;
        String title;

        // First pass: text-search countries get postal-code wording for Singapore and street
        // wording otherwise; other countries get district wording.
        if (countryData.isAddressTextSearch()) {
            if (CountryUtils.SINGAPORE.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
                description = context.getString(R.string.address_entry_desc_postal_code);
                hint = context.getString(R.string.address_entry_text_postal_code);
                title = context.getString(R.string.address_entry_title_postal_code);
            } else {
                description = context.getString(R.string.address_entry_desc_street);
                hint = context.getString(R.string.address_entry_text_street);
                title = context.getString(R.string.address_entry_title_street);
            }
        } else {
            description = context.getString(R.string.address_entry_desc_district);
            hint = context.getString(R.string.address_entry_text_district);
            title = context.getString(R.string.address_entry_title_district);
        }

        // Second pass: for each country listed below, it overwrites all three values from the
        // first pass. Only countries not in this chain keep the first-pass text. For example,
        // Philippines ends with the generic hint and the building-or-street title whatever the
        // first pass chose.
        if (CountryUtils.SINGAPORE.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_postal_code);
            hint = context.getString(R.string.address_entry_text_postal_code);
            title = context.getString(R.string.address_entry_title_postal_code);

        } else if (CountryUtils.PHILIPPINES.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_building_or_street_name);

        } else if (CountryUtils.MALAYSIA.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_building_or_street_name);

        } else if (CountryUtils.THAILAND.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_building_or_street_name);

        } else if (CountryUtils.HONGKONG.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_street_name_number);

        } else if (CountryUtils.JAPAN.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_street_name_number);

        } else if (CountryUtils.TAIWAN.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_generic);
            title = context.getString(R.string.address_entry_title_street_name_number);

        } else if (CountryUtils.INDONESIA.getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
            description = context.getString(R.string.address_entry_desc_street);
            hint = context.getString(R.string.address_entry_text_street_name);
            title = context.getString(R.string.address_entry_title_street_name);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.view_enter_address, null);

        builder.setView(layout);

        View dialogContainer = layout.findViewById(R.id.dialog_container);
        // headerColor is parsed as a hex colour, with hb_yellow as the fallback resource.
        dialogContainer.setBackgroundColor(
                com.dornemex.core.utils.UIUtils.parseHexColor(context, headerColor, R.color.hb_yellow));

        TextView addressTitle = layout.findViewById(R.id.address_title);
        addressTitle.setText(title);

        TextView addressSubtext = layout.findViewById(R.id.address_subtext);
        addressSubtext.setText(description);

        TextView addressTextView = layout.findViewById(R.id.enter_address_text);
        addressTextView.setText(hint);

        // The dialog is created before the click handlers are set, because both lambdas capture it
        // to dismiss it.
        AlertDialog dialog = builder.create();

        View enterAddressContainer = layout.findViewById(R.id.enter_address_container);
        // Order on tap: the caller's confirm() runs first, then MapsActivity starts from the
        // view's context, then the dialog closes.
        enterAddressContainer.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.confirm();
            v.getContext().startActivity(intent);
            dialog.dismiss();
        });

        View dismiss = layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener((v) -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Resolves country data from the code and shows the address prompt tinted with the brand
     * colour, then records an analytics screen event.
     */
    public static void showAddressEntryDialog(Context context,
                                              Brand currentBrand,
                                              String countryCode,
                                              DialogClickListener clickListener) {

        CountryUtils.CountryData countryData =
                com.dornemex.consumer.util.CountryUtils.fromCountryCode(countryCode);

        // An unknown country code shows the generic error instead, and no analytics event is sent.
        if (countryData == null) {
            DialogUtils.showErrorDialog(context, null);
            return;
        }

        DialogUtils.showAddressEntry(context,
                countryData,
                currentBrand.getBrandColor(),
                clickListener);

        // The analytics call runs after the dialog is shown, using the session's current service
        // type and the resolved country code.
        AnalyticsHandler.getInstance().trackScreenGuestBrowsingEnterAddressNotification(
                Session.getInstance().getCurrentServiceType(), countryData.getCountryCode());
    }

    /**
     * Not-cancelable notice that sends the user back to the home screen. It calls builder.show()
     * directly, without the finishing-Activity check.
     */
    public static void showInvalidProductDialog(Context context, int messageRes) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.ok_got_it,
                (dialog, which) -> openHomeScreen(context, dialog, which));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A null context does nothing. Otherwise it sets the session service type to GROCERIES before
     * building the MainActivity intent from the session's current address and brand, with 0 as the
     * last argument.
     */
    private static void openHomeScreen(Context context, DialogInterface dialog, int which) {
        if (context != null) {
            Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
            context.startActivity(MainActivity.createIntent(context,
                    Session.getInstance().getCurrentAddress(),
                    Session.getInstance().getCurrentBrand(),
                    0));
        }
    }

    /**
     * Shows a server-supplied message for client errors and sends everything else to
     * showNetworkErrorDialog.
     */
    public static void showErrorFromServerDialog(@NonNull Context context, @NonNull Throwable throwable, DialogInterface.OnClickListener listener) {
        final String defaultTitle = context.getString(R.string.something_wrong_title);
        String title = defaultTitle;
        String message = null;
        if (throwable instanceof HBError) {
            HBError hbError = (HBError) throwable;
            if (hbError.getVolleyError() != null) {
                // This is an exact class comparison, so only a plain ClientError qualifies; a
                // subclass of ClientError falls through to the network error path.
                if (hbError.getVolleyError().getClass() == ClientError.class) {
                    message = hbError.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        // The HBError message is parsed as a HabitatError JSON body. If the nested
                        // error message is present and non-empty it replaces the raw text;
                        // otherwise the raw message is shown.
                        HabitatError habitatError = JsonUtils.getInstance().fromJson(message, HabitatError.class);
                        message = (habitatError != null && habitatError.getError() != null && !TextUtils.isEmpty(habitatError.getError().getMessage())) ?
                                habitatError.getError().getMessage() : message;
                        // Returns right away so the generic network dialog is not shown as well.
                        showAlertDialog(context, title, message, listener);
                        return;
                    }
                }
            }
        }
        // Reached for non-HBError throwables, an HBError with no Volley error, non-ClientError
        // causes, and a ClientError whose message is empty.
        showNetworkErrorDialog(context, throwable, listener);
    }

    public static void showErrorFromServerDialog(@NonNull Context context, @NonNull Throwable throwable) {
        showErrorFromServerDialog(context, throwable, null);
    }

    public static void showNetworkErrorDialog(@NonNull Context context, @NonNull Throwable throwable) {
        showNetworkErrorDialog(context, throwable, null);
    }
    /**
     * Turns a throwable into a title and message and shows them with showAlertDialog. Nothing is
     * shown for a finishing Activity.
     */
    public static void showNetworkErrorDialog(@NonNull Context context, @NonNull Throwable throwable, DialogInterface.OnClickListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;

        String message = null;
        String title = null;

        LogUtils.d(TAG, "[showVolleyErrorDialog] Origin: " + (String) null
                + ": " + (throwable != null ? throwable.toString() : ""));

        // Empty strings from the Volley helpers are set to null, so showAlertDialog gets no title
        // instead of a blank one.
        if (throwable != null) {
            if (throwable instanceof HBError) {
                HBError hbError = (HBError) throwable;
                if (hbError.getVolleyError() != null) {
                    // An HBError with no Volley error leaves both values null and ends up with the
                    // generic message.
                    title = getVolleyErrorTitle(context, hbError.getVolleyError());
                    if (TextUtils.isEmpty(title)) {
                        title = null;
                    }
                    message = getVolleyErrorMessage(context, hbError.getVolleyError());
                    if (TextUtils.isEmpty(message)) {
                        message = null;
                    }
                }
            } else if (throwable instanceof VolleyError){
                VolleyError volleyError = (VolleyError) throwable;
                title = getVolleyErrorTitle(context, volleyError);
                if (TextUtils.isEmpty(title)) {
                    title = null;
                }
                message = getVolleyErrorMessage(context, volleyError);
                if (TextUtils.isEmpty(message)) {
                    message = null;
                }
            } else if (throwable instanceof TimeoutException) {
                title = context.getString(R.string.title_connection_timeout);
                message = context.getString(R.string.msg_connection_timeout);
            } else if (throwable instanceof PinExceptions.RequiredPinException
                    || throwable instanceof PinExceptions.IncorrectPinException
                    || throwable instanceof PinExceptions.PinTriesExceededException) {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    title = context.getString(R.string.something_wrong_title);
                    message = throwable.getMessage();
                }
            } else if (throwable instanceof UnexpectedException) {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    message = throwable.getMessage();
                }
            }
        }

        // Any case still without a message, including unhandled throwable types and client errors,
        // gets the generic text and is reported to RemoteLogger. For example, an HBError wrapping
        // a ClientError gets a null title and message here, so the user sees "something went
        // wrong" with no title.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.something_went_wrong);
            RemoteLogger.getInstance().logError("caught_exception",
                    "[showNetworkErrorDialog]",
                    throwable);
        }

        LogUtils.d(TAG, "[showNetworkErrorDialog] Rephrased: " + title + ": " + message);

        showAlertDialog(context, title, message, listener);
    }

    /**
     * Maps Volley error subclasses to friendly messages. ClientError and any unmatched type return
     * null, which the caller replaces with the generic message.
     */
    private static String getVolleyErrorMessage(@NonNull Context context, @NonNull VolleyError volleyError) {
        if (volleyError instanceof NoConnectionError) {
            // Network connection error
            return context.getString(R.string.no_connection_message);
        } else if (volleyError instanceof ClientError) {
            // 400s error
            return null; // Handled by showErrorFromServerDialog(,,) method.
        } else if (volleyError instanceof ServerError) {
            // 500s error
            return context.getString(R.string.msg_server_error_friendly);
        } else if (volleyError instanceof TimeoutError) {
            // Time-out error
            return context.getString(R.string.msg_connection_timeout);
        } else if (volleyError instanceof AuthFailureError) {
            // Authorization error
            return context.getString(R.string.msg_auth_failed);
        }
        // Only unmatched types reach this debug log; ClientError returns earlier with null.
        LogUtils.d(TAG, "[getFriendlyVolleyErrorMessage] Unhandled volleyError: " + volleyError.getMessage());
        return null;
    }

    /**
     * Mirrors getVolleyErrorMessage for titles. ClientError and unmatched types return null, which
     * leaves the alert without a title.
     */
    private static String getVolleyErrorTitle(@NonNull Context context, @NonNull VolleyError volleyError) {
        if (volleyError instanceof NoConnectionError) {
            // Network connection error
            return context.getString(R.string.no_connection_title);

        } else if (volleyError instanceof ClientError) {
            // 400s error
            return null; // Handled by showErrorFromServerDialog(,,) method.

        } else if (volleyError instanceof ServerError) {
            // 500s error
            return context.getString(R.string.title_server_error_friendly);

        } else if (volleyError instanceof TimeoutError) {
            // Time-out error
            return context.getString(R.string.title_connection_timeout);

        } else if (volleyError instanceof AuthFailureError) {
            // Authorization error
            return context.getString(R.string.title_auth_failed);

        }

        return null;
    }

    /**
     * Callback for the address prompt; confirm() runs before MapsActivity is started.
     */
    public interface DialogClickListener {
        void confirm();
    }

    /**
     * Raw Dialog from the card-validation layout, placed at the bottom at full width with a
     * transparent window background, so only the layout's own drawing shows.
     */
    public static void displayCouponValidationError(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_credit_card_validation);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The layout must be set after setContentView; the window's size is applied to the content
        // that is already set.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View okay = dialog.findViewById(R.id.okay_button);
        okay.setOnClickListener((v)->dialog.dismiss());
        dialog.show();
    }

    /**
     * Top-up prompt when the balance can't cover checkout. totalPrice fills the placeholder in the
     * content string; Top Up runs the caller's listener and Dismiss just closes.
     */
    public static void showDortedorBalanceIsInsufficientToCheckoutDialog(Context context,
                                                                       String totalPrice,
                                                                       DialogInterface.OnClickListener listener) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setTitle(R.string.dialog_title_top_up);
        builder.setMessage(context.getString(R.string.sumo_top_up_dialog_content, totalPrice));
        builder.setPositiveButton(R.string.top_up, listener);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.green));
        builder.setNegativeButton(R.string.dismiss,(dialog, which) -> {
            dialog.dismiss();
        });
        showBuilderIfActive(context, builder);
    }

    /**
     * Same as the checkout variant, but the caller supplies the full message text.
     */
    public static void showDortedorBalanceIsInsufficientToTransferDialog(Context context,
                                                                       String message,
                                                                       DialogInterface.OnClickListener listener) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setTitle(R.string.dialog_title_top_up);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.top_up, listener);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.green));
        builder.setNegativeButton(R.string.dismiss,(dialog, which) -> {
            dialog.dismiss();
        });
        showBuilderIfActive(context, builder);
    }

    /**
     * address must be non-null because its address string is read first and formatted into the
     * confirmation message.
     */
    public static void showDeleteAddressConfirmDialog(Context context, Address address,
                                                      DialogInterface.OnClickListener clickListener) {
        String currentAddressString = address.getAddressString();
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setTitle(R.string.delete_address);
        builder.setMessage(String.format(context.getString(R.string.delete_address_message),
                        currentAddressString));
        // Cancel has a null listener; only the Delete button runs the caller's listener.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete_address, clickListener);
        showBuilderIfActive(context, builder);
    }

    public static void showDeleteCardConfirmDialog(Context context, DialogInterface.OnClickListener clickListener) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setMessage(R.string.delete_payment_device_confirmation);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, clickListener);
        showBuilderIfActive(context, builder);
    }

    /**
     * Title and message are both resources, passed to the resource-id showAlertDialog overload.
     */
    public static void showDeliveryTimeNotSetDialog(Context context) {
        showAlertDialog(context, R.string.delivery_time_not_set_title, R.string.delivery_time_not_set_description);
    }

    /**
     * OK dismisses first and then calls the optional listener; Dismiss only closes. No
     * setCancelable call is made, so the builder's default applies.
     */
    public static void showPermissionSettingDialog(Context context,
                                                   @StringRes int message,
                                                   DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, R.style.AlertDialog_App)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (listener != null) {
                        listener.onClick(dialogInterface, i);
                    }
                })
                .setNegativeButton(R.string.dismiss, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    /**
     * Same dismiss-then-callback pattern as the permission dialog, but not cancelable, so a button
     * must be chosen.
     */
    public static void showMembershipDeleteDialog(Context context,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, R.style.AlertDialog_App)
                .setMessage(R.string.membership_card_delete_msg)
                .setPositiveButton(R.string.membership_card_delete, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (listener != null) {
                        listener.onClick(dialogInterface, i);
                    }
                })
                .setNegativeButton(R.string.membership_card_cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Raw centred dialog from dialog_notify. The okay_button view is cast to TextView to set its
     * label, so that view must be a TextView in the layout.
     */
    public static void showNotifyDialog(Context context, String title, String message, String okText, View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_notify);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        ((TextView) dialog.findViewById(R.id.okay_button)).setText(okText);
        View okay = dialog.findViewById(R.id.okay_button);
        // Dismisses before running the optional listener, so the listener runs after the dialog is
        // already closing.
        okay.setOnClickListener((v) -> {
            dialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Not-cancelable choice after a failed redeem. Each button dismisses and then calls its own
     * listener if one is given; it is shown without the finishing-Activity check.
     */
    public static void showRedeemErrorDialog(Context context, String message, DialogInterface.OnClickListener tryAgainClickListener, DialogInterface.OnClickListener noThanksClickListener) {
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveColor(ContextCompat.getColor(context, R.color.shamrock_03));
        builder.setPositiveButton(R.string.try_again, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (tryAgainClickListener != null) {
                tryAgainClickListener.onClick(dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.no_thanks, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (noThanksClickListener != null) {
                noThanksClickListener.onClick(dialogInterface, i);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builder setters return the builder, so the whole setup is chained. Both buttons use the same
     * colour.
     */
    public static void showContinueSearchDishSearchDialog(Context context,
                                                          @NonNull DialogInterface.OnClickListener onContinueClickListener,
                                                          @NonNull DialogInterface.OnClickListener onCancelClickListener) {
        int color = ContextCompat.getColor(context, R.color.shamrock_03);
        SimpleDialogBuilder dialog = new SimpleDialogBuilder(context);
        dialog.setPositiveColor(color)
                .setNegativeColor(color)
                .setTitle(R.string.foodsearch_dishes_dialog_header)
                .setMessage(R.string.foodsearch_dishes_dialog_message)
                .setPositiveButton(R.string.foodsearch_dishes_dialog_positive_button, onContinueClickListener)
                .setNegativeButton(R.string.foodsearch_dishes_dialog_negative_button, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Called with no null check, relying on the @NonNull contract.
                    onCancelClickListener.onClick(dialogInterface, i);
                })
                .setCancelable(false);
        showBuilderIfActive(context, dialog);
    }

    /**
     * Shows a BottomPopUp saying several stores can be shopped at once, with an OK label and no
     * action attached.
     */
    public static void showGroceriesSecondItemAddedPopup(Context context) {
        BottomPopUp bottomPopUp = new BottomPopUp(context);
        bottomPopUp.setDescription(R.string.shop_multiple_stores);
        bottomPopUp.setPositiveBtnText(R.string.label_okay_got_it);
        bottomPopUp.show();
    }
}
