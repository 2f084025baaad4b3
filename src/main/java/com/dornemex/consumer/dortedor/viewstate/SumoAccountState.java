/*
 * Assembles the SUMO banner's view state from a chain of network calls and binds it to a
 * SumoStateView. fetchInfo checks a toggle. When it is on, the chain fetches cashback for the
 * session's cart token, then the terms-and-conditions status, then the account matching the
 * session currency. bindAccountToViewWithAutoDebit adds auto-debit data when a terms flag was set
 * and pushes the result or the error to the view on the main thread. All inputs come from the
 * Session and ApplicationEx singletons.
 */
package com.dornemex.consumer.dortedor.viewstate;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.TermsAndConditionsStatus;
import com.dortedor.core.models.User;
import com.dortedor.core.models.responses.AutoDebitInfo;
import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.dortedor.SumoTogglesController;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.CashBack;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public final class SumoAccountState {
    private static final String TAG = SumoAccountState.class.getSimpleName();

    private static Observable<AutoDebitInfo> fetchAutoDebitInfo(long accountId) {
        return  ApplicationEx
                .getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchAutoDebitInfo(accountId,Session.getInstance().getCurrentCurrencyCode());

    }

    private static Observable<UnityCreditCardListResponse> fetchCreditCards(String sSupportCountryCode) {
        return ApplicationEx
                .getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchCreditCards(sSupportCountryCode);
    }

    public static Observable<SumoViewStateData> fetchInfo(long accountId) {

        return SumoTogglesController.fetchSumoToggle()
                .flatMap(isEnabled -> fetchInfoWithToggle(accountId, isEnabled));

    }

    /**
     * With the toggle off, no cashback, terms or account requests are made and the state carries
     * only the account id.
     */
    private static Observable fetchInfoWithToggle(long accountId, Boolean isEnabled) {

        if (!isEnabled) {
            return Observable.just(new SumoViewStateData(accountId));
        }
        return fetchCashBack()
                .flatMap(cashBack -> fetchInfoWithCashBack(accountId, cashBack));
    }

    private static Observable fetchInfoWithCashBack(long accountId, CashBack cashBack) {
        return fetchCashBackState(cashBack, accountId);
    }

    /**
     * A missing session user reports an error without any request. Otherwise loading is shown
     * first, the chain runs on the io scheduler and results reach the view on the main thread,
     * always bound with forCheckOut true.
     */
    public static void bindAccountToViewWithAutoDebit(SumoStateView view, long accountId) {
        if (Session.getInstance().getUser() == null) {
            view.error();
            return;
        }

        view.loading();

        fetchInfo(accountId).flatMap(yy -> checkAutoDebit(accountId, yy))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vs -> showData(view, vs),
                        e -> showError(view, e));
    }

    /**
     * A null terms flag passes the data through unchanged. In the buildViewState flow a flag is
     * set only together with an attached account, whose currency gives the country code for the
     * card list; auto-debit info and cards are requested in parallel through zip.
     */
    private static Observable<SumoViewStateData> checkAutoDebit(long accountId, SumoViewStateData data) {

        if (data.isAcceptedTermsAndConditions() == null) {
            return Observable.just(data);
        }

        return Observable
                .zip(fetchAutoDebitInfo(accountId),
                        fetchCreditCards(CountryUtils.fromCurrencyCode(data.getAccount().getCurrency()).getCountryCode()),
                        (a, b) -> pairAutoDebit(a, b))
                        .map(a -> applyAutoDebit(data,a));
    }

    private static Pair pairAutoDebit(AutoDebitInfo autoDebitInfo, UnityCreditCardListResponse c){

        return new Pair(autoDebitInfo,c);

    }

    /**
     * Only an enabled auto debit copies the default payment device and the amount in cents into
     * the state. The banner later uses a non-null device both to allow checkout and to show the
     * auto-debit line.
     */
    private static SumoViewStateData applyAutoDebit(SumoViewStateData data, Pair p){
        if( ((AutoDebitInfo) p.first).isEnable()){
            data.setPaymentDevice(( (UnityCreditCardListResponse) p.second).getDefaultPaymentDevice());
            data.setMissingAmount(((AutoDebitInfo) p.first).getAmountInCents());
        }

        return data;
    }

    private static void showData(SumoStateView view, SumoViewStateData data) {
        view.bindData(data, true);
    }

    private static void showError(SumoStateView view, Throwable throwable) {
        LogUtils.e(TAG, throwable);
        view.error();
    }

    private static Observable<SumoViewStateData> fetchCashBackState(
            CashBack cashBack,
            long buyerUserAccountId) {
        return fetchTermsStatus()
                .flatMap((statusResponse) -> buildViewState(buyerUserAccountId, cashBack, statusResponse));
    }

    private static Observable buildViewState(final long buyerUserAccountId,
                                                   final CashBack cashBack,
                                                   final TermsAndConditionsStatus statusResponse) {
        SumoViewStateData viewState = new SumoViewStateData(buyerUserAccountId);
        viewState.setCashback(cashBack);

        // Users without an account get a state with cashback only, with no terms flag and no
        // account.
        if ("no_user_account".equalsIgnoreCase(statusResponse.getStatus())) {
            return Observable.just(viewState);
        }

        // Any status other than "accepted" (ignoring case) records false, and the account is still
        // fetched.
        viewState.setAcceptedTermsAndConditions("accepted".equalsIgnoreCase(statusResponse.getStatus()));
        return fetchAccount().map(account -> attachAccount(viewState, account));
    }

    private static SumoViewStateData attachAccount(SumoViewStateData viewState, Account account) {
        viewState.setAccount(account);
        return viewState;

    }

    private static Observable<CashBack> fetchCashBack() {
        // Without a cart token no request is made and null is emitted. A failed request is logged
        // and also becomes null, so cashback problems never fail the chain.
        if (TextUtils.isEmpty(Session.getInstance().getServiceCartToken())) {
            return Observable.just(null);
        }
        return ApplicationEx
                .getInstance()
                .getNetworkService()
                .getSumoCashbackService()
                .fetchCashbackInfoUsingCartTokenAsync(Session.getInstance().getServiceCartToken(), Session.getInstance().getCurrentPaymentMethod())
                .onErrorReturn(SumoAccountState::onCashBackError);
    }

    private static CashBack onCashBackError(Throwable throwable) {
        LogUtils.d(TAG, "Fetch cash back info failed! " + throwable.toString());
        return null;
    }

    private static Observable<TermsAndConditionsStatus> fetchTermsStatus() {
        return ApplicationEx
                .getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchTermsAndConditionStatusAsync(Session.getInstance().getUserId());
    }

    private static Observable<Account> fetchAccount() {
        return ApplicationEx
                .getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchUserAsync()
                .map(SumoAccountState::findAccountForCurrency);
    }

    /**
     * Returns the first account whose currency matches the session currency ignoring case, e.g.
     * "sgd" matches "SGD". With no match it falls back to the first account, so the user needs at
     * least one.
     */
    private static Account findAccountForCurrency(User user) {
        for (Account account : user.getAccounts()) {
            if (account.getCurrency().equalsIgnoreCase(Session.getInstance().getCurrentCurrencyCode())) {
                return account;
            }
        }
        return user.getAccounts().get(0);
    }
}
