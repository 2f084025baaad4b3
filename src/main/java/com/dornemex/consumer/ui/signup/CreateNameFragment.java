/*
 * Runs the first sign-up step, which asks for a first and last name. Next, or Done on the
 * last-name field, trims both names and validates each. On success it builds a fresh SignUpInfo
 * with given name, surname and the joined full name, then shows the email step on the back stack.
 * The email fragment is created once and reused; on later visits only its arguments are updated.
 * The login link finishes this activity and opens the login screen with the tab index taken from
 * the arguments.
 */
package com.dornemex.consumer.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.utils.UIUtils;

public class CreateNameFragment extends BaseFragment {

    @BindView(R.id.layout_first_name)
    TextInputLayout layoutFirstName;
    @BindView(R.id.text_first_name)
    EditText textFirstName;
    @BindView(R.id.layout_last_name)
    TextInputLayout layoutLastName;
    @BindView(R.id.text_last_name)
    EditText textLastName;

    /**
     * Cached so that coming back here and pressing Next again reuses the same email fragment
     * instead of creating another.
     */
    private CreateEmailFragment emailFragment;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int tabIndex = 0;

    public static CreateNameFragment newInstance(int currentTab) {
        CreateNameFragment fragment = new CreateNameFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_TAB", currentTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to this step records the page again.
        AnalyticsHandler.getInstance().trackSignupPage(getSession().getLoginType());
    }

    @OnEditorAction(R.id.text_last_name)
    boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            switchToCreateEmailFragment();
            return true;
        }
        return false;
    }

    @OnClick(R.id.button_next)
    void switchToCreateEmailFragment() {
        // Trimming drops surrounding spaces, so "  Ann " is validated and stored as "Ann".
        String firstName = textFirstName.getText().toString().trim();
        String lastName = textLastName.getText().toString().trim();
        if (validateNames(firstName, lastName)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            SignUpInfo signUpInfo = new SignUpInfo();
            signUpInfo.setGivenName(firstName);
            signUpInfo.setSurname(lastName);
            // For example, "Ann" and "Lee" give the full name "Ann Lee".
            signUpInfo.setName(firstName + " " + lastName);

            if (emailFragment == null) {
                emailFragment = CreateEmailFragment.newInstance(signUpInfo);
            } else {
                // The reused fragment receives the new names through its arguments rather than
                // through a new instance.
                emailFragment.updateSignUpInfo(signUpInfo);
            }

            transaction.replace(R.id.fragment_container, emailFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.btn_login)
    void onClickLogin() {
        // The current activity is finished before LoginActivity starts, so this sign-up activity
        // does not stay beneath the login screen.
        getActivity().finish();
        startActivity(LoginActivity.createIntent(getContext(), tabIndex));
    }

    private boolean validateNames(String firstName, String lastName) {
        Validator validator = new Validator();
        // Both checks always run, so both fields are validated in one tap; when both fail, the
        // last-name field ends up focused because its focus request comes second.
        boolean validate = true;
        if (!validator.validateFirstName(firstName, layoutFirstName)) {
            validate = false;
            textFirstName.requestFocus();
        }
        if (!validator.validateLastName(lastName, layoutLastName)) {
            validate = false;
            textLastName.requestFocus();
        }
        return validate;
    }

    @Override
    public void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabIndex = args.getInt("EXTRA_TAB");
        }
    }
}
