/*
 * Drives the wallet dashboard: balance, cashback, the carousel of incoming transfers still to be
 * accepted, a shared success dialog, and entry points to the other flows. The fragment builds a
 * NewSumoDashboardPresenter once its views are bound, forwards user actions to it, and implements
 * NewSumoDashboardView so the presenter can call back the show, refresh and navigate methods. The
 * presenter is subscribed in onResume and unsubscribed in onPause. Results from the top-up,
 * cash-out and redeem screens return through onActivityResult and go back to the presenter.
 * Navigation and refresh callbacks check isSafe before touching the UI or the context.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.Account;
import com.dortedor.core.models.CashBackInfo;
import com.dortedor.core.models.GiftCard;
import com.dortedor.core.models.responses.UnacceptedTransferResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.dashboard.NewSumoDashboardPresenter;
import com.dornemex.consumer.dortedor.dashboard.NewSumoDashboardView;
import com.dornemex.consumer.dortedor.myqrcode.MyQrCodeActivity;
import com.dornemex.consumer.dortedor.p2p.P2PFlowActivity;
import com.dornemex.consumer.dortedor.p2p.UnacceptedTransferAdapter;
import com.dornemex.consumer.dortedor.paymentqrcode.PaymentQrCodeActivity;
import com.dornemex.consumer.dortedor.pin.PinController;
import com.dornemex.consumer.dortedor.pin.PinSettingActivity;
import com.dornemex.consumer.dortedor.termsandconditions.SumoTermsAndConditionsActivity;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.enums.FeatureToggleKey;

import java.util.List;

/**
 * Acts as the listener for the help popup menu, for pull-to-refresh, and for the presenter's view
 * callbacks.
 */
