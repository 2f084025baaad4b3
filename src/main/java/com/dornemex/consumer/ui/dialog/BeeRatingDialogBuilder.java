/*
 * Builds a dialog for rating one bee, with texts for a shopper or a driver chosen from the bee's
 * integer role. setContent inflates and binds the layout, fills the texts and installs the
 * positive-button handler. show() must follow it, because show() keeps the shown AlertDialog and
 * enables the confirm button only while the rating bar is above zero. Confirming does three
 * things: it reports the rating to the Listener, sends it to the order service and records an
 * analytics event. The close image dismisses the dialog and notifies the Listener.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.BeeRatingInfo;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.view.BeeProfileView;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.LogUtils;

import rx.Subscriber;

public class BeeRatingDialogBuilder extends DialogBuilder {

    /**
     * Log tag for the rating request's failure and success messages.
     */
    private static final String TAG = BeeRatingDialogBuilder.class.getSimpleName();

    @BindView(R.id.bee_profile_view)
    BeeProfileView beeProfileView;

    @BindView(R.id.tv_title)
    TextView title;

    @BindView(R.id.tv_store_name)
    TextView storeNameTextView;

    @BindView(R.id.tv_order_date)
    TextView orderDate;

    /**
     * Filled in index order 0 to 2 by setContent with one checklist line each.
     */
    @BindViews(value = {R.id.tv_check_item_1, R.id.tv_check_item_2, R.id.tv_check_item_3})
    TextView[] checkItems;

    @BindView(R.id.bee_rating_bar)
    AppCompatRatingBar ratingBar;

    /**
     * May be null; every call on it is guarded.
     */
    private Listener listener;
    /**
     * Assigned only in show(), so the close handler does nothing before the dialog has been shown.
     */
    private AlertDialog dialog;

    /**
     * onRateBeeResult receives the profile view passed to setContent, the whole-star rating and
     * the resolved role; onDialogClosed fires only from the close image.
     */
    public interface Listener {
        void onRateBeeResult(BeeProfileView beeProfileView, int rate, Role role);

        void onDialogClosed();
    }

    public BeeRatingDialogBuilder(Context context) {
        super(context);
    }

    /**
     * The beeProfileView parameter differs from the bound field: it is handed back to the listener
     * and decides the analytics page name, while the field is the dialog's own header view.
     */
    public BeeRatingDialogBuilder setContent(@NonNull final BeeRatingInfo info,
                                             final Listener listener,
                                             final BeeProfileView beeProfileView) {

        final Bee bee = info.getBee();
        final String beeImageUrl = bee.getImageUrl();

        String formattedDeliveryDate = OrderFulfillmentUtils.getDeliveryTimeSlotText(
                getContext(), info.getDeliveryTimeslot());

        this.listener = listener;

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bee_rating, null, false);
        setView(contentView);
        // Bound fields stay null until this runs, so nothing may touch them before setContent.
        ButterKnife.bind(this, contentView);

        // A role equal to SHOPPER's ordinal picks the shopper variant; any other value gets the
        // driver or DELIVERER variant.
        int avatarRes = bee.getRole() == Role.SHOPPER.ordinal() ? R.drawable.shopper_avatar : R.drawable.driver_avatar;
        this.beeProfileView.setBeeProfileImage(beeImageUrl, avatarRes);
        this.beeProfileView.setBeeNameText(bee.getName());
        this.beeProfileView.setBeeRole(bee.getRole() == Role.SHOPPER.ordinal() ? Role.SHOPPER : Role.DELIVERER);

        title.setText(bee.getRole() == Role.SHOPPER.ordinal() ? R.string.bee_rating_title_shopper : R.string.bee_rating_title_driver);
        storeNameTextView.setText(info.getBrandName());
        orderDate.setText(formattedDeliveryDate);
        checkItems[0].setText(bee.getRole() == Role.SHOPPER.ordinal()
                ? R.string.bee_rating_shopper_check_list_1 : R.string.bee_rating_driver_check_list_1);
        checkItems[1].setText(bee.getRole() == Role.SHOPPER.ordinal()
                ? R.string.bee_rating_shopper_check_list_2 : R.string.bee_rating_driver_check_list_2);
        checkItems[2].setText(bee.getRole() == Role.SHOPPER.ordinal()
                ? R.string.bee_rating_shopper_check_list_3 : R.string.bee_rating_driver_check_list_3);

        setPositiveColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));
        setPositiveButton(bee.getRole() == Role.SHOPPER.ordinal() ? R.string.next : R.string.done, (dialog, which) -> {
            // A zero rating aborts the click, so no listener call, request or tracking happens.
            if (ratingBar.getRating() <= 0) {
                return;
            }

            if (listener != null) {
                // Role value 0 maps to SHOPPER and every other value to DELIVERER.
                Role role = bee.getRole() == 0 ?
                        Role.SHOPPER : Role.DELIVERER;

                // The float rating is truncated, so 3.5 stars would be reported as 3.
                listener.onRateBeeResult(
                        beeProfileView,
                        (int) ratingBar.getRating(),
                        role);
            }

            // No reason categories are sent (null last argument); the dialog is dismissed on both
            // completion and error, and the response status is only logged.
            ApplicationEx.getInstance().getNetworkService().getOrderService()
                    .rateBee(bee.getId(),
                            info.getFulfillmentId(),
                            bee.getRole(),
                            (int) ratingBar.getRating(),
                            null)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // This dialog is the click handler's DialogInterface parameter, not
                            // the dialog field.
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e(TAG, "Bee rating failed");
                            dialog.dismiss();
                        }

                        @Override
                        public void onNext(Object o) {
                            onRatingResponse((Response) o);
                        }

                        void onRatingResponse(Response response) {
                            if (response.isOk()) {
                                LogUtils.d(TAG, "Bee rating success");
                            } else {
                                LogUtils.d(TAG, "Bee rating failed");
                            }
                        }
                    });

            // Tracking runs immediately after subscribing, without waiting for the server
            // response.
            trackRating(bee, info, beeProfileView);
        });

        return this;
    }

    /**
     * A null profile view means the dialog came from the home page, otherwise from order details;
     * the rating is read again with the same truncation.
     */
    private void trackRating(final Bee bee, @NonNull final BeeRatingInfo info, final BeeProfileView beeProfileView) {
        String pageName = beeProfileView == null ? "Curated Homepage" : "Order Details Page";

        String beeTypeTracking = bee.getRole() == Role.SHOPPER.ordinal()
                ? "Shopper Bee Rating"
                : "Delivery Bee Rating";

        AnalyticsHandler.getInstance().trackBeeRating(
                pageName,
                beeTypeTracking,
                info.getFulfillmentId(),
                info.getBrandName(),
                bee.getId(),
                (int) ratingBar.getRating(),
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(),
                null
        );
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        // The positive button exists only once the dialog is shown, so it is disabled here rather
        // than in setContent.
        updateConfirmButton(dialog, false);
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating <= 0) {
                updateConfirmButton(dialog, false);
            } else {
                updateConfirmButton(dialog, true);
            }
        });
        return dialog;
    }

    @OnClick(R.id.close_img)
    public void onCloseButtonClick(View view) {
        // Guards against closing before show() or closing twice; the listener hears only about a
        // dismissal made here.
        if (dialog == null || !dialog.isShowing()) return;
        dialog.dismiss();
        if (listener != null) {
            listener.onDialogClosed();
        }
    }

    /**
     * Disabled text uses the translucent black colour, enabled text the same shamrock colour set
     * by setPositiveColor; returns quietly when no positive button exists.
     */
    private void updateConfirmButton(AlertDialog dialog, boolean enable) {
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if (btn == null) {
            return;
        }

        btn.setEnabled(enable);
        int color;
        if (enable) {
            color = ContextCompat.getColor(getContext(), R.color.shamrock_03);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.bee_black_with_alpha_30);
        }
        btn.setTextColor(color);
    }
}
