/*
 * Screen for setting a first PIN, with an optional reminder section. The setup view passes the
 * chosen PIN to setPin, which shows the loading dialog, calls the Dortedor singleton on a new
 * thread and reports through showResult. showResult posts success or the exception message to the
 * view on the UI thread. The done button finishes the host activity, and the EXTRA_SHOW_REMINDER
 * argument set by newInstance decides what checkShowReminderView receives.
 */
package com.dortedor.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortedor.core.Dortedor;
import com.dortedor.core.R;
import com.dortedor.core.view.PinSetupView;

import org.jetbrains.annotations.NotNull;

public class SetupPinFragment extends DorteDorBaseFragment {
    public static final String EXTRA_SHOW_REMINDER = "extra_show_reminder";
    private static final String TAG = SetupPinFragment.class.getName();

    private PinSetupView pinSetupView;
    private Button doneButton;

    public SetupPinFragment() {
    }

    public static Fragment newInstance(boolean showReminder) {
        SetupPinFragment fragment = new SetupPinFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_REMINDER, showReminder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinSetupView = view.findViewById(R.id.pin_reminder_view);
        pinSetupView.setListener(new PinSetupView.PinEvent() {
            @Override
            public void onSetPin(@NotNull String value) {
                setPin(value);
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

        Bundle args = getArguments();
        // Without arguments, checkShowReminderView is never called and the view keeps its layout
        // default.
        if (args == null) {
            return;
        }
        // A missing key reads as false.
        boolean showReminder = args.getBoolean(EXTRA_SHOW_REMINDER, false);
        pinSetupView.checkShowReminderView(showReminder);
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_set_pin;
    }

    private void setPin(String value) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = Dortedor.getInstance().setPin(value);
                    showResult(result, null);

                } catch (Exception e) {
                    // Exceptions are reported as failure with their message, which may be null.
                    showResult(false, e.getMessage());

                } finally {
                    // This runs after showResult has only posted its UI work, whether the Dortedor
                    // call returned or threw.
                    dismissLoadingDialog();
                }
            }
        }).start();
    }

    private void showResult(boolean result, String msg) {
        // Checked on the worker thread; the posted runnable checks the activity again because it
        // may be finishing by the time it runs.
        if(!isSafe()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(activity == null || activity.isFinishing()) {
                    return;
                }
                if (result) {
                    pinSetupView.showSuccessful();

                } else {
                    pinSetupView.showError(msg);

                }
            }
        });
    }
}
