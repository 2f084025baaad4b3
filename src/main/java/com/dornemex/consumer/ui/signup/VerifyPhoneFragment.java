/*
 * Lets the user enter the SMS code sent to their phone and submits it once all digits are in. A
 * hidden EditText collects the typed or auto-retrieved code, and each change mirrors its
 * characters into six display TextViews; at full length the code goes to
 * VerifyPhonePresenter.updateVerification. The presenter reports back through the VerifyPhoneView
 * callbacks: create-verification results update the remaining SMS count and verification id, a
 * successful update either logs in or finishes the activity with RESULT_OK, and failures show the
 * server's error description. A 30-second progress animation keeps the resend button disabled
 * between requests, and the SMS receiver is registered only between onResume and onPause.
 */
package com.dornemex.consumer.ui.signup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.broadcast.HBSMSBroadcastReceiver;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.NonHidingKeyboardEditText;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CreateVerificationResponse;
import com.dornemex.core.network.response.VerificationErrorResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VerifyPhoneFragment extends BaseFragment implements HBSMSBroadcastReceiver.Listener, VerifyPhoneView {

    /**
     * This is how long the resend button stays disabled after the view appears or after a resend.
     * It is also the duration of the progress bar animation.
     */
    private static final long resendDurationMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * This is the one-second delay between showing the verification-completed notice and running
     * completeVerification.
     */
    private static final long loginDelayMillis = TimeUnit.MILLISECONDS.toMillis(1000);

    /**
     * This is the number of digits in a complete code, loaded from R.integer.max_code_length in
     * onViewCreated. The text watcher submits when the input reaches this length.
     */
    private static int maxCodeLength;

    @BindView(R.id.edit_token) NonHidingKeyboardEditText editToken;
    @BindView(R.id.label_error_message) TextView labelErrorMessage;
    @BindView(R.id.label_attempts_left) TextView labelAttemptsLeft;
    @BindView(R.id.label_phone_number) TextView labelPhoneNumber;
    @BindView(R.id.button_resend) Button buttonResend;
    @BindView(R.id.progress_bar) ProgressBar resendProgress;

    /**
     * These are the display cells for the code digits; cell i shows the i-th character typed into
     * editToken.
     */
    @BindViews({
            R.id.text_verification_code_1,
            R.id.text_verification_code_2,
            R.id.text_verification_code_3,
            R.id.text_verification_code_4,
            R.id.text_verification_code_5,
            R.id.text_verification_code_6})
    List<TextView> textVerificationCodes;

    /**
     * Each cell has an underline, which turns red on a failed verification and goes back to grey
     * when the fields are cleared.
     */
    @BindViews({
            R.id.input_under_line_1,
            R.id.input_under_line_2,
            R.id.input_under_line_3,
            R.id.input_under_line_4,
            R.id.input_under_line_5,
            R.id.input_under_line_6})
    List<View> inputUnderLineViews;

    /**
     * initArguments replaces this with the argument value, which is 0 if the key is missing. It is
     * updated again from each create-verification response or error.
     */
    private int smsCountRemaining = 3;    // default sms limit
    private String countryCallingCode = "";
    private String phoneNumber = "";
    /**
     * This is the server id for the current verification. It is replaced by the id in each
     * successful create-verification response, and submitVerificationCode sends whichever id is
     * current.
     */
    private int verificationId;
    private int tab = 0;
    private String email;
    private boolean isDoLoginAfterVerified = true;
    private String fromPage;
    private boolean autoPopulateOtp;

    private VerifyPhonePresenter presenter;
    private HBSMSBroadcastReceiver smsReceiver;

    /**
     * All values travel in the arguments bundle and are read back by initArguments under the same
     * keys. The login flag and source page use PhoneVerificationActivity's extra-key constants.
     */
    public static VerifyPhoneFragment newInstance(int tab, String email, String countryCallingCode, String phoneNumber, int verificationId, int smsCountRemaining, boolean isDoLoginAfterVerified, String fromPage, boolean autoPopulateOtp) {
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();

        Bundle args = new Bundle();
        args.putInt("EXTRA_TAB", tab);
        args.putString("EXTRA_EMAIL", email);
        args.putString("KEY_COUNTRY_CALLING_CODE", countryCallingCode);
        args.putString("KEY_PHONE_NUMBER", phoneNumber);
        args.putInt("KEY_VERIFICATION_ID", verificationId);
        args.putInt("KEY_SMS_COUNT_REMAINING", smsCountRemaining);
        args.putBoolean("KEY_AUTO_POPULATE_OTP", autoPopulateOtp);
        args.putBoolean(PhoneVerificationActivity.EXTRA_IS_DO_LOGIN_AFTER_VERIFIED, isDoLoginAfterVerified);
        args.putString(PhoneVerificationActivity.EXTRA_FROM_PAGE, fromPage);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        showPhoneNumber();
        // With no SMS left, updateAttemptsLeft hides the resend button and the progress bar, and
        // the countdown is not started.
        updateAttemptsLeft(smsCountRemaining);
        if (smsCountRemaining > 0) startResendCountdown();

        presenter = new VerifyPhonePresenter(
                this,
                fromPage,
                ApplicationEx.getInstance().getNetworkService().getVerificationService(),
                ApplicationEx.getInstance().getNetworkService().getCartService(),
                Repository.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getLocalCartActor(),
                AnalyticsHandler.getInstance(),
                getSession(),
                RemoteLogger.getInstance(),
                CartManager.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper());

        editToken.requestFocus();
        editToken.setOnBackListener(() -> navigateBack());

        maxCodeLength = getResources().getInteger(R.integer.max_code_length);

        // The SMS Retriever is started only when the caller asked for auto-filled codes. The
        // receiver below is created either way and registered in onResume.
        if (autoPopulateOtp) {
            startSmsRetriever2();
        }

        smsReceiver = new HBSMSBroadcastReceiver(this);
    }

    private void navigateBack() {
        getActivity().onBackPressed();
    }

    private void startSmsRetriever2() {
        if (!isSafe()) return;
        showLoadingView();

        SmsRetrieverClient client = SmsRetriever.getClient(getContext());

        // The retrieved SMS arrives through the registered HBSMSBroadcastReceiver.
        Task<Void> task = client.startSmsRetriever();

        // Success, failure and cancellation each dismiss the loading dialog, and the complete
        // listener dismisses it as well. A failure is also logged.
        task.addOnSuccessListener(v -> onSmsRetrieverSuccess(v))
                .addOnFailureListener(e -> onSmsRetrieverFailure(e))
                .addOnCanceledListener(() -> dismissLoadingView())
                .addOnCompleteListener(task1 -> onSmsRetrieverComplete(task1));
    }

    private void onSmsRetrieverSuccess(Void v) {
        dismissLoadingView();
    }

    private void onSmsRetrieverFailure(Exception e) {
        dismissLoadingView();
        LogUtils.e(TAG, e);
    }

    private void onSmsRetrieverComplete(Task task1) {
        dismissLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();

        UIUtils.showKeyboard(editToken, getActivity());

        presenter.trackScreenVerifyPhoneNumber();

        if (getActivity() != null) {
            // This restricts senders to those holding the SMS Retriever SEND permission. It is
            // paired with unregisterReceiver in onPause.
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            getActivity().registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
        }
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // This mirrors the registration in onResume, so SMS messages are received only while
            // the fragment is resumed.
            getActivity().unregisterReceiver(smsReceiver);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is created only in onViewCreated, so the same instance is used again if
        // the fragment resumes after this unsubscribe.
        presenter.unsubscribe();
    }

    @OnTextChanged(value = R.id.edit_token,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onVerificationCodeAfterTextChanged() {
        // This is the index of the last typed character, or -1 when the field is empty. For
        // example, with "123" typed, cell 2 gets "3" and cell 3 is blanked.
        int lastResolvedIndex = editToken.getText().length() - 1;

        if (lastResolvedIndex >= 0) {
            String character = editToken.getText().toString().substring(lastResolvedIndex, lastResolvedIndex + 1);
            textVerificationCodes.get(lastResolvedIndex).setText(character);
        }

        int nextResolvedIndex = lastResolvedIndex + 1;
        // When a character is deleted, lastResolvedIndex drops by one and this line blanks the
        // cell that showed it. The bound check keeps a full code from touching a cell past the
        // last one.
        if (nextResolvedIndex < maxCodeLength) {
            // set next fields to blank to overwrite previous attempts
            textVerificationCodes.get(nextResolvedIndex).setText("");
        }

        // Reaching exactly maxCodeLength submits the code at once, with no separate confirm step.
        // Filling from onRetrievedMessageSuccess also arrives here through setText.
        if (editToken.getText().length() == maxCodeLength) {
            submitVerificationCode(editToken.getText().toString());
        }
    }

    @OnClick(R.id.button_resend)
    void resendVerificationToken() {
        presenter.trackPhoneVerificationResend();

        // The button stays disabled until the countdown animation ends. With one SMS left, this
        // resend uses the last one, so the button is hidden instead of counting down again.
        buttonResend.setEnabled(false);
        clearCodeFields();
        if (smsCountRemaining == 1) {
            buttonResend.setVisibility(View.GONE);
        } else {
            resendProgress.setVisibility(View.VISIBLE);
            // This is posted to the progress bar's queue so that the reset and the new countdown
            // run after the visibility change.
            resendProgress.post(() -> resetResendProgress());
        }

        // Requests new sms code from server.
        presenter.createVerification(countryCallingCode, phoneNumber, email);
    }

    private void resetResendProgress() {
        resendProgress.setProgress(0);
        startResendCountdown();
    }

    @OnClick({
            R.id.text_verification_code_1,
            R.id.text_verification_code_2,
            R.id.text_verification_code_3,
            R.id.text_verification_code_4,
            R.id.text_verification_code_5,
            R.id.text_verification_code_6})
    void onClickCodesContainer() {
        UIUtils.showKeyboard(editToken, getActivity());
    }

    private void submitVerificationCode(String token) {
        if (!isSafe()) return;
        presenter.updateVerification(verificationId, token, email);
    }

    private void clearCodeFields() {
        // Clearing editToken fires the text watcher with an empty field, which blanks cell 0. The
        // loop then blanks every cell.
        editToken.setText("");
        for (TextView textView : textVerificationCodes) {
            textView.setText("");
        }
        setCodeUnderLineError(false);
        labelErrorMessage.setText("");
    }

    private void setCodeUnderLineError(boolean isError) {
        for (View view : inputUnderLineViews) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), isError ? R.color.red : R.color.grey));
        }
    }

    private void startResendCountdown() {
        // The progress property is animated from 0 to the bar's maximum over resendDurationMillis.
        // Only onAnimationEnd acts, by hiding the bar and enabling resend.
        ObjectAnimator animator = ObjectAnimator.ofInt(resendProgress, "progress", 0, resendProgress.getMax())
                .setDuration(resendDurationMillis);

        animator.addUpdateListener(animation -> onResendProgressUpdate(animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resendProgress.setVisibility(View.GONE);
                buttonResend.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    private void onResendProgressUpdate(ValueAnimator animation) {
        // The animated value is the int progress between 0 and getMax(), produced by
        // ObjectAnimator.ofInt.
        int value = (int) animation.getAnimatedValue();
        resendProgress.setProgress(value);
    }

    private void updateAttemptsLeft(int count) {
        // A count of zero hides the resend controls and clears the label. Any other count is
        // inserted as a string into R.string.attempts_left; for example, 2 fills that text with
        // "2".
        if (count == 0) {
            labelAttemptsLeft.setText("");
            buttonResend.setVisibility(View.GONE);
            resendProgress.setVisibility(View.GONE);
        } else {
            labelAttemptsLeft.setText(String.format(getString(R.string.attempts_left), String.valueOf(count)));
        }
    }

    private void showPhoneNumber() {
        // The calling code and the number are joined by a space, so "+1" and "5551234" display as
        // "+1 5551234".
        String formattedPhone = countryCallingCode + " " + phoneNumber;
        labelPhoneNumber.setText(formattedPhone);
    }

    @Override
    public void initArguments() {
        // Missing int and boolean keys fall back to 0 and false. The exception is the login flag,
        // which defaults to true as it does in PhoneVerificationActivity.
        tab = getArguments().getInt("EXTRA_TAB");
        email = getArguments().getString("EXTRA_EMAIL");
        countryCallingCode = getArguments().getString("KEY_COUNTRY_CALLING_CODE");
        phoneNumber = getArguments().getString("KEY_PHONE_NUMBER");
        verificationId = getArguments().getInt("KEY_VERIFICATION_ID");
        smsCountRemaining = getArguments().getInt("KEY_SMS_COUNT_REMAINING");
        isDoLoginAfterVerified = getArguments().getBoolean(PhoneVerificationActivity.EXTRA_IS_DO_LOGIN_AFTER_VERIFIED, true);
        fromPage = getArguments().getString(PhoneVerificationActivity.EXTRA_FROM_PAGE);
        autoPopulateOtp = getArguments().getBoolean("KEY_AUTO_POPULATE_OTP");
    }

    @Override
    public void showLoadingView() {
        if (!isSafe()) return;
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        if (!isSafe()) return;
        dismissLoadingDialog();
    }

    @Override
    public void onCreateVerificationSuccess(@NonNull CreateVerificationResponse response) {
        // A new SMS was sent. The remaining count and the verification id both come from the
        // response, and the next submitted code uses this id.
        smsCountRemaining = response.getSmsCountRemaining();
        updateAttemptsLeft(smsCountRemaining);
        verificationId = response.getId();

        presenter.trackPhoneVerificationSuccessful();
    }

    @Override
    public void onCreateVerificationFail(@NonNull Throwable error) {
        // The error message is parsed as a JSON VerificationErrorResponse. When that yields null,
        // the error is only logged and tracked with its raw message, and the count stays as it
        // was.
        VerificationErrorResponse errorResponse = JsonUtils.getInstance().fromJson(error.getMessage(), VerificationErrorResponse.class);

        if (errorResponse != null) {
            labelErrorMessage.setText(errorResponse.getDescription());
            smsCountRemaining = errorResponse.getTokenSmsAttemptsRemaining();
            updateAttemptsLeft(smsCountRemaining);

            presenter.trackPhoneVerificationFailed(errorResponse.getDescription());
        } else {
            LogUtils.e(TAG, error);

            presenter.trackPhoneVerificationFailed(error.getMessage());
        }
    }

    @Override
    public void onUpdateVerificationSuccess(@NonNull LoginResponse response) {
        NotificationBarUtils.Notification
                .Builder
                .notice()
                .message(R.string.phone_verification_completed)
                .show();

        // Input is disabled so the user cannot type a new code while completeVerification waits
        // loginDelayMillis.
        editToken.setEnabled(false);
        new Handler().postDelayed(() -> completeVerification(response), loginDelayMillis);
    }

    private void completeVerification(@NonNull LoginResponse response) {
        // If login was requested, the presenter handles it and reports back through onLoginSuccess
        // or onLoginFail. Otherwise the activity returns RESULT_OK to its caller, provided the
        // fragment is still safe and the activity is not finishing.
        if (isDoLoginAfterVerified) {
            presenter.login(response);
        } else if (isSafe() && !getActivity().isFinishing()) {
            presenter.agreeDorteDorTermsConditions();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onUpdateVerificationFail(@NonNull Throwable error) {
        if (!isSafe()) return;

        VerificationErrorResponse errorResponse = JsonUtils.getInstance().fromJson(error.getMessage(), VerificationErrorResponse.class);
        if (errorResponse != null) {
            labelErrorMessage.setText(errorResponse.getDescription());
            // If either counter is zero, updateAttemptsLeft(0) hides the resend controls. Other
            // counts leave the label unchanged.
            if (errorResponse.getTokenSmsAttemptsRemaining() == 0
                    || errorResponse.getVerifyAttemptsRemaining() == 0) {
                updateAttemptsLeft(0);
            }
        }

        LogUtils.e(TAG, error);

        // Every failure, parsed or not, turns the underlines red and reopens the keyboard. The
        // typed code is left in place.
        setCodeUnderLineError(true);
        UIUtils.showKeyboard(editToken, getActivity());
    }

    @Override
    public void onLoginSuccess() {
        LogUtils.i(TAG, "logged in successfully");
        BroadcastHandler.sendLoggedInEvent();

        presenter.agreeDorteDorTermsConditions();

        // The home screen opens on the tab passed in through the arguments, which defaults to 0.
        getActivity().finish();
        startActivity(BaseActivity.getHomeScreenIntent(getActivity(), tab));
    }

    @Override
    public void onLoginFail(@NonNull Throwable error) {
        // Only the loading dialog is dismissed and a login error event broadcast; the fragment
        // stays open.
        dismissLoadingDialog();
        LogUtils.e(TAG, "an error occurred", error);

        BroadcastHandler.sendLoginErrorEvent();
    }

    @Override
    public void onRetrievedMessageSuccess(String message) {
        if (!isSafe()) return;
        // Only a non-empty message exactly maxCodeLength long is used, and anything else is
        // ignored. The loop fills each display cell, then setText triggers the text watcher, which
        // submits the full code.
        if (!TextUtils.isEmpty(message) && message.length() == maxCodeLength) {
            clearCodeFields();

            for (int i = 0; i < textVerificationCodes.size(); i++) {
                textVerificationCodes.get(i).setText(String.valueOf(message.charAt(i)));
            }
            editToken.setText(message);
        }
    }
}
