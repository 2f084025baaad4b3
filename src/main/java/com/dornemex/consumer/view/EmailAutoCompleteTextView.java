/*
 * Email field that, when accountsEnabled is true and GET_ACCOUNTS is granted, suggests the device
 * accounts' email-shaped names in a drop-down. onFinishInflate sets the email input type and then
 * either loads suggestions or asks the hosting BaseActivity for the permission.
 * onWindowFocusChanged tries again each time the window regains focus, so a permission granted
 * meanwhile takes effect.
 */
package com.dornemex.consumer.view;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Email text box which suggests the e-mail addresses of the accounts on the device,
 * once the GET_ACCOUNTS permission is granted.
 * <p/>
 * This view should only be used in email input fields.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Gates both the load at inflation and the reload on focus.
     */
    private boolean accountsEnabled = false;

    /**
     * Built once on the first granted refresh and reused afterwards, so accounts added later do
     * not appear.
     */
    ArrayAdapter accountAdapter;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(23)
    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setSingleLine(true);
        // In the layout editor the account and permission steps are skipped.
        if (isInEditMode())
            return;
        if (!accountsEnabled)
            return;
        Context context = getContext();
        // When the permission is already granted, suggestions are attached and no request is made.
        if (refreshAccounts())
            return;
        // The request goes only through a BaseActivity; in any other context suggestions appear
        // only once the permission is granted elsewhere.
        if (!(context instanceof BaseActivity))
            return;
        ((BaseActivity) context).requestPermission(Manifest.permission.GET_ACCOUNTS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && accountsEnabled) {
            refreshAccounts();
        }
    }

    /**
     * Returns true after attaching the adapter and false when GET_ACCOUNTS is not granted. The
     * lock on this view keeps concurrent calls from building the adapter twice.
     */
    public boolean refreshAccounts() {
        synchronized (this) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                if (accountAdapter == null) {
                    // The set collapses duplicates, so two accounts with the same address give one
                    // suggestion. HashSet fixes no order for the list.
                    Set<String> emailSet = new HashSet<>();
                    Account[] accountList = AccountManager.get(getContext()).getAccounts();
                    for (Account account : accountList) {
                        // Only names matching the platform email pattern become suggestions.
                        if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                            emailSet.add(account.name);
                        }
                    }

                    accountAdapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(emailSet));
                }
                setAdapter(accountAdapter);
                setDropDownBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                return true;
            }
        }
        return false;
    }
}