public class NewSumoDashboardFragment extends DortedorBaseFragment
    implements PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener, NewSumoDashboardView {

    @BindView(R.id.my_qr_code_view)
    View myQrCodeView;

    @BindView(R.id.transfer_view)
    View p2pView;

    @BindView(R.id.withdraw_view)
    View withdrawalView;

    @BindView(R.id.payment_qr_code_view)
    View paymentQrCodeView;

    @BindView(R.id.gifting_view)
    View giftingView;

    @BindView(R.id.help_imageview)
    ImageView helpImageView;

    @BindView(R.id.balance_textview)
    TextView balanceTextView;

    @BindView(R.id.cashback_view)
    View cashbackView;

    @BindView(R.id.cashback_textview)
    TextView cashbackTextView;

    @BindView(R.id.cashback_info_textview)
    TextView cashbackInfoTextView;

    @BindView(R.id.cashback_amount_textview)
    TextView cashbackAmountTextView;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.unaccepted_transfer_view)
    View unacceptedTransferView;

    /**
     * Despite its id, this dialog view is reused for both the top-up success message and the
     * redeem success message.
     */
    @BindView(R.id.successful_top_up_view)
    View sumoDialogView;

    @BindView(R.id.dialog_content_textview)
    TextView dialogContentTextView;

    @BindView(R.id.number_of_packages_textview)
    TextView numberOfPackagesTextView;

    @BindView(R.id.dialog_title_textview)
    TextView dialogTitleTextView;

    @BindView(R.id.unaccepted_transfer_recyclerview)
    RecyclerView unacceptedTransferRecyclerView;

    private NewSumoDashboardPresenter presenter;

    /**
     * Public, unlike the other request codes. The three values must stay distinct so
     * onActivityResult can tell the results apart.
     */
    public static final int REQUEST_CODE_TOP_UP = 1;

    private static final int REQUEST_CODE_CASHOUT = 10000;

    private static final int REQUEST_CODE_REDEEM = 2;

    private UnacceptedTransferAdapter transferAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than earlier because the calls below pass bound views to the
        // presenter, and those views exist only after binding. A recreated view gets a new
        // presenter.
        presenter = new NewSumoDashboardPresenter(this,
            Repository.getInstance(),
            Session.getInstance(),
            ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
            new PinController(Repository.getInstance(), Session.getInstance(), true));

        swipeRefreshLayout.setOnRefreshListener(this);
        // Must come after the presenter is assigned, because each toggle binding goes through it.
        bindFeatureToggles();
        setupUnacceptedTransferList();
    }

    private void bindFeatureToggles(){
        // Each entry view is paired with its feature key. The presenter decides whether it should
        // show and applies that through setToggleViewVisibility.
        presenter.bindToggleView(myQrCodeView, FeatureToggleKey.SUMO_MY_QR_CODE);
        presenter.bindToggleView(paymentQrCodeView, FeatureToggleKey.SUMO_PAYMENT_QR_CODE);
        presenter.bindToggleView(p2pView, FeatureToggleKey.SUMO_P2P);
        presenter.bindToggleView(giftingView, FeatureToggleKey.SUMO_GIFTING);
        presenter.bindToggleView(withdrawalView, FeatureToggleKey.DORTEDOR_WITHDRAWAL);
    }

    @Override
    public void setToggleViewVisibility(View view, int visibility) {
        // The visibility argument is one of View's constants, such as VISIBLE or GONE, as chosen
        // by the presenter.
        view.setVisibility(visibility);
    }

    private void setupUnacceptedTransferList() {
        transferAdapter = new UnacceptedTransferAdapter();
        // Horizontal and not reversed, so transfers scroll sideways in adapter order.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        unacceptedTransferRecyclerView.setLayoutManager(manager);
        unacceptedTransferRecyclerView.setHasFixedSize(true);
        unacceptedTransferRecyclerView.setAdapter(transferAdapter);
        // A tap passes both the adapter position and the transfer id. The position comes back
        // later in refreshUnacceptedTransferView so that exact item can be removed.
        transferAdapter.setListener((position, transferId) ->{
            acceptTransfer(position, transferId);
        });
    }

    private void acceptTransfer(int position, String transferId) {
        presenter.fetchAcceptTransfer(position, transferId);
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_new_dashboard;
    }

    @Override
    public void onRefresh() {
        // A pull gesture asks the presenter to reload. The spinner is stopped later through
        // dismissRefreshingView.
        presenter.refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause, so presenter work is tied to the time the fragment
        // is resumed.
        presenter.subscribe();
        AnalyticsHandler.getInstance().trackOpenDorteDorDashboardScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here. For example, backing out of the scanner
        // never reaches the redeem branch.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_TOP_UP:
                presenter.fetchSuccessfulTopUp();
                break;

            case REQUEST_CODE_CASHOUT:
                // A successful cash-out goes straight to the transaction list through the same
                // path as the view-all button.
                viewAllTransaction();
                break;

            case REQUEST_CODE_REDEEM:
                // The result intent is read for a GiftCard under the EXTRA_GIFT_CARD key and
                // passed to the presenter, which formats the success dialog.
                GiftCard giftCard = data.getParcelableExtra("EXTRA_GIFT_CARD");
                presenter.redeemSuccessful(giftCard);
                break;
        }
    }

    @Override
    public void showBalanceView(String balance) {
        balanceTextView.setText(balance);
    }

    @Override
    public void showCashBackView(int type, String amount) {
        String label;
        String description;
        // Type 1 shows current cashback and type 2 shows pending cashback. Any other value hides
        // the whole cashback view and leaves its texts unchanged.
        switch (type) {
            case 1:
                label = getString(R.string.dashboard_my_cashback);
                description = getString(R.string.dashboard_cashback_note);
                break;

            case 2:
                label = getString(R.string.dashboard_pending_cashback);
                description = getString(R.string.dashboard_pending_cashback_note);
                break;

            default:
                cashbackView.setVisibility(View.GONE);
                return;
        }

        cashbackView.setVisibility(View.VISIBLE);
        cashbackTextView.setText(label);
        cashbackInfoTextView.setText(description);
        cashbackAmountTextView.setText(amount);
    }

    @Override
    public void showUnacceptedTransferView(List<UnacceptedTransferResponse> transfers, String fromName, int count) {
        // Shows the carousel with the sender name and the new items, and the counter starts at
        // position 1 of count.
        unacceptedTransferView.setVisibility(View.VISIBLE);
        transferAdapter.setReceiverFistName(fromName);
        transferAdapter.addItems(transfers);
        transferAdapter.notifyDataSetChanged();
        numberOfPackagesTextView.setText(getString(R.string.sumo_gifting_number_of_package, 1, count));
    }

    @Override
    public void refreshUnacceptedTransferView(int clickedPosition, int count) {
        // Removes the item the user just accepted, using the position passed from the adapter's
        // tap callback.
        transferAdapter.removeItem(clickedPosition);
        transferAdapter.notifyDataSetChanged();

        // Once the last transfer is accepted, the carousel is hidden and the presenter reloads the
        // dashboard data.
        if(transferAdapter.getItemCount() == 0) {
            unacceptedTransferView.setVisibility(View.GONE);
            presenter.loadData();
        } else {
            // Index of the transfer now shown. With count 5 and 4 items left, it is 5 - 4 + 1 = 2,
            // so the counter reads "2 of 5".
            int currentIdx = (count - transferAdapter.getItemCount() + 1);
            numberOfPackagesTextView.setText(getString(R.string.sumo_gifting_number_of_package, currentIdx, count));
        }
    }

    @Override
    public void showRedeemSuccessfulView(String amount) {
        AnalyticsHandler.getInstance().trackOpenRedeemGiftCardSuccessfulScreen();
        // Fills the shared dialog view with redeem text. The top-up success path fills the same
        // views with its own text.
        dialogTitleTextView.setText(R.string.sumo_congratulation);
        // The string is formatted with the amount and then passed through HtmlUtils.fromHtml so
        // its markup renders as styled text.
        dialogContentTextView.setText(HtmlUtils.fromHtml(getString(R.string.sumo_redeemed, amount)));
        sumoDialogView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccessfulTopUpView(String amount) {
        AnalyticsHandler.getInstance().trackOpenTopUpSuccessfulScreen();
        dialogTitleTextView.setText(R.string.sumo_top_up_successful_message);
        dialogContentTextView.setText(HtmlUtils.fromHtml(getString(R.string.sumo_top_up_successful_dialog_content, amount)));
        sumoDialogView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the three known menu ids. Any other item returns false and is left
        // unhandled.
        switch (item.getItemId()) {
            case R.id.help_menu:
                startActivity(HelpCenterActivity.createSumoIntent(getActivity()));
                return true;

            case R.id.terms_n_condition_menu:
                startActivity(new Intent(getContext(), SumoTermsAndConditionsActivity.class));
                return true;

            case R.id.pin_setting_menu:
                startActivity(new Intent(getContext(), PinSettingActivity.class));
                return true;

        }
        return false;
    }

    @OnClick(R.id.help_imageview)
    void showHelpPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), helpImageView);
        // The fragment itself handles the menu clicks, and they arrive in onMenuItemClick.
        popupMenu.setOnMenuItemClickListener(NewSumoDashboardFragment.this);
        popupMenu.getMenuInflater().inflate(R.menu.dortedor_help_menu, popupMenu.getMenu());
        popupMenu.show();
    }

    @OnClick(R.id.payment_qr_code_view)
    void showPaymentQrCode() {
        startActivity(PaymentQrCodeActivity.newInstance(getContext()));
    }

    @OnClick(R.id.scan_view)
    void scan() {
        // Started for a result with the redeem code, so a successful scan comes back through
        // onActivityResult.
        startActivityForResult(new Intent(getContext(), SumoScannerActivity.class), REQUEST_CODE_REDEEM);
    }

    @OnClick(R.id.my_qr_code_view)
    void myQrCode() {
        startActivity(MyQrCodeActivity.newInstance(getContext()));
    }

    @OnClick(R.id.view_all_transaction_button)
    void viewAllTransaction() {
        presenter.viewAllTransaction();
    }

    @OnClick(R.id.top_up_button)
    void topUp() {
        presenter.topUp();
    }

    /**
     * Both the success button and the cancel text only hide the dialog; they don't notify the
     * presenter.
     */
    @OnClick({R.id.success_button, R.id.cancel_textview})
    void hideSuccessfulTopUpView() {
        sumoDialogView.setVisibility(View.GONE);
    }

    @OnClick(R.id.cashback_view)
    void navigateToCashback() {
        presenter.viewCashBack();
    }

    @OnClick(R.id.transfer_view)
    void transfer() {
        // The presenter receives "p2p" here and "gifting" from the gifting view. These strings are
        // how it tells the two transfer flows apart.
        presenter.transfer("p2p");
    }

    @OnClick(R.id.gifting_view)
    void gifting() {
        presenter.transfer("gifting");
    }

    @OnClick(R.id.withdraw_view)
    void withdraw() {
        presenter.withdraw();
    }

    // ===================================Implements==================================== //

    @Override
    public void navigateToAllTransactionScreen(Account account) {
        // Returns without navigating when the base class's isSafe check fails, so a late presenter
        // callback can't start an activity.
        if(!isSafe()) return;
        startActivity(AllTransactionActivity.newInstance(getContext(), account));
    }

    @Override
    public void navigateToTopUpScreen(Account account) {
        if(!isSafe()) return;
        // Started for a result, so a successful top-up returns with this code and triggers
        // fetchSuccessfulTopUp.
        startActivityForResult(TopUpFlowActivity.newInstance(getContext(), account), REQUEST_CODE_TOP_UP);
    }

    @Override
    public void navigateToCashBackScreen(String currentBalance, CashBackInfo cashBackInfo) {
        if(!isSafe()) return;
        startActivity(CashBackActivity.newIntent(getContext(), currentBalance, cashBackInfo));
    }

    @Override
    public void navigateToTransferScreen(long availableBalanceInCents, String configsInfo, String fullName, long maxTransferAmount) {
        if(!isSafe()) return;
        startActivity(P2PFlowActivity.newIntent(getContext(), availableBalanceInCents, configsInfo, fullName, maxTransferAmount));
    }

    @Override
    public void navigateToCashOutScreen(Account account) {
        if(!isSafe()) return;
        // Started for a result with the cash-out code, which leads to the transaction list on
        // success.
        startActivityForResult(CashOutFlowActivity.newInstance(getContext(), account), REQUEST_CODE_CASHOUT);
    }

    @Override
    public void navigateToVerificationScreen(String accountId) {
        if(!isSafe()) return;
        startActivity(AccountVerificationActivity.newIntent(getContext(), accountId));
    }

    @Override
    public void navigateToSetupPinScreen(DortedorWrapper wrapper, boolean shouldShowPassword) {
        if(!isSafe()) return;
        // PIN setup is handed to the wrapper supplied by the presenter instead of being started by
        // this fragment.
        wrapper.showSetupPinScreen(getContext(), shouldShowPassword);
    }

    @Override
    public void showLoadingView() {
        // Unlike the refresh callbacks, the loading callbacks have no isSafe check and go straight
        // to the base-class dialog helpers.
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showRefreshingView() {
        if(!isSafe()) return;
        // requestRefreshing and stopRefreshing belong to AdvanceSwipeRefreshLayout and drive the
        // pull-to-refresh spinner from presenter callbacks.
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissRefreshingView() {
        if(!isSafe()) return;
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void showDorteDorDashboardError(Throwable error) {
        if(!isSafe()) return;
        // Any presenter error is shown as a network error dialog built from the throwable.
        DialogUtils.showNetworkErrorDialog(getContext(), error);
    }
}
