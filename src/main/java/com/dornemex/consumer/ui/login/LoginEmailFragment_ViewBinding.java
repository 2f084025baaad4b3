/*
 * Connects LoginEmailFragment to its inflated layout. The constructor looks up each view by id,
 * assigns it to the fragment's fields and routes the editor action, the after-text-changed event
 * and two button clicks to the fragment's methods. It also reads one string resource into the
 * fragment. The views and the watcher are kept in fields so that unbind can detach the same
 * listeners and clear the fragment's references; unbind may run only once.
 */
package com.dornemex.consumer.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class LoginEmailFragment_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private LoginEmailFragment target;

	private View editorView;
	private TextWatcher textWatcher;
	private View nextButtonView;
	private View signupView;

	@UiThread
	public LoginEmailFragment_ViewBinding(final LoginEmailFragment target, View source) {
		this.target = target;

		target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.layout_email, "field 'layoutEmail'", TextInputLayout.class);
		// A single view lookup serves the text field, its editor action and its text watcher, as
		// the description string lists.
		View view = Utils.findRequiredView(source, R.id.text_email, "field 'textEmail', method 'onEditorAction', and method 'checkEmailTextChanged'");
		target.textEmail = Utils.castView(view, R.id.text_email, "field 'textEmail'", EditText.class);

		editorView = view;
		((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The fragment's return value decides whether the keyboard action counts as
				// handled.
				return target.onEditorAction(actionId);
			}
		});
		// The watcher is kept in a field because removeTextChangedListener needs the same instance
		// that was added.
		textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
			}
			
			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Only the after-change callback is forwarded. The before-change and during-change
				// callbacks stay empty.
				target.checkEmailTextChanged(editable);
			}
		};
		((TextView) view).addTextChangedListener(textWatcher);

		nextButtonView = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'switchToLoginPasswordFragment'");
		target.buttonNext = Utils.castView(nextButtonView, R.id.button_next, "field 'buttonNext'", Button.class);
		// The debouncing listener drops taps that come in quick succession, so a double tap does
		// not push the password screen twice.
		nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.switchToLoginPasswordFragment();
			}
		});
		target.loginHint = Utils.findRequiredViewAsType(source, R.id.login_hint, "field 'loginHint'", TextView.class);
		// The sign-up button has no field in the fragment; it is looked up only to attach its
		// click handler.
		signupView = Utils.findRequiredView(source, R.id.btn_signup, "method 'onClickSignupBtn'");
		signupView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClickSignupBtn();
			}
		});
		// The sample email text is read from resources once, at bind time.
		target.emailAddressSampleText = source.getContext().getResources().getString(R.string.email_address_sample);
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginEmailFragment target = this.target;
		// A second call throws, because the target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the views, so a failure partway through unbinding still
		// blocks a repeat call.
		this.target = null;

		target.layoutEmail = null;
		target.textEmail = null;
		target.buttonNext = null;
		target.loginHint = null;

		((TextView) editorView).setOnEditorActionListener(null);
		((TextView) editorView).removeTextChangedListener(textWatcher);
		textWatcher = null;
		editorView = null;
		nextButtonView.setOnClickListener(null);
		nextButtonView = null;
		signupView.setOnClickListener(null);
		signupView = null;
	}
}
