/*
 * Lets a user change their password from settings. The three password fields are filtered against
 * whitespace and feed a reactive check that enables the save button only while all three hold
 * text. That check is subscribed in onResume and dropped in onPause, so it runs only while the
 * screen is in the foreground. Tapping save validates the form locally and then calls the user
 * service behind a loading dialog. An OK status stores the new password in the session and
 * disables save again, while a failed status or a thrown error each only shows an alert.
 */
package com.dornemex.consumer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.UIUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.til_current_password) TextInputLayout tilCurrentPassword;
    @BindView(R.id.et_current_password) EditText etCurrentPassword;
    @BindView(R.id.til_new_password) TextInputLayout tilNewPassword;
    @BindView(R.id.et_new_password) EditText etNewPassword;
    @BindView(R.id.til_confirm_password) TextInputLayout tilConfirmPassword;
    @BindView(R.id.et_confirm_password) EditText etConfirmPassword;

    @BindView(R.id.btn_save) Button saveButton;

    /**
     * Holds the combined text-change subscription made in onResume; onPause unsubscribes it, so
     * each resume and pause pair owns exactly one live subscription.
     */
    Subscription subscription;
    Session session;
    UserService userService;

    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        session = Session.getInstance();

        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.title_change_password);
        userService = ApplicationEx.getInstance().getNetworkService().getUserService();


        // keep whitespace out of the password fields
        UIUtils.addWhiteSpaceInputFilter(etCurrentPassword);
        UIUtils.addWhiteSpaceInputFilter(etNewPassword);
        UIUtils.addWhiteSpaceInputFilter(etConfirmPassword);

        // Save starts disabled and stays so until the combined check set up in onResume reports
        // all three fields non-empty.
        saveButton.setEnabled(false);
        AnalyticsHandler.getInstance().trackScreen("Change Password | Settings");

    }

    /**
     * Each emitted event carries the field's current editable, which areFieldsFilled reads for its
     * length.
     */
    private Observable<TextViewAfterTextChangeEvent> afterTextChanges(@NonNull EditText editText) {
        return RxTextView.afterTextChangeEvents(editText);
    }

    /**
     * Clears the message and also collapses the error area, so the layout does not keep empty
     * space where an error was shown.
     */
    private void clearError(@NonNull TextInputLayout textInputLayout) {
        if(textInputLayout == null) return;
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // combineLatest waits until each of the three streams has emitted once, then re-runs
        // areFieldsFilled whenever any field changes, pairing it with the latest events of the
        // other two. Example: "a", "b" and "" give false, so save is disabled; typing "c" into
        // confirm gives true, so save is enabled.
        subscription = Observable.combineLatest(
                afterTextChanges(etCurrentPassword),
                afterTextChanges(etNewPassword),
                afterTextChanges(etConfirmPassword),
                (currentPasswordTextEvent, newPasswordTextEvent, confirmPasswordTextEvent) ->
                        areFieldsFilled(currentPasswordTextEvent, newPasswordTextEvent, confirmPasswordTextEvent))
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error ends this subscription, so the button stays disabled and no longer
                // follows typing until the next onResume subscribes again.
                saveButton.setEnabled(false);
            }

            @Override
            public void onNext(Object o) {
                // The combiner always returns a Boolean, so this cast holds for every emitted
                // value.
                setSaveButtonEnabled((Boolean)o);
            }

            public void setSaveButtonEnabled(Boolean isEnable) {
                saveButton.setEnabled(isEnable);
            }
        });
    }

    /**
     * Besides returning the result, this clears any errors validateForm left on the three layouts,
     * so messages vanish on the first keystroke. It returns true only when every field has at
     * least one character; length and matching rules are left to validateForm.
     */
    private Boolean areFieldsFilled(TextViewAfterTextChangeEvent currentPasswordTextEvent,
                                    TextViewAfterTextChangeEvent newPasswordTextEvent,
                                    TextViewAfterTextChangeEvent confirmPasswordTextEvent) {
        // clear errors while the user types
        clearError(tilCurrentPassword);
        clearError(tilNewPassword);
        clearError(tilConfirmPassword);

        return (currentPasswordTextEvent.editable().length() > 0) &&
                (newPasswordTextEvent.editable().length() > 0) &&
                (confirmPasswordTextEvent.editable().length() > 0);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The keyboard is hidden when leaving the screen so it does not stay open over the next
        // activity.
        UIUtils.hideKeyboard(this);
    }

    @OnClick(R.id.btn_save)
    void save() {
        UIUtils.hideKeyboard(this);

        String currentPassword = etCurrentPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // Validation writes its messages onto the input layouts and stops here, before any network
        // call or loading dialog.
        if (!validateForm(currentPassword, newPassword, confirmPassword)) return;

        // Both the success and the error handler dismiss this dialog first, so it is always closed
        // whichever path the request takes.
        showLoadingDialog();
        userService.changePassword(currentPassword, newPassword, confirmPassword)
                .subscribe(consumerProfileResponse -> {
                            handleChangeResponse(newPassword, consumerProfileResponse);
                        },
                        e -> handleChangeError(e));
    }

    private void handleChangeResponse(String newPassword, Response consumerProfileResponse) {
        dismissLoadingDialog();
        // Only an OK status counts as success; any other status falls to the server-message
        // branch.
        if (consumerProfileResponse.isOk()) {
            // The session's stored password is replaced only after the server accepts the change.
            Session.getInstance().setPassword(newPassword);
            DialogUtils.showAlertDialog(this, R.string.your_data_updated_successfully);
            // Disabling save after success needs another edit before the button can be used again,
            // since the text-change subscription re-enables it on the next change.
            saveButton.setEnabled(false);
        } else {
            // The alert shows the server's own status message rather than a fixed string.
            DialogUtils.showAlertDialog(this, consumerProfileResponse.getStatus().getMessage());
        }
    }

    private void handleChangeError(Throwable e) {
        dismissLoadingDialog();
        // Every throwable gets the same generic message; the error itself is not inspected.
        DialogUtils.showAlertDialog(this, R.string.something_went_wrong);
    }


    /**
     * All three field checks run without stopping early, so every failing field shows its own
     * error at once. Only when all pass are new and confirm compared. Example: "abc12345" against
     * "abc12346" passes each field check, fails the match, and returns false.
     */
    private boolean validateForm(String currentPassword, String newPassword, String confirmPassword) {
        Validator validator = new Validator();
        boolean valid = true;
        if (!validator.validatePassword(currentPassword, tilCurrentPassword)) {
            valid = false;
        }
        if (!validator.validatePasswordWithLength(newPassword, tilNewPassword)) {
            valid = false;
        }
        if (!validator.validatePasswordWithLength(confirmPassword, tilConfirmPassword)) {
            valid = false;
        }
        if (!valid) return false;

        if (!newPassword.equals(confirmPassword)) {
            // The mismatch error is shown on the new-password layout, not on the confirm layout.
            tilNewPassword.setError(getString(R.string.error_password_not_match));
            tilNewPassword.setErrorEnabled(true);
            return false;
        }
        // Reached only after all checks passed, so valid is true here.
        return valid;
    }

}
