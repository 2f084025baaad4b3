/*
 * Collects the password for a pending sign-up, checks it locally, and hands it to
 * CreatePasswordPresenter. The presenter is built in onViewCreated from the SignUpInfo that
 * newInstance stored in the arguments. Both the sign-up button and the keyboard's Done action go
 * through signUp. The presenter reports back through the CreatePasswordView callbacks for the
 * loading state, an invalid address and sign-up errors. A 403 response switches to phone
 * verification and finishes the host activity. Other network errors show the server's field
 * message on the password layout when it parses, and otherwise a network error dialog.
 */
package com.dornemex.consumer.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class CreatePasswordFragment extends BaseFragment implements CreatePasswordView {

    @BindView(R.id.layout_password)
    TextInputLayout layoutPassword;

    @BindView(R.id.text_password)
    EditText textPassword;

    @BindView(R.id.ic_password_visibility)
    ImageView icPasswordVisibility;

    private CreatePasswordPresenter presenter;
    /**
     * Flipped on each tap of the visibility icon; it starts false, so the field first shows masked
     * input.
     */
    private boolean passwordVisible;

    public static CreatePasswordFragment newInstance(final SignUpInfo info) {
        CreatePasswordFragment fragment = new CreatePasswordFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated, and SignUpInfo travels as a
        // Serializable.
        args.putSerializable("KEY_SIGN_UP_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_create_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Reads back the SignUpInfo stored by newInstance, so the fragment must be created through
        // that factory for its arguments to be present.
        final SignUpInfo info = (SignUpInfo) getArguments().getSerializable("KEY_SIGN_UP_INFO");
        presenter = new CreatePasswordPresenter(
                this,
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                getSession(),
                cartManager,
                AnalyticsHandler.getInstance(),
                info);
        // The keyboard opens on entry so typing can start at once, and onPause hides it again
        // before the screen leaves the foreground.
        UIUtils.showKeyboard(textPassword, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.hideKeyboard(getActivity());
    }

    @OnEditorAction(R.id.text_password)
    boolean onEditorAction(int actionId) {
        // Only Done submits; returning true consumes the action, and returning false leaves every
        // other action to the editor.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signUp();
            return true;
        }
        return false;
    }

    @OnClick(R.id.button_sign_up)
    void signUp() {
        // Trimmed before validation, so leading or trailing spaces are never part of the submitted
        // password.
        String password = textPassword.getText().toString().trim();
        if (isPasswordValid(password)) {
            presenter.signUp(password);
        }
    }

    /**
     * This opens phone verification for the given email with tab 0, logging in
     * after verification, and names this screen as the source page.
     */
    private void startPhoneVerification(String mEmail) {
        Intent intent = PhoneVerificationActivity.createIntent(getContext(),
                0,
                mEmail,
                true,
                "Sign Up Page");
        startActivity(intent);
    }

    @OnClick(R.id.ic_password_visibility)
    void setPasswordVisibility() {
        passwordVisible = !passwordVisible;

        int resId = R.drawable.ic_visible_dark;
        // Masked state by default; both branches keep TYPE_CLASS_TEXT because the password
        // variations only apply together with the text class. While masked the icon is
        // ic_visible_dark, and while shown it is ic_invisible_dark.
        int inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        if (passwordVisible) {
            resId = R.drawable.ic_invisible_dark;
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }

        textPassword.setInputType(inputType);
        icPasswordVisibility.setImageResource(resId);
    }

    private boolean isPasswordValid(String password) {
        // The Validator is given the layout so it can set the error text itself when the check
        // fails; on success, any error left from an earlier attempt is cleared here.
        if (!new Validator().validatePasswordWithLength(password, layoutPassword)) {
            return false;
        }
        layoutPassword.setError(null);
        return true;
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void onSignUpError(@NonNull Throwable e, @NonNull final String email) {
        LogUtils.e(TAG, e);
        // Only a VolleyError carries an HTTP status to inspect; any other throwable goes straight
        // to the network error dialog.
        if (e instanceof VolleyError) {
            HBError error = HBError.toHBError((VolleyError)e);
            int networkErrorCode = NetworkUtils.getNetworkResponseErrorCode(e);
            // A 403 response is handled by starting phone verification with the sign-up email and
            // finishing the activity, so Back does not return to this password form.
            if (networkErrorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                startPhoneVerification(email);
                getActivity().finish();
            } else {
                boolean renderFromServerMessage = false;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic type, so the message
                        // parses as a map of field name to messages, e.g. {"password":["is too
                        // short"]} yields the error "password is too short".
                        Type type = new TypeToken<HashMap<String, String[]>>() {
                        }.getType();

                        HashMap<String, String[]> hashMap = JsonUtils.getInstance().fromJson(error.getMessage(), type);
                        if (!hashMap.isEmpty()) {
                            // The last key's first message wins
                            String errorMessage = null;
                            for (String key : hashMap.keySet()) {
                                String[] message = hashMap.get(key);
                                // A null or empty array for a key throws here, and the catch below
                                // then leaves renderFromServerMessage false so the dialog is
                                // shown.
                                errorMessage = key + " " + message[0];
                            }

                            if (!TextUtils.isEmpty(errorMessage)) {
                                layoutPassword.setError(errorMessage);
                            }

                            // Error display is enabled whenever the map had entries, even if no
                            // text was set, and that also suppresses the dialog.
                            layoutPassword.setErrorEnabled(true);
                            renderFromServerMessage = true;
                        }
                    } catch (Exception e1) {
                        // Falls back to the network error dialog below.
                    }
                }

                if (!renderFromServerMessage) {
                    DialogUtils.showNetworkErrorDialog(getContext(), e);
                }
            }
        } else {
            DialogUtils.showNetworkErrorDialog(getContext(), e);
        }
    }

    @Override
    public void onInvalidAddress(Address address) {
        // Only reported, remotely and to the log; the presenter goes on to send the request with
        // this address as the default.
        RemoteLogger.getInstance().logError("invalid_data", "[signup][CreatePasswordFragment] Invalid address: " + address.toString());
        LogUtils.e(TAG, "[signup][CreatePasswordFragment] Invalid address: " + address.toString());
    }
}
