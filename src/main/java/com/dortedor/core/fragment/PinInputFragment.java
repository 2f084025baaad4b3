/*
 * Screen that asks for the PIN and reacts to the outcome through the PinListener callbacks. A
 * submitted PIN goes to the Dortedor singleton on a new thread, with this fragment as the
 * listener. incorrectPin and pinTriesExceeded post an error or a reset prompt to the UI thread,
 * and success finishes the host activity. The reset action opens ResetPinActivity with request
 * code 100, and a RESULT_OK return for that code resets the input view. Arguments from newInstance
 * can open the screen already in the tries-exceeded state.
 */
package com.dortedor.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortedor.core.Dortedor;
import com.dortedor.core.R;
import com.dortedor.core.activity.ResetPinActivity;
import com.dortedor.core.helpers.PinExceptionHandler;
import com.dortedor.core.view.PinFlowActions;
import com.dortedor.core.view.PinInputFlowView;

import org.jetbrains.annotations.NotNull;

public class PinInputFragment extends DorteDorBaseFragment implements PinExceptionHandler.PinListener {

    /**
     * These are the argument keys and exception type codes; only TYPE_PIN_TRIES_EXCEEDED changes
     * the initial view, while TYPE_PIN_REQUIRED leaves it unchanged.
     */
    public static final String TYPE_EXCEPTION = "type_exception";
    public static final String TYPE_EXCEPTION_MSG = "type_exception_msg";
    public static final int TYPE_PIN_REQUIRED = 1;
    public static final int TYPE_PIN_TRIES_EXCEEDED = 2;

    private static final String TAG = PinInputFragment.class.getName();

    private PinInputFlowView pinInputFlowView;

    public PinInputFragment() {
    }

    public static Fragment newInstance(int exceptionType, String msg) {
        PinInputFragment fragment = new PinInputFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_EXCEPTION, exceptionType);
        args.putString(TYPE_EXCEPTION_MSG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinInputFlowView = view.findViewById(R.id.pinInputFlowView);
        pinInputFlowView.setListener(new PinFlowActions() {
            @Override
            public void onSubmit(@NotNull String pin) {
                submitPin(pin);
            }

            @Override
            public void onReset() {
                startResetPin();
            }
        });

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // Defaults to -1 when the key is absent, which matches neither type code, so the view
        // starts in its normal state.
        int exceptionType = args.getInt(TYPE_EXCEPTION, -1);
        String msgException = args.getString(TYPE_EXCEPTION_MSG);
        if (exceptionType == TYPE_PIN_TRIES_EXCEEDED) {
            pinInputFlowView.showResetPinError(msgException);
        }
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_pin_input;
    }

    private void submitPin(String value) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fragment is passed as the PinListener, so outcomes come back through its
                    // callbacks rather than a return value; the dialog is dismissed in finally
                    // once submitPin returns or throws.
                    Dortedor.getInstance().submitPin(value, PinInputFragment.this);
                } catch (Exception e) {
                    // An exception is shown as an incorrect PIN. toString() is used when the
                    // message is null, so this path never hands showError a null.
                    incorrectPin(e.getMessage() != null ? e.getMessage() : e.toString());
                } finally {
                    dismissLoadingDialog();
                }
            }
        }).start();
    }

    private void startResetPin() {
        // Request code 100 must match the case handled in onActivityResult.
        startActivityForResult(ResetPinActivity.newIntent(getContext()), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed reset leaves the input view untouched.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                pinInputFlowView.resetState();
                break;
            }
        }
    }

    @Override
    public void incorrectPin(String msg) {
        // This may be called from the worker thread, so the attachment check comes before
        // getActivity(), and the view update is posted to the UI thread.
        if(!isSafe()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pinInputFlowView.showError(msg);
            }
        });
    }

    @Override
    public void pinTriesExceeded(String msg) {
        if(!isSafe()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pinInputFlowView.showResetPinError(msg);
            }
        });
    }

    @Override
    public void success() {
        if(!isSafe()) {
            return;
        }
        getActivity().finish();
    }
}
