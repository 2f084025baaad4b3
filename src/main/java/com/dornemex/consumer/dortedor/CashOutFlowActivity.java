/*
 * Runs the cash-out inside one activity. navigateToCashOutConfirmation stores the account and
 * amount in fields and loads the saved banks. A choice from that list, or a bank returned by
 * InputBankInfoActivity, leads to withdraw, which reads those fields. Each network call reports on
 * the main thread and goes into one subscription list that is cleared in onDestroy. A failure is
 * logged, the loading dialog is closed and an error dialog is shown.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dortedor.core.helpers.MoneyHelper;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.responses.SavedBank;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.internal.util.SubscriptionList;

/**
 * Cash-out: the amount screen first, then the bank account the money goes to (a saved one, or a
 * new one entered in InputBankInfoActivity). The withdrawal ends the flow with RESULT_OK.
 */
public class CashOutFlowActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    /**
     * Request code for InputBankInfoActivity; onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_CODE_NEW_BANK = 1;

    private final SubscriptionList subscriptions = new SubscriptionList();

    private Account account;
    /**
     * Amount in major units, as the amount screen passes it; it is converted to minor units only
     * when the withdrawal is sent.
     */
    private double amount;

    public static Intent newInstance(Context context, Account account) {
        Intent intent = new Intent(context, CashOutFlowActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CashOutAmountFragment.newInstance(getIntent().getParcelableExtra(EXTRA_ACCOUNT)))
                    .commit();
        }
    }

    /**
     * Called by the amount screen with the confirmed amount; asks for the bank account next.
     */
    public void navigateToCashOutConfirmation(Account account, double amount) {
        this.account = account;
        this.amount = amount;

        showLoadingDialog();
        subscriptions.add(ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .fetchSavedBanksAsync()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onSavedBanksLoaded, this::showError));
    }

    private void onSavedBanksLoaded(List<SavedBank> savedBanks) {
        dismissLoadingDialog();
        // With no saved bank there is nothing to choose, so the user goes straight to entering
        // one.
        if (savedBanks.isEmpty()) {
            addNewBank();
            return;
        }

        // The saved accounts are listed first; the last entry adds a new one.
        String[] items = new String[savedBanks.size() + 1];
        for (int i = 0; i < savedBanks.size(); i++) {
            SavedBank savedBank = savedBanks.get(i);
            // A saved bank reads as its full name, four bullets and its last four digits, so
            // accounts at the same bank can be told apart.
            items[i] = savedBank.getBank().getFullName() + " \u2022\u2022\u2022\u2022 " + savedBank.getLast4Digits();
        }
        items[savedBanks.size()] = getString(R.string.sumo_cash_out_add_bank_account);

        new AlertDialog.Builder(this)
                .setTitle(R.string.bank_account)
                .setItems(items, (dialog, which) -> {
                    // With two saved banks the list has three items: which 0 or 1 picks that bank,
                    // and which 2 is the add entry.
                    if (which < savedBanks.size()) {
                        withdraw(savedBanks.get(which));
                    } else {
                        addNewBank();
                    }
                })
                .show();
    }

    private void addNewBank() {
        startActivityForResult(new Intent(this, InputBankInfoActivity.class), REQUEST_CODE_NEW_BANK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, starts no withdrawal and leaves this screen
        // open.
        if (requestCode == REQUEST_CODE_NEW_BANK && resultCode == RESULT_OK && data != null) {
            // InputBankInfoActivity has to return the new bank under this key; if it is missing,
            // nothing happens.
            SavedBank savedBank = data.getParcelableExtra("EXTRA_SAVED_BANK");
            if (savedBank != null) {
                withdraw(savedBank);
            }
        }
    }

    private void withdraw(SavedBank savedBank) {
        showLoadingDialog();
        subscriptions.add(ApplicationEx.getInstance().getNetworkService().getDortedorWrapper()
                .withdrawalAsync(account.getCurrency(), MoneyHelper.amountInCents(amount, account.getCurrency()), savedBank.getId())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onWithdrawn, this::showError));
    }

    private void onWithdrawn(Transaction transaction) {
        dismissLoadingDialog();
        // The caller gets RESULT_OK only after the withdrawal call succeeded; the returned
        // transaction is not used here.
        setResult(RESULT_OK);
        finish();
    }

    private void showError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
        dismissLoadingDialog();
        DialogUtils.showDortedorFriendlyErrorDialog(this, throwable, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes pending calls, so their callbacks do not reach the dialogs of a
        // finished screen.
        subscriptions.clear();
    }
}
