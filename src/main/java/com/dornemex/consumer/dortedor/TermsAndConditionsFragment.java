/*
 * Shows a terms page in a web view and lets the user finish with a done button or with cancel and
 * agree buttons. The outcome goes back to the hosting activity as RESULT_OK plus an EXTRA_STATUS
 * value. In view-only mode, set by newInstanceForViewing, only the done button appears. Otherwise
 * a status fetch for the session user decides which buttons show. On a successful agree request, a
 * SumoEntryActivity host navigates home and any other host gets AGREE and finishes; a failed
 * request shows an error dialog whose button finishes the activity.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.TermsAndConditionsStatus;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.view.WebPageView;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the dortedor terms page and reports the outcome to the hosting activity as EXTRA_STATUS,
 * holding CANCEL or AGREE.
 */
public class TermsAndConditionsFragment extends DortedorBaseFragment {

    /**
     * onViewCreated checks only whether this key is present, so any stored value, even false,
     * selects view-only mode.
     */
    public static final String EXTRA_JUST_SHOW = "JUST_SHOW";

    private static final String logTag = TermsAndConditionsFragment.class.getSimpleName();

    public static final String EXTRA_STATUS = "EXTRA_STATUS";
    /**
     * Callers can tell the outcomes apart only by this value, because cancel, agree and done all
     * set RESULT_OK.
     */
    public static final int CANCEL = 0;
    public static final int AGREE = 1;

    @BindView(R.id.terms_n_condition)
    WebPageView webPageView;
    @BindView(R.id.layout_cancel_agree_buttons)
    LinearLayout layoutCancelAgreeButtons;
    @BindView(R.id.t_n_c_done_button)
    Button tncDoneButton;

    public static TermsAndConditionsFragment newInstanceForViewing() {
        TermsAndConditionsFragment tncFragment = new TermsAndConditionsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_JUST_SHOW, true);
        tncFragment.setArguments(arguments);
        return tncFragment;
    }

    @Override
    protected int getResLayout() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsHandler.getInstance().trackTermsAndConditionsScreen(Session.getInstance().getCurrentCountryCode());

        webPageView.setInitialScale(1);
        webPageView.loadUrl(ApplicationEx.getInstance().getNetworkService().getDortedorWrapper().getTermsOfUsageUrl(),
                Session.getInstance().getCurrentCountryCode());
        // View-only mode shows just the done button; otherwise the buttons depend on the user's status
        if (getArguments() != null && getArguments().containsKey(EXTRA_JUST_SHOW)) {
            layoutCancelAgreeButtons.setVisibility(View.GONE);
            tncDoneButton.setVisibility(View.VISIBLE);
        } else {
            fetchTermsStatus();
        }
    }

    /**
     * Call fetch terms and conditionStatus
     */
    private void fetchTermsStatus() {
        // The loading dialog stays up until one of the two callbacks, onTermsStatusLoaded or
        // onTermsStatusFailed, dismisses it.
        showLoadingDialog();
        ApplicationEx.getInstance().getNetworkService()
                .getDortedorWrapper()
                .fetchTermsAndConditionStatusAsync(Session.getInstance().getUserId())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onTermsStatusLoaded, this::onTermsStatusFailed);
    }

    private void onTermsStatusLoaded(TermsAndConditionsStatus status) {
        dismissLoadingDialog();
        // The comparison ignores case, so "Accepted" also counts. A null status makes
        // equalsIgnoreCase return false, so null, like any other status, shows cancel and agree.
        if ("accepted".equalsIgnoreCase(status.getStatus())) {
            layoutCancelAgreeButtons.setVisibility(View.GONE);
            tncDoneButton.setVisibility(View.VISIBLE);
        } else {
            layoutCancelAgreeButtons.setVisibility(View.VISIBLE);
            tncDoneButton.setVisibility(View.GONE);
        }
    }

    /**
     * On failure the buttons keep whatever visibility the layout gives them, and the error is only
     * logged.
     */
    private void onTermsStatusFailed(Throwable throwable) {
        dismissLoadingDialog();
        LogUtils.e(logTag, throwable);
    }

    @OnClick(R.id.cancel_button)
    void cancel() {
        AnalyticsHandler.getInstance()
                .trackUserActionsOnTermsAndConditions(Session.getInstance().getCurrentCountryCode(),
                        false);

        // Cancel still uses RESULT_OK; the refusal is carried only by CANCEL in EXTRA_STATUS.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_STATUS, CANCEL));
        getActivity().finish();
    }

    @OnClick(R.id.agree_button)
    void agree() {
        AnalyticsHandler.getInstance().trackUserActionsOnTermsAndConditions(Session.getInstance().getCurrentCountryCode(), true);

        ((BaseActivity) getActivity()).showLoadingDialog();
        // The hosting activity must be a BaseActivity or the cast above throws. The dialog it
        // shows is dismissed in onAgreeSucceeded or onAgreeFailed.
        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .agreeTermsAndConditionStatusAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onAgreeSucceeded, throwable -> onAgreeFailed(throwable));
    }

    private void onAgreeSucceeded(TermsAndConditionsStatus status) {
        // Returns before any activity access when isSafe() is false, which leaves the loading
        // dialog as it is.
        if (!isSafe()) {
            return;
        }

        ((BaseActivity) getActivity()).dismissLoadingDialog();
        // A SumoEntryActivity host moves straight to home instead of returning a result.
        if (getActivity() instanceof SumoEntryActivity) {
            ((SumoEntryActivity) getActivity()).navigateToHome();
        } else {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_STATUS, AGREE));
            getActivity().finish();
        }
    }

    private void onAgreeFailed(Throwable throwable) {
        // The error is logged before the isSafe() check, so it is recorded even when the UI is not
        // updated.
        LogUtils.e(logTag, throwable);
        if (!isSafe()) {
            return;
        }

        ((BaseActivity) getActivity()).dismissLoadingDialog();
        // The dialog shows the throwable's localized message. Its button callback finishes the
        // activity without setting a result.
        DialogUtils.showErrorDialog(getContext(),
                throwable.getLocalizedMessage(), (dialog, which) -> onContinueWithoutPermission(dialog, which));
    }

    private void onContinueWithoutPermission(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    @OnClick(R.id.t_n_c_done_button)
    void closeTnC() {
        // Done reports AGREE, the same status as a successful agreement, both in view-only mode
        // and when the terms were already accepted.
        getActivity().setResult(Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_STATUS, AGREE));
        getActivity().finish();
    }
}
