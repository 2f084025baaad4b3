/*
 * Collects a phone number for verification and asks CreatePhonePresenter to create one. The number
 * is either typed with a country calling code or picked from the platform's phone-number hint.
 * initArguments reads the tab, email, login-after-verification flag and source page set by
 * newInstance, and every createVerification call passes them unchanged. On success the fragment
 * replaces itself in fragment_container with VerifyPhoneFragment on the back stack. On failure it
 * shows the server's description or the raw error message. The country code field is kept prefixed
 * with '+', is prefilled from the session's country, and can be replaced from a picker dialog.
 */
package com.dornemex.consumer.ui.signup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.dialog.CountryCallingCodeDialogBuilder;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.core.network.response.VerificationErrorResponse;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class CreatePhoneFragment extends BaseFragment implements CountryCallingCodeDialogBuilder.Listener, CreatePhoneView {
    @BindView(R.id.layout_country_code)
    TextInputLayout layoutCountryCode;

    @BindView(R.id.layout_phone_number)
    TextInputLayout layoutPhoneNumber;

    @BindView(R.id.text_country_calling_code)
    EditText textCountryCode;

    @BindView(R.id.text_phone_number)
    EditText textPhoneNumber;
    @BindView(R.id.label_error_message)
    TextView labelErrorMessage;

    private int tab;
    private String email;
    /**
     * Defaults to true, the same fallback initArguments uses when the argument is absent.
     */
    private boolean loginAfterVerified = true;
    private String fromPage;

    private CreatePhonePresenter presenter;

    public static CreatePhoneFragment newInstance(final int tab, 
                                                  final String email,
                                                  final boolean isDoLoginAfterVerified,
                                                  final String fromPage) {
        final CreatePhoneFragment fragment = new CreatePhoneFragment();
        final Bundle args = new Bundle();
        args.putInt("EXTRA_TAB", tab);
        args.putString("EXTRA_EMAIL", email);
        args.putBoolean("EXTRA_IS_DO_LOGIN_AFTER_VERIFIED", isDoLoginAfterVerified);
        args.putString("EXTRA_FROM_PAGE", fromPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        presenter = new CreatePhonePresenter(this,
                ApplicationEx.getInstance().getNetworkService().getVerificationService(),
                AnalyticsHandler.getInstance(),
                Session.getInstance());
        if (Session.getInstance().getCurrentCountryCode() != null) {
            // Maps the session's region code to its calling code, e.g. region "US" gives 1, which
            // setCountryCallingCode shows as "+1".
            setCountryCallingCode(String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(Session.getInstance().getCurrentCountryCode())));
        }

        UIUtils.showKeyboard(textPhoneNumber, getActivity());
        requestPhoneHint();
    }

    private void requestPhoneHint() {
        if (!isSafe()) {
            return;
        }
        // Requests a hint limited to phone-number identifiers; the picker's result comes back to
        // onActivityResult under request code 5566.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        GoogleApiClient credentialsApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Auth.CREDENTIALS_API)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                credentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    5566, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the hint picker's result is handled, and a cancelled picker leaves the fields for
        // manual entry.
        if (requestCode == 5566) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String phone = credential.getId();
                try {
                    Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil
                            .getInstance()
                            .parse(phone, null);
                    String number = String.valueOf(phoneNumber.getNationalNumber());
                    String countryCallingCode = String.valueOf(phoneNumber.getCountryCode());

                    // A picked number skips validateInputInfo and goes straight to
                    // createVerification, with the last argument true where the manual path passes
                    // false.
                    presenter.createVerification(tab, email, countryCallingCode, number, loginAfterVerified, fromPage, true);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Invalid phone number: " + phone, e);
                }
            }
        }
    }

    @OnClick(R.id.text_country_calling_code)
    void onClickCountryCode() {
        // The keyboard is hidden first so it does not cover the picker dialog.
        UIUtils.hideKeyboard(getActivity());
        new CountryCallingCodeDialogBuilder(getContext(), this).show();
    }

    @Override
    public void initArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            tab = args.getInt("EXTRA_TAB");
            email = args.getString("EXTRA_EMAIL");
            loginAfterVerified = args.getBoolean("EXTRA_IS_DO_LOGIN_AFTER_VERIFIED", true);
            fromPage = args.getString("EXTRA_FROM_PAGE");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning from the picker or the next screen counts the
        // screen again.
        presenter.trackScreenCreatePhoneNumber();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
        UIUtils.hideKeyboard(getActivity());
    }

    @OnEditorAction(R.id.text_phone_number)
    boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            switchToVerifyPhoneFragment();
            // Tracking runs after every Done press, even when validation stops the request; the
            // button path does not track at all.
            presenter.trackEnterPhoneNumber(fromPage);
            return true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.text_country_calling_code,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void checkCountryCodeTextChanged(Editable s) {
        // Text without a leading '+' is rewritten with one, e.g. "44" becomes "+44". The rewrite
        // fires this callback again, but the new text starts with '+', so it stops after one pass.
        // The cursor is then moved to the end of the new text. Cleared text stays empty because
        // setCountryCallingCode ignores empty input.
        if (!s.toString().startsWith("+")) {
            setCountryCallingCode(s.toString());
            Selection.setSelection(textCountryCode.getText(), textCountryCode.getText().length());
        }
    }

    @OnClick(R.id.button_next)
    void switchToVerifyPhoneFragment() {
        String countryCallingCode = textCountryCode.getText().toString().trim();
        String number = textPhoneNumber.getText().toString().trim();

        // Invalid input stops here, and errors from earlier attempts are cleared only after
        // validation passes.
        if (!presenter.validateInputInfo(countryCallingCode, number)) return;

        layoutCountryCode.setError(null);
        layoutPhoneNumber.setError(null);
        labelErrorMessage.setText("");

        presenter.createVerification(tab, email, countryCallingCode, number, loginAfterVerified, fromPage, false);
    }

    private void setCountryCallingCode(String mCountryCode ) {
        if (!TextUtils.isEmpty(mCountryCode)) {
            String countryCode = "+" + mCountryCode;
            textCountryCode.setText(countryCode);
        }
    }

    @Override
    public void onDialogItemClick(@NonNull CountryUtils.CountryData item) {
        // If the picked code lacks '+', the text watcher adds it.
        textCountryCode.setText(item.getCountryCallingCode());
    }

    @Override
    public void setErrorStatus(boolean isCountryCodeError) {
        // A single space puts each layout into its error state without visible text, while the
        // actual message goes to the shared label.
        layoutCountryCode.setError(" ");
        layoutPhoneNumber.setError(" ");
        labelErrorMessage.setText(getString(isCountryCodeError ? R.string.error_country_code_is_required : R.string.error_phone_number_is_not_valid));
    }

    @Override
    public void onCreateVerificationSuccess(int tab, @NonNull String verificationId,
                                            @NonNull String countryCallingCode, @NonNull String phoneNumber,
                                            int resendDurationMillis, int loginDelayMillis,
                                            boolean isLoginAfterVerified, @NonNull String email, boolean triggerSmsRetriever) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,
                VerifyPhoneFragment.newInstance(tab, verificationId,
                        countryCallingCode, phoneNumber,
                        resendDurationMillis, loginDelayMillis,
                        isLoginAfterVerified, email, triggerSmsRetriever));
        // The back stack entry lets Back return to phone entry, and commitAllowingStateLoss lets
        // the commit run even after the fragment's state has been saved.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreateVerificationFail(@NonNull Throwable throwable) {
        // The throwable's message is read as JSON; when that yields no response object, the raw
        // message is shown instead.
        VerificationErrorResponse errorResponse = JsonUtils.getInstance().fromJson(
                throwable.getMessage(),
                VerificationErrorResponse.class);
        String message = (errorResponse!=null)?errorResponse.getDescription():throwable.getMessage();
        labelErrorMessage.setText(message);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }
}
