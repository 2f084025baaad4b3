/*
 * Wraps a themed Dialog that shows a rotating image and a message over a dimmed activity. Both
 * constructors build the same window: centered, dimmed at 0.8 and not closed by outside touches,
 * but only the first sets the message text. showDialog starts the rotation and shows the dialog
 * unless the activity is finishing, and hideDialog dismisses it; both catch exceptions and log
 * them. The activity is kept only to check isFinishing before showing.
 */
package com.dortedor.core.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortedor.core.R;

public class LoadingDialog {
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private Activity activity;
    private Dialog dialog;
    private ImageView loadingImage;
    private Animation rotateAnimation;

    @SuppressLint("InflateParams")
    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.LoadingTheme);
        // Inflated with a null parent, hence the InflateParams suppression; the dialog's window
        // supplies layout params once setContentView runs.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        TextView tv_content_mess = (TextView) dialogView.findViewById(R.id.tv_content_mess);
        tv_content_mess.setText(message);
        loadingImage = (ImageView) dialogView.findViewById(R.id.ivLoading);
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_around_center_point);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Window.setFlags changes only the bits named in the mask. Because FLAG_NOT_TOUCHABLE and
        // FLAG_NOT_TOUCH_MODAL are different bits, this call clears FLAG_NOT_TOUCH_MODAL and does
        // not set FLAG_NOT_TOUCHABLE.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // dimAmount ranges from 0 (no dim) to 1 (fully dark) and is written into the attributes
        // object before the dialog is first shown.
        window.getAttributes().dimAmount = 0.8F;
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setContentView(dialogView);
    }

    @SuppressLint("InflateParams")
    public LoadingDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.LoadingTheme);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        // This constructor gives the message view no text, so whatever the layout defines is
        // shown.
        TextView tv_content_mess = (TextView) dialogView.findViewById(R.id.tv_content_mess);
        this.loadingImage = ((ImageView) dialogView.findViewById(R.id.ivLoading));
        this.rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_around_center_point);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getAttributes().dimAmount = 0.8F;
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setContentView(dialogView);
    }

    public void setCancelable(boolean cancelable) {
        if(dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        if(dialog != null && listener != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    /**
     * Unlike the setters above, there is no null check here; both constructors always assign
     * dialog, and nothing in the class nulls it.
     */
    public void setDimAmount(float value) {
        Window window = this.dialog.getWindow();
        window.getAttributes().dimAmount = value;
    }

    public void showDialog() {
        try {
            // Showing is skipped for a finishing activity; other failures from show() land in the
            // catch and are only logged.
            if (!this.activity.isFinishing()) {

                // The runnable is run synchronously on the calling thread, so the animation starts
                // just before show().
                new Runnable() {
                    public void run() {
                        loadingImage.startAnimation(rotateAnimation);
                    }
                }.run();

                this.dialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public boolean isShowing() {
        if(this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public void hideDialog() {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void cancelDialog() {
        // Unlike dismiss, cancel fires the OnCancelListener set through setOnCancelListener. It is
        // attempted only while the dialog is showing, and any failure is ignored.
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
