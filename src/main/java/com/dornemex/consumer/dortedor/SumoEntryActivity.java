/*
 * Entry screen for the Sumo flow that, on first creation only, puts a subclass-supplied fragment
 * into the window content, sometimes after two checks. When shouldDoPreCheck is true,
 * checkUserVerification loads the user. An unverified user is sent to
 * PhoneNumberVerificationInstruction under request code 999, and onActivityResult then continues
 * to the terms check or finishes. A verified user goes straight to the terms check: an accepted
 * status leads to addBaseFragment, and any other status shows TermsAndConditionsFragment. Every
 * failure ends in showErrorAndFinish, which closes the activity once its dialog is clicked.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.dortedor.core.models.TermsAndConditionsStatus;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class SumoEntryActivity extends BaseActivity {
    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        // On recreation the fragment manager restores the fragments already added, so running the
        // checks again would repeat the network calls and add a second base fragment on top.
        if (savedInstanceState != null) {
            return;
        }
        if (shouldDoPreCheck()) {
            checkUserVerification();
        } else {
            addBaseFragment();
        }
    }

    /**
     * Implement this methods to return base fragment, which will be launched by activity.
     */
    protected abstract Observable<Fragment> getBaseFragment();

    /**
     * Return true if pre check is necessary.
     */
    protected abstract boolean shouldDoPreCheck();

    /**
     * Only request code 999, used by startPhoneVerification, is handled here. Any result other
     * than RESULT_OK, such as a cancelled verification, closes the activity instead of continuing
     * to the terms check; other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                checkTermsAndConditions();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unlike addBaseFragment, which adds over the content, this replaces whatever fragment is in
     * android.R.id.content, with enter, exit and pop slide animations, so it also works when the
     * terms screen or another fragment is already showing.
     */
    public void navigateToHome() {
        // The subclass's fragment source runs on the io scheduler, but results are observed on the
        // main thread because the fragment transaction must run on the UI thread.
        getBaseFragment().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Fragment>() {
                    @Override
                    public void call(Fragment fragment) {
                        showFragment(fragment);
                    }

                    public void showFragment(Fragment fragment) {
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                                        , R.anim.slide_in_left, R.anim.slide_out_right)
                                .replace(android.R.id.content, fragment).commit();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        SumoEntryActivity.this.showErrorAndFinish(error);
                    }
                });
    }

    /**
     * Shared failure path: it logs with the inherited TAG and hides a loading dialog that may
     * still be open, since only the success handlers dismiss it. The activity finishes only when
     * the user clicks the dialog button.
     */
    private void showErrorAndFinish(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        dismissLoadingDialog();
        DialogUtils.showDortedorFriendlyErrorDialog(this, throwable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    private void startPhoneVerification() {
        Intent intent = new Intent(this, PhoneNumberVerificationInstruction.class);
        startActivityForResult(intent, 999);
    }

    private void showTermsAndConditions() {
        Fragment fragment = new TermsAndConditionsFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    private void addBaseFragment() {
        getBaseFragment().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Fragment>() {
                    @Override
                    public void call(Fragment fragment) {
                        showFragment(fragment);
                    }

                    public void showFragment(Fragment fragment) {
                        getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, fragment).commit();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        SumoEntryActivity.this.showErrorAndFinish(error);
                    }
                });
    }

    /**
     * The access token is read from the Session singleton at call time, so the user lookup depends
     * on the current session state.
     */
    private void checkUserVerification() {
        showLoadingDialog();
        ApplicationEx.getInstance().getNetworkService().getUserService()
                .getUserDataObs(Session.getInstance().getAccessToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        handleUserResponse(userResponse);
                    }

                    public void handleUserResponse(UserResponse userResponse) {
                        dismissLoadingDialog();
                        // dismissLoadingDialog has already run. The exception thrown from this
                        // onNext handler is routed by RxJava to the error action below, which
                        // shows the error dialog and finishes.
                        if (userResponse == null || userResponse.getUser() == null) {
                            throw new RuntimeException("userResponse is null");
                        }
                        if (userResponse.getUser().isVerified()) {
                            checkTermsAndConditions();
                        } else {
                            startPhoneVerification();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        SumoEntryActivity.this.showErrorAndFinish(error);
                    }
                });
    }

    /**
     * Reached both from a verified user and from a successful phone verification in
     * onActivityResult; the status is looked up by the session's user id.
     */
    private void checkTermsAndConditions() {
        showLoadingDialog();
        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .fetchTermsAndConditionStatusAsync(Session.getInstance().getUserId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onTermsStatusReceived(status), error -> onTermsStatusError(error));
    }

    private void onTermsStatusReceived(TermsAndConditionsStatus status) {
        dismissLoadingDialog();
        // The literal is the receiver, so a null status string compares false and shows the terms
        // screen instead of throwing; case is ignored, so "ACCEPTED" also passes.
        if ("accepted".equalsIgnoreCase(status.getStatus())) {
            addBaseFragment();
        } else {
            showTermsAndConditions();
        }
    }

    private void onTermsStatusError(Throwable error) {
        showErrorAndFinish(error);
    }


}
