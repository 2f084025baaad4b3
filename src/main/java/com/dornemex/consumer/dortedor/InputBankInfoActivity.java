/*
 * Lets the user choose a bank from a list fetched over the network, enter an account number and
 * holder name, save them, and return the saved bank to the caller. The bank list lives in an
 * overlay view that tapping the bank field shows and that selection, cancel, back or toolbar
 * navigation hides. onTextChanged decides whether save is enabled. Both network calls run on an io
 * thread, report on the main thread and are collected so onDestroy can cancel them.
 */
package com.dornemex.consumer.dortedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.dortedor.core.models.Bank;
import com.dortedor.core.models.responses.SavedBank;
import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class InputBankInfoActivity extends BaseActivity {
    @BindView(R.id.account_number_edittext)
    EditText accountNumberEditText;
    @BindView(R.id.holder_name_edittext)
    EditText holderNameEditText;
    @BindView(R.id.bank_selection_edittext)
    EditText bankSelectionEditText;
    @BindView(R.id.bank_selection_textinput_layout)
    TextInputLayout bankSelectionTextInputLayout;
    @BindView(R.id.bank_selection_view)
    View bankSelectionView;
    @BindView(R.id.save_button)
    Button saveButton;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.dornemex.core.R.id.toolbar)
    Toolbar toolbar;
    private BankAdapter adapter;
    private Bank selectedBank;
    /**
     * Created in the constructor so it exists before onCreate starts the first request; onDestroy
     * clears it, which unsubscribes every pending call.
     */
    private SubscriptionList subscriptions;
    private Unbinder unbinder;

    public InputBankInfoActivity() {
        subscriptions = new SubscriptionList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_bank_info);
        unbinder = ButterKnife.bind(this);
        // Navigation first closes the bank list if it is showing; the activity finishes only when
        // the list is already hidden.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankSelectionView.getVisibility() == View.VISIBLE) {
                    bankSelectionView.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        // Hides the keyboard and opens the bank list overlay when the bank field is tapped.
        bankSelectionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtils.hideKeyboard(InputBankInfoActivity.this);
                bankSelectionView.setVisibility(View.VISIBLE);
            }
        });

        setupRecyclerView();
    }

    @Override
    public boolean onBack() {
        if (bankSelectionView.getVisibility() == View.VISIBLE) {
            bankSelectionView.setVisibility(View.GONE);
            return true;
        } else {
            return super.onBack();
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created and attached before loadBanks, because the load callback adds
        // items to it.
        adapter = new BankAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // getItem returns an Object, so the row is cast back to Bank. selectedBank is set
                // before onTextChanged runs, because the check reads it and the bank field itself
                // does not trigger that handler.
                Bank bank = (Bank) adapter.getItem(position);
                bankSelectionEditText.setText(bank.getFullName());
                // Replaces the field's hint with the bank label once a bank has been picked.
                bankSelectionTextInputLayout.setHint(getString(R.string.bank));
                selectedBank = bank;
                onTextChanged();
                bankSelectionView.setVisibility(View.GONE);
            }
        });
        loadBanks();
    }

    private void loadBanks() {
        showLoadingDialog();
        Subscription subscription = ApplicationEx.getInstance().getNetworkService()
                .getDortedorWrapper()
                .fetchSupportedBanksAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Bank>>() {
                    @Override
                    public void call(List<Bank> banks) {
                        // New banks are appended to the adapter and the whole list is redrawn. On
                        // error the list stays as it was and an error dialog shows the error's
                        // localized message.
                        adapter.addItems(banks);
                        adapter.notifyDataSetChanged();
                        dismissLoadingDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, throwable);
                        dismissLoadingDialog();
                        DialogUtils.showErrorDialog(InputBankInfoActivity.this, throwable.getLocalizedMessage(), null);

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The account number and holder name fields trigger this check on text changes; picking a bank
     * re-runs it directly, and save stays disabled until a bank has been selected.
     */
    @OnTextChanged({R.id.account_number_edittext, R.id.holder_name_edittext})
    void onTextChanged() {
        // Example: with a bank picked, account "123" and an empty holder name, the last check is
        // false, so save is disabled.
        saveButton.setEnabled(selectedBank != null &&
                !bankSelectionEditText.getText().toString().isEmpty() &&
                !accountNumberEditText.getText().toString().isEmpty() &&
                !holderNameEditText.getText().toString().isEmpty());
    }

    @OnClick(R.id.cancel_button)
    void cancel() {
        bankSelectionView.setVisibility(View.GONE);
    }

    @OnClick(R.id.save_button)
    void save() {
        showLoadingDialog();
        // Reads selectedBank.getId(), which depends on a bank having been picked; onTextChanged
        // enables save only in that case.
        Subscription subscription = ApplicationEx.getInstance().getNetworkService()
                .getDortedorWrapper()
                .saveBankAsync(selectedBank.getId(),
                        accountNumberEditText.getText().toString(),
                        holderNameEditText.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SavedBank>() {
                    @Override
                    public void call(SavedBank savedBank) {
                        dismissLoadingDialog();
                        Intent intent = new Intent();
                        // Returns the server's SavedBank to the caller under "EXTRA_SAVED_BANK"
                        // with RESULT_OK; on error the activity stays open and shows a dialog.
                        intent.putExtra("EXTRA_SAVED_BANK", savedBank);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG, throwable);
                        DialogUtils.showErrorDialog(InputBankInfoActivity.this, throwable.getLocalizedMessage(), null);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the views and then clears the subscriptions, so callbacks still pending from
        // loadBanks or save are unsubscribed.
        unbinder.unbind();
        subscriptions.clear();
    }

    /**
     * Inner row holder. bind casts each item to Bank and shows its full name.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.name_textview)
        TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Object item) {
            bindBank((Bank) item);
        }

        public void bindBank(Bank bank) {
            nameTextView.setText(bank.getFullName());
        }
    }

    /**
     * Inflates an item_bank row for each holder and passes each item from the base adapter's list
     * to the holder's bind.
     */
    class BankAdapter extends BaseRecyclerViewAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
            viewHolder.bind(getItem(position));
        }

        public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
            return new ViewHolder(view);
        }
    }
}
