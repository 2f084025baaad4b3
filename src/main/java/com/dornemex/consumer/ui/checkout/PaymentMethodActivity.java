/*
 * Shows the payment methods the caller supports as a list and returns the one the user taps. A
 * caller builds the Intent with newIntent. onCreate reads the extras back, sets a cancelled result
 * as the default and calls refresh, which fetches the Sumo toggle and then fills the adapter. A
 * tap goes through onClick: the already selected method does nothing, android_pay first passes the
 * wallet-app checks, and any other method finishes with RESULT_OK. The adapter picks the dortedor
 * row or the generic row for each item, and both holders read selectedPaymentMethod and the cart
 * totals kept on the activity.
 */
package com.dornemex.consumer.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.SumoTogglesController;
import com.dornemex.consumer.dortedor.errors.Errors;
import com.dornemex.consumer.dortedor.viewstate.SumoAccountState;
import com.dornemex.consumer.dortedor.viewstate.SumoMethodView;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.AndroidPayUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnClickListener {

    /**
     * Key of the result extra that holds the chosen method string.
     */
    public static final String DATA_PAYMENT_METHOD = "DATA_PAYMENT_METHOD";
    final Adapter adapter = new Adapter();

    int brandSize;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.loading_container_1)
    View loadingContainer1;

    @BindView(R.id.cash_on_delivery_unavailable_dialog)
    CardView cashOnDeliveryUnavailableCardView;

    /**
     * Method preselected by the caller. When it is null or empty, isSelected is false for every
     * row, so no ticker shows.
     */
    String selectedPaymentMethod;
    /**
     * showItems may remove "dortedor" from this list in place.
     */
    @NonNull
    ArrayList<String> supportedPaymentMethods;

    private boolean androidPayEnabled;
    /**
     * The gap between cartTotal and androidPayCartTotal is what the android_pay row shows as
     * savings.
     */
    private double cartTotal;
    private double androidPayCartTotal;

    /**
     * The list is copied into an ArrayList because putStringArrayListExtra takes only that type.
     * These extra keys must match the keys onCreate reads.
     */
    public static Intent newIntent(Context context, @Nullable String paymentMethod,
                                   List<String> supportPaymentMethods, int brandSize, double cartTotal, double androidPayCartTotal,
                                   boolean androidPayEnabled) {
        ArrayList<String> supportedPaymentMethods = new ArrayList<>();
        supportedPaymentMethods.addAll(supportPaymentMethods);

        Intent intent = new Intent(context, PaymentMethodActivity.class);
        intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod);
        intent.putStringArrayListExtra("EXTRA_SUPPORT_PAYMENT_METHOD",
                supportedPaymentMethods);
        intent.putExtra("EXTRA_BRAND_SIZE", brandSize);
        intent.putExtra("EXTRA_ANDROID_PAY", androidPayEnabled);
        intent.putExtra("EXTRA_CART_TOTAL", cartTotal);
        intent.putExtra("EXTRA_ANDROID_PAY_CART_TOTAL", androidPayCartTotal);

        return intent;
    }

    /**
     * Exact, case-sensitive match. The adapter's dortedor check, by contrast, ignores case.
     */
    public boolean isSelected(String paymentMethod) {
        return !TextUtils.isEmpty(selectedPaymentMethod) &&  selectedPaymentMethod.equals(paymentMethod);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        ButterKnife.bind(this);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.pay_with);
        // Leaving without a tap returns RESULT_CANCELED. returnPaymentMethod is the only place
        // that replaces it.
        setResult(RESULT_CANCELED);
        selectedPaymentMethod = getIntent().getStringExtra("EXTRA_PAYMENT_METHOD");
        supportedPaymentMethods = getIntent().getStringArrayListExtra("EXTRA_SUPPORT_PAYMENT_METHOD");
        // When an extra is missing, the value falls back to 0, 0.0 or false.
        brandSize = getIntent().getIntExtra("EXTRA_BRAND_SIZE", 0);
        androidPayEnabled = getIntent().getBooleanExtra("EXTRA_ANDROID_PAY", false);
        cartTotal = getIntent().getDoubleExtra("EXTRA_CART_TOTAL", 0);
        androidPayCartTotal = getIntent().getDoubleExtra("EXTRA_ANDROID_PAY_CART_TOTAL", 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the items that showItems sets later reach the
        // RecyclerView.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back, including a return from the store listing or
        // wallet app that launchAndroidPay opened.
        AnalyticsHandler.getInstance().trackScreenPaymentOption(Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());

        // Rebind the dortedor item so its account state is refreshed.
        if (!TextUtils.isEmpty(selectedPaymentMethod) && selectedPaymentMethod.contains("dortedor") ) {
            // The guard uses a substring test on the selection, but the loop matches whole items
            // while ignoring case. Each matching row is rebound through
            // PaymentMethodDortedorViewHolder.bind.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if ("dortedor".equalsIgnoreCase(adapter.getItem(i))) {
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

    @Override
    public void onClick(int position) {
        String paymentMethod = adapter.getItem(position);
        // Tapping the current selection keeps the screen open and leaves the result as cancelled.
        if (isSelected(paymentMethod)) {
            return;
        }

        if (paymentMethod.equalsIgnoreCase("android_pay")) {
            launchAndroidPay();
        } else {
            returnPaymentMethod(paymentMethod);
        }

    }

    private void returnPaymentMethod(String paymentMethod) {
        Intent data = new Intent();
        data.putExtra(DATA_PAYMENT_METHOD, paymentMethod);
        // The result has to be set before finish so the caller receives RESULT_OK with the method.
        setResult(RESULT_OK, data);
        finish();
    }

    private void launchAndroidPay() {
        // There are three outcomes. Without the wallet app, the store listing opens. With the app
        // installed but androidPayEnabled false, the app opens. Only otherwise is "android_pay"
        // returned. In the first two cases this screen stays open and its result does not change.
        if (!Utils.isAppInstalled(this, "com.google.android.apps.walletnfcrel")) {
            AndroidPayUtils.openAndroidPayStoreListing(this);
        } else if (!androidPayEnabled) {
            AndroidPayUtils.openAndroidPayApp(this);
        } else {
            returnPaymentMethod("android_pay");
        }
    }


    @OnClick(R.id.ok_got_it)
    void onOkGotItClick() {
        // The card is only hidden here. No code shown makes it visible again.
        cashOnDeliveryUnavailableCardView.setVisibility(View.GONE);
    }

    public void refresh() {
       // Each call starts a new toggle fetch over the current supportedPaymentMethods.
       loadPaymentMethods(supportedPaymentMethods);
    }

    /**
     * The list stays empty until the Sumo toggle arrives; if fetching it fails, the list stays
     * empty and a network error dialog tells the user. It is fetched on the IO scheduler and
     * delivered on the main thread, so showItems touches views safely.
     */
    void loadPaymentMethods(List<String> paymentMethods) {
        SumoTogglesController.fetchSumoToggle()
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        sumo_toggle_on -> showItems(paymentMethods, sumo_toggle_on),
                        this::handleError
                );
    }

    private void showItems(List paymentMethods, Boolean sumo_toggle_on) {
        // When the toggle is off, dortedor is removed in place from the list passed in. From
        // refresh() that list is supportedPaymentMethods itself, so later loads also start without
        // it.
        if( !sumo_toggle_on ) { paymentMethods.remove("dortedor"); }
        this.adapter.setItems(paymentMethods);
        // Every row is rebound, so tickers and totals reflect the current state.
        this.adapter.notifyDataSetChanged();
    }

    private void handleError(Throwable throwable) {
        // The error is passed to the shared handler under this activity's TAG before the dialog is
        // shown.
        Errors.handler(TAG).call(throwable);
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    /**
     * Row for every method except dortedor. Unknown method names fall through to the credit card
     * row.
     */
    public class PaymentMethodItemViewHolder extends BaseRecyclerViewHolder<String> {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.label)
        TextView label;

        @BindView(R.id.ticker)
        ImageView ticker;

        @BindView(R.id.description)
        TextView description;

        public PaymentMethodItemViewHolder(ViewGroup parent) {
            super(R.layout.item_payment_method, parent);
        }

        @Override
        public void bind(String paymentMethod) {
            // Holders are recycled, so the description has to be hidden again. Otherwise a row
            // that last showed android_pay savings would keep them.
            description.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the ticker's space, so rows stay aligned whether or
            // not they are selected.
            ticker.setVisibility(isSelected(paymentMethod) ? View.VISIBLE : View.INVISIBLE);
            switch (paymentMethod) {
                case "cash":
                    // The cash label depends on whether the session is food. The icon is the same
                    // either way.
                    if (Session.getInstance().isFood()) {
                        label.setText(R.string.food_cod);
                    } else {
                        label.setText(R.string.cash_on_delivery);
                    }
                    icon.setImageResource(R.drawable.ic_cod_dark);
                    break;
                case "corporate_account_credit":
                    label.setText(R.string.corporate_credit_card);
                    icon.setImageResource(R.drawable.ic_cc_dark);
                    break;
                case "android_pay":
                    label.setText(R.string.android_pay);
                    icon.setImageResource(R.drawable.android_pay_logo);

                    // For example, cartTotal 25.00 and androidPayCartTotal 22.50 give savings of
                    // 2.50, formatted into save_value. If the totals are equal the savings are
                    // zero and the description stays hidden.
                    double savings = cartTotal - androidPayCartTotal;
                    if (!MoneyHelper.isZero(savings)) {
                        String message = String
                                .format(getString(R.string.save_value), Utils.formatPrice(savings));
                        description.setText(message);
                        description.setVisibility(View.VISIBLE);
                    }
                    break;
                // Any other string, including unknown ones, gets the credit card label and icon.
                default:
                    label.setText(R.string.credit_card);
                    icon.setImageResource(R.drawable.ic_cc_dark);
            }
        }

    }

    /**
     * Row for dortedor, which shows the account state against the cart total with auto-debit.
     */
    public class PaymentMethodDortedorViewHolder extends BaseRecyclerViewHolder<String> {

        @BindView(R.id.ticker)
        ImageView ticker;

        @BindView(R.id.sumo_method_view)
        SumoMethodView sumoMethodView;

        public PaymentMethodDortedorViewHolder(ViewGroup parent) {
            super(R.layout.item_payment_method_dortedor, parent);
        }

        @Override
        public void bind(String paymentMethod) {
            // Uses the same case-sensitive check as the generic row. A "Dortedor" item gets this
            // layout but never shows a ticker.
            ticker.setVisibility(isSelected(paymentMethod) ? View.VISIBLE : View.INVISIBLE);
            // The account view takes the amount in cents rather than the double cart total.
            long amountInCents = MoneyHelper.amountInCents(cartTotal);
            // Runs on every bind, which is how onResume's notifyItemChanged refreshes the account
            // view.
            SumoAccountState.bindAccountToViewWithAutoDebit(sumoMethodView, amountInCents);
        }

    }

    /**
     * Uses two view types so dortedor gets its own layout. The match is case-insensitive.
     */
    public class Adapter extends BaseRecyclerViewAdapter<String> {

        /**
         * The two type values must differ, or every row would be routed to the dortedor holder.
         */
        private int dortedorViewType = 0;
        private int itemViewType = 1;

        /**
         * The casts hold only while onCreateViewHolder and getItemViewType use the same
         * dortedorViewType value.
         */
        @Override
        public void onBind(BaseRecyclerViewHolder holder, int pos) {
            // get viewtype and bind
            if( getItemViewType(pos) == dortedorViewType ) {
                ((PaymentMethodDortedorViewHolder) holder).bind(getItem(pos));
            } else {
                ((PaymentMethodItemViewHolder) holder).bind(getItem(pos));
            }
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // check viewtype
            if(dortedorViewType == viewType){
                return new PaymentMethodDortedorViewHolder(parent);
            } else {
                return new PaymentMethodItemViewHolder(parent);
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // For example, "DORTEDOR" gives 0 and so the dortedor row, while "cash" gives 1.
            if("dortedor".equalsIgnoreCase(getItem(position))) {
                return dortedorViewType;
            } else {
                return itemViewType;
            }

        }
    }
}
