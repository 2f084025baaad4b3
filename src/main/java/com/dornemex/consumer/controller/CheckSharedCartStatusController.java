/*
 * Tells a logged-in food user that a shared cart session has ended, using one of two dialogs
 * depending on whether the cart still holds items. The version with items offers to clear every
 * brand cart. The dialog field stops a second dialog from opening while one is showing. The shared
 * status is cleared through the cart manager only after a dialog has been shown.
 */
package com.dornemex.consumer.controller;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.SimpleDialogBuilder;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.utils.LogUtils;

import rx.Observer;

public class CheckSharedCartStatusController {

    private static final String logTag = CheckSharedCartStatusController.class.getSimpleName();
    private Activity activity;
    private CartManager cartManager;
    private Session session;
    /**
     * Holds the last dialog shown, so checkSharedCartStatus can tell whether one is still on
     * screen.
     */
    private AlertDialog dialog;

    public CheckSharedCartStatusController(Activity activity,
                                           CartManager cartManager,
                                           Session session) {
        this.activity = activity;
        this.cartManager = cartManager;
        this.session = session;
    }

    /**
     * Uses the same guards as checkSharedCartStatus: only a logged-in food session with cart data
     * releases the lock.
     */
    public void removeLock(final CartData finalData) {
        if (!session.isLoggedIn() || !session.isFood() || finalData == null) {
            return;
        }

        cartManager.removeLock();
    }

    public void checkSharedCartStatus(final CartData finalData) {
        if (!session.isLoggedIn() || !session.isFood() || finalData == null) {
            return;
        }

        // Without a shared cart status there is nothing to announce.
        if (finalData.getSharedCartStatus() == null) {
            return;
        }

        // No dialog is built for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }

        // While a dialog is still showing, the call returns before clearing the status, so a later
        // call can still announce it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (cartManager.isEmpty()) {
            showEmptyCartDialog();
        } else {
            showCartItemsDialog();
        }

        // Runs only after a dialog has been shown, so an early return leaves the status in place.
        cartManager.removeSharedCartStatus();
    }

    private void showEmptyCartDialog() {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(activity);
        builder.setTitle(R.string.share_cart_ended_alert_title);
        builder.setMessage(R.string.share_cart_ended_alert_content_without_item_in_cart);
        builder.setPositiveColor(ContextCompat.getColor(activity, R.color.shamrock_03));
        builder.setPositiveButton(
                R.string.label_okay_got_it,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        dialog = builder.create();
        dialog.show();
    }

    private void showCartItemsDialog() {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(activity);
        builder.setTitle(R.string.share_cart_ended_alert_title);
        builder.setMessage(R.string.share_cart_ended_alert_content_has_item_in_cart);
        builder.setPositiveButton(
                R.string.confirm_continue_btn_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.setPositiveColor(ContextCompat.getColor(activity, R.color.red));
        builder.setNegativeButton(
                R.string.clear_cart_btn_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Subscribes with no scheduler change and closes the dialog without
                        // waiting; a failure to clear the carts is only logged.
                        cartManager.removeAllBrandCarts()
                                .subscribe(new Observer<Void>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e(logTag, e);
                                    }

                                    @Override
                                    public void onNext(Void aVoid) {
                                        logSuccess(aVoid);
                                    }

                                    public void logSuccess(Void aVoid) {
                                        LogUtils.d(logTag, "Remove brand carts success for Food cart.");
                                    }
                                });

                        dialog.dismiss();
                    }
                }
        );
        dialog = builder.create();
        dialog.show();
    }

}
