/*
 * Screen for changing an existing PIN. The PIN change view hands the old and new values to
 * changePin, which shows the shared loading dialog, calls the Dortedor singleton on a new thread
 * and sends the outcome to showResult. showResult posts to the UI thread, where the view shows
 * success or the exception message. The loading dialog is dismissed in finally, so it closes
 * whether the call returns or throws, and the done button only finishes the host activity.
 */
package com.dortedor.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortedor.core.Dortedor;
import com.dortedor.core.R;
import com.dortedor.core.view.PinChangeEvent;
import com.dortedor.core.view.PinChangeView;

import org.jetbrains.annotations.NotNull;

public class ChangePinFragment extends DorteDorBaseFragment {
    private static final String TAG = ChangePinFragment.class.getName();

    private PinChangeView pinChangeView;
    private Button doneButton;

    public ChangePinFragment() {
    }

    public static Fragment newInstance() {
        return new ChangePinFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinChangeView = view.findViewById(R.id.pin_change_view);
        pinChangeView.setListener(new PinChangeEvent() {
            @Override
            public void onChangePin(@NotNull String oldValue, @NotNull String newValue) {
                changePin(oldValue, newValue);
            }
        });

        doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_change_pin;
    }

    private void changePin(String oldPin, String newPin) {
        showLoadingDialog();
        // The Dortedor call runs on its own thread so the UI thread stays free while it works;
        // both the result and any failure are handed to showResult from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Arguments go in as (newPin, oldPin), the reverse of this method's own
                    // parameter order.
                    boolean result = Dortedor.getInstance().changePin(newPin, oldPin);
                    showResult(result, null);

                } catch (Exception e) {
                    // Any exception counts as failure, and its message, which may be null, becomes
                    // the text passed to showError.
                    showResult(false, e.getMessage());

                } finally {
                    dismissLoadingDialog();
                }
            }
        }).start();
    }

    private void showResult(boolean result, String msg) {
        // Checked on the worker thread before calling getActivity(), which returns null once the
        // fragment is detached; when the check fails the result is dropped without any UI.
        if(!isSafe()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the UI thread because the fragment may detach or the activity may
                // start finishing between posting and running.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (result) {
                    pinChangeView.showSuccessful();

                } else {
                    pinChangeView.showError(msg);

                }
            }
        });
    }
}
