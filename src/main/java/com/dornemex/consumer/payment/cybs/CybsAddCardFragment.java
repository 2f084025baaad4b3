/*
 * Card entry screen for adding a card. It reads the allowed and rejected card types from its
 * arguments and passes them to the card input view. The pay button is enabled only while the input
 * validates, and a tap hands the card to CybsAddCardPresenter. The presenter calls back through
 * CybsAddCardView; startCybsWebView forwards the token to the host activity through
 * OnFinishListener. Camera permission is checked when the view is created and when the scanner is
 * tapped. Once granted, a card.io scan runs, and its result under request code 101 prefills the
 * number, expiry and CVC.
 */
package com.dornemex.consumer.payment.cybs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.CardInputView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.CybsAddCardPresenter;

/**
 * fragment that provide card input UI
 */

public class CybsAddCardFragment extends BaseFragment implements CybsAddCardView {

    /**
     * Both views are bound by ButterKnife in onViewCreated and are null before that.
     */
    @BindView(R.id.pay_button)
    Button payButton;
    @BindView(R.id.card_input_view)
    CardInputView cardInputView;

    /**
     * Each list stays null when its argument was not supplied.
     */
    private List<String> rejectTypes;
    private List<String> allowTypes;
    private CybsAddCardPresenter presenter;
    private OnFinishListener onFinishListener;


    /**
     * Bundle(2) only sizes the bundle for the two arrays. Null arrays are stored as null.
     */
    public static CybsAddCardFragment newInstance(String[] rejectTypes, String[] allowTypes) {
        CybsAddCardFragment cybsAddCardFragment = new CybsAddCardFragment();
        Bundle arg = new Bundle(2);
        arg.putStringArray(CybsAddCardActivity.EXTRA_REJECT_TYPES, rejectTypes);
        arg.putStringArray(CybsAddCardActivity.EXTRA_ALLOW_TYPES, allowTypes);
        cybsAddCardFragment.setArguments(arg);

        return cybsAddCardFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_or_pay_with_new_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initPresenter();
        setupPayButton();
        setupCardInputView();
        // The permission check comes last, so the views and the listener are ready if it leads
        // straight into a scan.
        checkPermission(getActivity(), Manifest.permission.CAMERA);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFinishListener. If it does not, attaching fails with
        // a ClassCastException that names the activity.
        try {
            this.onFinishListener = (OnFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onFinishListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by launchCardScanner. The keyboard is shown afterwards even
        // when no scan result came back, for example after a cancel.
        if (requestCode == 101) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard result = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                cardInputView.setCardNumber(result.cardNumber);
                String expiryMonth = String.format(Locale.US, "%02d", result.expiryMonth);
                String expiryYear = String.valueOf(result.expiryYear);
                // Prefills the expiry only when a month was read and the year has four digits.
                // Month 3 and year 2027 give "0327", with the month zero padded to two digits.
                if (result.expiryMonth != 0 && expiryYear.length() == 4) {
                    cardInputView.setExpiryDate(expiryMonth + expiryYear.substring(2, 4));
                }
                // The scanner is launched with CVV not required, so cvv can be empty. In that case
                // the CVC field is left untouched.
                if (!TextUtils.isEmpty(result.cvv)) {
                    cardInputView.setCVC(result.cvv);
                }
            }
            if (isSafe()) {
                cardInputView.showKeyboard(getActivity());
            }
        }
    }

    @Override
    public void initArguments() {
        // Arrays.asList wraps the stored arrays in fixed-size lists.
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.getStringArray(CybsAddCardActivity.EXTRA_REJECT_TYPES) != null) {
                rejectTypes = Arrays.asList(arg.getStringArray(CybsAddCardActivity.EXTRA_REJECT_TYPES));
            }
            if (arg.getStringArray(CybsAddCardActivity.EXTRA_ALLOW_TYPES) != null) {
                allowTypes = Arrays.asList(arg.getStringArray(CybsAddCardActivity.EXTRA_ALLOW_TYPES));
            }
        }
    }

    private void initPresenter() {
        presenter = new CybsAddCardPresenter(this,
                Session.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getPaymentDeviceService());
    }

    private void setupPayButton() {
        payButton.setText(R.string.add_credit_card);
    }

    @OnClick(R.id.pay_button)
    public void pay() {
        // Submits whatever card the input view currently holds. The presenter then drives loading,
        // errors and the next step.
        presenter.submitCard(getCardFromView());
    }

    private void setupCardInputView() {
        // Tapping the scanner goes through the permission check rather than launching directly.
        // The scan therefore always starts from onPermissionGranted.
        cardInputView.setListener(new CardInputView.Listener() {
            @Override
            public void onValidated(boolean isValidated) {
                payButton.setEnabled(isValidated);
            }

            @Override
            public void onClickScanner() {
                checkPermission(getActivity(), Manifest.permission.CAMERA);
            }
        });
        cardInputView.setRejectTypes(rejectTypes);
        cardInputView.setAllowTypes(allowTypes);
    }

    @Override
    @NonNull
    public Card getCardFromView() {
        return cardInputView.getCard();
    }

    @Override
    public void showErrorDialog(Throwable tr) {
        // Skipped when isSafe is false, so no dialog is shown for a screen that may no longer be
        // active.
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), tr);
    }

    @Override
    public void startCybsWebView(String tokenID) {
        // The token goes to the host activity, which replaces this fragment with the silent order
        // post fragment.
        onFinishListener.switchToCybsSilentOrderPostFragment(tokenID);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    private void launchCardScanner() {
        // The scan requires an expiry but not a CVV or postal code. It hides manual entry and the
        // confirmation screen, so the result returns straight to onActivityResult.
        Intent scanIntent = new Intent(getContext(), CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        Locale mLocale = getSession().getCurrentLanguage();
        String languageCode;
        if ("zh_SG".equalsIgnoreCase(mLocale.toString())) {
            // Simplified Chinese Characters, Singapore
            languageCode = "zh-Hans";
        } else if ("zh_TW".equalsIgnoreCase(mLocale.toString())) {
            // Traditional Chinese Characters, Taiwan
            languageCode = "zh-Hant_TW";
        } else {
            // Other locales fall back to the bare language code, so en_US gives "en".
            languageCode = mLocale.getLanguage();
        }
        scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, languageCode);
        startActivityForResult(scanIntent, 101);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        launchCardScanner();
    }

    @Override
    public void onPermissionDenied(boolean permanentlyDeny) {
        super.onPermissionDenied(permanentlyDeny);
        // The host decides whether to show the settings dialog. The keyboard then opens so the
        // card can be typed in by hand.
        if (onFinishListener != null) {
            onFinishListener.onCameraPermissionDenied(permanentlyDeny);
        }
        if (isSafe()) {
            cardInputView.showKeyboard(getActivity());
        }
    }

    /**
     * Callbacks the host activity must provide: moving on with a token, and reacting to a camera
     * permission denial.
     */
    public interface OnFinishListener {
        void switchToCybsSilentOrderPostFragment(String tokenID);
        void onCameraPermissionDenied(boolean permanentlyDeny);
    }
}
