/*
 * Builds a full-width, dimmed, non-cancelable dialog around the lost-connection layout and lets
 * callers set its title and body, show it, and close it. The activity is held only through a weak
 * reference. showDialog checks it, so nothing is shown once the activity is gone or finishing.
 * hideDialog and cancelDialog swallow any exception from closing the dialog.
 */
package com.dornemex.consumer.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

import java.lang.ref.WeakReference;

public class DialogLostInternetConnection {

  @BindView(R.id.lost_connection_title)
  TextView title;

  @BindView(R.id.lost_connection_content)
  TextView content;

  private Dialog dialog;

  /**
   * Starts as an empty reference, so get() returns null until the constructor replaces it.
   */
  private WeakReference<Activity> activityRef = new WeakReference<>(null);

  public static DialogLostInternetConnection newInstance(@NonNull Activity activity) {
    return new DialogLostInternetConnection(activity);
  }

  private DialogLostInternetConnection(Activity activity) {
    activityRef = new WeakReference<>(activity);
    dialog = new Dialog(activity, R.style.LoadingTheme);
    LayoutInflater layoutInflater = LayoutInflater.from(activity);
    View view = layoutInflater.inflate(R.layout.layout_lost_internet_connection, null);
    // Binding must follow inflation so that title and content point into this view before
    // setMessage runs.
    ButterKnife.bind(this, view);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    WindowManager.LayoutParams windowParams = window.getAttributes();
    windowParams.dimAmount = 0.8f;
    dialog.setCanceledOnTouchOutside(false);
    // With both cancel paths off, the dialog closes only when code calls hideDialog or
    // cancelDialog.
    dialog.setCancelable(false);
    dialog.setContentView(view);
    window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
  }

  /**
   * A resource id of 0 hides the matching view instead of setting its text. For example,
   * setMessage(titleId, 0) shows only the title. Does nothing if the views were never bound.
   */
  public void setMessage(@StringRes int titleRes, @StringRes int contentRes) {
    if(title != null && content != null) {
      if (titleRes != 0) {
        title.setText(titleRes);
      }
      title.setVisibility(titleRes == 0 ? View.GONE : View.VISIBLE);

      if (contentRes != 0) {
        content.setText(contentRes);
      }
      content.setVisibility(contentRes == 0 ? View.GONE : View.VISIBLE);
    }
  }

  public void showDialog() {
    Activity activity = activityRef.get();
    if (activity != null && !activity.isFinishing()) {
      if (dialog != null) {
        dialog.show();
      }
    }
  }

  public boolean isShowing(){
    if(dialog != null){
      return dialog.isShowing();
    }
    return false;
  }

  /**
   * Any exception from dismiss is ignored, so callers need not check the dialog's state first.
   */
  public void hideDialog() {
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Exception ignore) {

    }
  }

  public void cancelDialog() {
    if(dialog != null && dialog.isShowing()) {
      try {
        dialog.cancel();
      } catch (Exception ignore) {
      }
    }
  }

}
