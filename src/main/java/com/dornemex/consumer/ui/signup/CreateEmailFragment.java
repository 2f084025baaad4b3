/*
 * Collects the email address in the sign-up flow. A SignUpInfo arrives in the fragment arguments
 * and is read by initArguments. It prefills the email field when the view is created, and the
 * typed email is written back to it on pause and before moving on. While the user types, the field
 * shows a check icon whenever the text passes email validation. The Next button or the keyboard's
 * Done action validates again and, on success, replaces the container with CreatePasswordFragment
 * carrying the same SignUpInfo.
 */
package com.dornemex.consumer.ui.signup;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.utils.UIUtils;

public class CreateEmailFragment extends BaseFragment {

    /**
     * Argument key under which the serialized SignUpInfo travels to this fragment.
     */
    public static final String KEY_SIGN_UP_INFO = "KEY_SIGN_UP_INFO";

    @BindView(R.id.layout_email)
    TextInputLayout layoutEmail;
    @BindView(R.id.text_email)
    EditText textEmail;
    @BindView(R.id.button_next)
    Button buttonNext;

    @BindString(R.string.email_address_sample)
    String emailAddressSampleText;

    private SignUpInfo signUpInfo;
    private final Validator validator = new Validator();

    public static CreateEmailFragment newInstance(SignUpInfo signUpInfo) {
        CreateEmailFragment fragment = new CreateEmailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SIGN_UP_INFO, signUpInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void initArguments() {
        signUpInfo = (SignUpInfo) getArguments().getSerializable(KEY_SIGN_UP_INFO);
    }

    public void updateSignUpInfo(SignUpInfo signUpInfo) {
        // Only replaces the stored argument; the signUpInfo field keeps its current object until
        // initArguments reads the arguments again.
        getArguments().putSerializable(KEY_SIGN_UP_INFO, signUpInfo);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        UIUtils.showKeyboard(textEmail, getActivity());

        textEmail.setHint(emailAddressSampleText);
        // Refilling from signUpInfo restores what was typed before, because onPause saves the text
        // there.
        textEmail.setText(signUpInfo.getEmail());
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.hideKeyboard(getActivity());

        // Saving here lets the typed email reappear when this fragment's view is created again.
        signUpInfo.setEmail(textEmail.getText().toString());
    }

    @OnEditorAction(R.id.text_email)
    boolean onEditorAction(int actionId) {
        // Only Done proceeds; returning false for other actions leaves their default handling in
        // place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            switchToCreatePasswordFragment();
            return true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.text_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void checkEmailTextChanged(Editable text) {
        // This check only toggles the check icon and clears an earlier error; it never sets one
        // while the user is still typing.
        if (validator.validateEmail(text.toString())) {
            textEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_confirmed_green, 0);
            layoutEmail.setErrorEnabled(false);
        } else {
            textEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @OnClick(R.id.button_next)
    void switchToCreatePasswordFragment() {
        String email = textEmail.getText().toString();
        // Nothing happens when validation fails; the transaction is built only for an accepted
        // email.
        if (validator.validateEmail(email, layoutEmail)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            signUpInfo.setEmail(email);
            transaction.replace(R.id.fragment_container, CreatePasswordFragment.newInstance(signUpInfo));
            // Adding to the back stack lets Back return to this step, where the saved email is
            // shown again.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

}
