/*
 * Starts a top-up flow whose first screen is a PaymentMethodsFragment built from an account, a
 * cart amount and a zero-amount flag taken from the intent extras. When no account is passed,
 * getBaseFragment fetches one for the session's currency code and shouldDoPreCheck returns true.
 * When an account is passed, the fragment is built at once and the pre-check is skipped. Either
 * way, the balance is stored in cents in accountBalance before the fragment is produced.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.session.Session;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TopUpFlowActivity extends SumoEntryActivity {

  /**
   * The account is read back with getParcelableExtra, so it travels in the intent as a Parcelable.
   */
  static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
  private static final String EXTRA_CART_AMOUNT = "EXTRA_CART_AMOUNT";
  private static final String EXTRA_ALLOW_ZERO_AMOUNT = "EXTRA_ALLOW_ZERO_AMOUNT";

  /**
   * Used when the intent carries no cart amount, as with newInstance(Context, Account).
   */
  public static final long DEFAULT_CART_AMOUNT = 0L;
  /**
   * Link the 3-D Secure page of a new card returns to.
   */
  public static final String DEEP_LINK = BuildConfig.SUMO_SCHEME + "://" + BuildConfig.HOST_TOP_UP;
  /**
   * Set inside getBaseFragment: at once for a passed account, or only when the fetch emits.
   */
  public long accountBalance;

  public static Intent newInstance(Context context, Account account) {
    Intent topUpFlowActivity = new Intent(context, TopUpFlowActivity.class);
    topUpFlowActivity.putExtra(EXTRA_ACCOUNT, account);
    return topUpFlowActivity;
  }

  public static Intent newInstance(Context context, long cartAmount) {
    Intent topUpFlowActivity = new Intent(context, TopUpFlowActivity.class);
    topUpFlowActivity.putExtra(EXTRA_CART_AMOUNT, cartAmount);
    return topUpFlowActivity;
  }

  public static Intent newInstance(Context context, Account account, long cartAmount) {
    Intent topUpFlowActivity = new Intent(context, TopUpFlowActivity.class);
    topUpFlowActivity.putExtra(EXTRA_ACCOUNT, account);
    topUpFlowActivity.putExtra(EXTRA_CART_AMOUNT, cartAmount);
    return topUpFlowActivity;
  }

  /**
   * Create new instance with account, cart amount and if zero amount allowed.
   * @param allowZeroAmount set true if zero amount allowed
   */
  public static Intent newInstance(Context context, Account account,
      long cartAmount, boolean allowZeroAmount) {
    Intent topUpFlowActivity = new Intent(context, TopUpFlowActivity.class);
    topUpFlowActivity.putExtra(EXTRA_ACCOUNT, account);
    topUpFlowActivity.putExtra(EXTRA_CART_AMOUNT, cartAmount);
    topUpFlowActivity.putExtra(EXTRA_ALLOW_ZERO_AMOUNT, allowZeroAmount);
    return topUpFlowActivity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected Observable<Fragment> getBaseFragment() {
    Account existingAccount = getIntent().getParcelableExtra(EXTRA_ACCOUNT);
    long cartAmount = getIntent().getLongExtra(EXTRA_CART_AMOUNT, DEFAULT_CART_AMOUNT);
    // Only the four-argument newInstance sets this extra, so every other factory yields false.
    boolean allowZeroAmount = getIntent().getBooleanExtra(EXTRA_ALLOW_ZERO_AMOUNT, false);

    if (existingAccount == null) {
      return ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
          .fetchAccountAsync(Session.getInstance().getCurrentCurrencyCode())
          .doOnNext(new Action1<Account>() {
            @Override
            public void call(Account account) {
              TopUpFlowActivity.this.accountBalance = MoneyHelper.amountInCents(account.getBalance());
            }
          }).map(new Func1<Account, Fragment>() {
            @Override
            public Fragment call(Account account) {
              return createPaymentMethods(account);
            }

              // Forwards to the outer createPaymentMethodsFragment with the captured cartAmount
              // and allowZeroAmount.
              Fragment createPaymentMethods(Account account) {
                  return createPaymentMethodsFragment(account, cartAmount, allowZeroAmount);
              }
          });
    }

    accountBalance = MoneyHelper.amountInCents(existingAccount.getBalance());
    // Observable.just emits a fragment built right here, so an account passed in the intent needs
    // no network call.
    return Observable.just(createPaymentMethodsFragment(existingAccount, cartAmount, allowZeroAmount));
  }

  private Fragment createPaymentMethodsFragment(Account account, long cartAmount,
      boolean allowZeroAmount) {
    return PaymentMethodsFragment.newInstance(account, cartAmount, allowZeroAmount);
  }

  @Override
  protected boolean shouldDoPreCheck() {
    // Matches the null check in getBaseFragment, so the pre-check runs exactly when the account
    // has to be fetched.
    return getIntent().getParcelableExtra(EXTRA_ACCOUNT) == null;
  }
}
