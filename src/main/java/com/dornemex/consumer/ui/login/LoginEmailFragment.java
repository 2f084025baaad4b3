/*
 * First step of login: the user types an email, which is checked after every edit and again on
 * submit, and a valid address swaps this screen for the password step. The tab index and an
 * existing-user flag travel through the fragment arguments: newInstance stores them, and
 * initArguments copies them into fields that onViewCreated and the navigation methods read. The
 * sign-up button closes the host activity and opens sign-up instead.
 */
package com.dornemex.consumer.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.dornemex.consumer.ui.signup.SignUpActivity;
import com.dornemex.core.utils.UIUtils;

public class LoginEmailFragment extends BaseFragment {

	/**
	 * Bundle keys shared by newInstance and initArguments; both sides must use the same strings.
	 */
	private static final String EXTRA_TAB = "EXTRA_TAB";
	private static final String OPTION_EXISTED_USER = "OPTION_EXISTED_USER";

	@BindView(R.id.layout_email)
	TextInputLayout layoutEmail;
	@BindView(R.id.text_email)
	EditText textEmail;
	@BindView(R.id.button_next)
	Button buttonNext;
	@BindView(R.id.login_hint)
	TextView loginHint;

	@BindString(R.string.email_address_sample)
	String emailAddressSampleText;

	private final Validator validator = new Validator();
	private int tab = 0;
	/**
	 * Defaults stay at 0 and false when the fragment has no arguments bundle.
	 */
	private boolean existedUser = false;

	public static LoginEmailFragment newInstance(int tab, boolean existedUser) {
		LoginEmailFragment fragment = new LoginEmailFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_TAB, tab);
		args.putBoolean(OPTION_EXISTED_USER, existedUser);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_email, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// The keyboard opens at once, so the user can type an email without tapping the field
		// first.
		UIUtils.showKeyboard(textEmail, getActivity());
		textEmail.setHint(emailAddressSampleText);
		// For a returning user, the layout's default hint is replaced with a message saying the
		// account already exists.
		if (existedUser) {
			loginHint.setText(R.string.you_have_an_account_with_us);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UIUtils.hideKeyboard(getActivity());
	}

	/**
	 * Only the keyboard's Done action submits. Returning false for any other action leaves that
	 * action to the default handling.
	 */
	@OnEditorAction(R.id.text_email)
	boolean onEditorAction(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			switchToLoginPasswordFragment();
			return true;
		}
		return false;
	}

	@OnTextChanged(value = R.id.text_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void checkEmailTextChanged(Editable editable) {
		// Runs after every edit. A valid address shows a green check at the end of the field and
		// clears any error. An invalid one removes the check but leaves an error that is already
		// shown.
		if (validator.validateEmail(editable.toString())) {
			textEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_confirmed_green, 0);
			layoutEmail.setErrorEnabled(false);
		} else {
			textEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@OnClick(R.id.button_next)
	void switchToLoginPasswordFragment() {
		String email = textEmail.getText().toString();
		// Uses the overload that also takes the layout, so a failed check can act on the field's
		// error state before navigation stops.
		if (!validator.validateEmail(email, layoutEmail)) {
			return;
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		// The password step receives the tab and the exact text that passed validation.
		Fragment fragment = LoginPasswordFragment.newInstance(tab, email);
		transaction.replace(R.id.fragment_container, fragment);

		// Adding to the back stack makes Back return to this email screen instead of leaving
		// login.
		transaction.addToBackStack(null);
		// Allowing state loss lets the commit go through after the activity has saved its state,
		// instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	@OnClick(R.id.btn_signup)
	void onClickSignupBtn() {
		final Activity activity = getActivity();
		// finish() only requests that the activity close, so startActivity on the next line still
		// runs from this fragment.
		activity.finish();
		startActivity(SignUpActivity.createIntent(getContext(), tab));
	}

	@Override
	public void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			tab = arguments.getInt(EXTRA_TAB);
			existedUser = arguments.getBoolean(OPTION_EXISTED_USER, false);
		}
	}

}
