/*
 * Exposes the Dortedor SDK as RxJava Observables. Nearly every public method wraps a private
 * blocking SDK call in a Callable and hands it to executeWithRetry or executeWithTokenRetry, so
 * nothing runs until subscription. On an AuthenticationException the retry handler refreshes one
 * kind of token and resubscribes, which repeats the SDK call with the same captured arguments.
 * Type 1 exchanges a provisioning code for an SDK token, and type 2 saves a fresh Unity token,
 * which the three card list, default card and card removal calls use. A second authentication
 * failure in one subscription, a failed refresh or any other error reaches the subscriber, while
 * screen launches, isGiftCardCode and getTermsOfUsageUrl call the SDK directly on the caller's
 * thread.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortedor.core.Dortedor;
import com.dortedor.core.constants.Countries;
import com.dortedor.core.exceptions.AuthenticationException;
import com.dortedor.core.models.Account;
import com.dortedor.core.models.Bank;
import com.dortedor.core.models.CashBackActivity;
import com.dortedor.core.models.GiftCard;
import com.dortedor.core.models.Promotion;
import com.dortedor.core.models.Purchase;
import com.dortedor.core.models.TermsAndConditionsStatus;
import com.dortedor.core.models.ThreeDSecure;
import com.dortedor.core.models.Transaction;
import com.dortedor.core.models.User;
import com.dortedor.core.models.requests.TopUpRequest;
import com.dortedor.core.models.requests.TransferRequest;
import com.dortedor.core.models.responses.AutoDebitInfo;
import com.dortedor.core.models.responses.AutoDebitOrderInfo;
import com.dortedor.core.models.responses.BasicInfoResponse;
import com.dortedor.core.models.responses.CashBackActivitiesResponse;
import com.dortedor.core.models.responses.GiftingAssets;
import com.dortedor.core.models.responses.PaymentGatewayResponse;
import com.dortedor.core.models.responses.PinnedContentResponse;
import com.dortedor.core.models.responses.PromotionsResponse;
import com.dortedor.core.models.responses.PurchasesResponse;
import com.dortedor.core.models.responses.QrCode;
import com.dortedor.core.models.responses.QrCodeParticipant;
import com.dortedor.core.models.responses.QrCodeResponse;
import com.dortedor.core.models.responses.SPG2Response;
import com.dortedor.core.models.responses.SavedBank;
import com.dortedor.core.models.responses.SumojiList;
import com.dortedor.core.models.responses.TotpCodeResponse;
import com.dortedor.core.models.responses.TransactionsResponse;
import com.dortedor.core.models.responses.TransferResponse;
import com.dortedor.core.models.responses.UnacceptedTransferResponse;
import com.dortedor.core.models.responses.UnacceptedTransfersResponse;
import com.dortedor.core.models.responses.UnityCreditCardListResponse;
import com.dortedor.core.models.responses.UnityOtpResponse;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.service.DortedorAccountProvisioningService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Wraps the Dortedor SDK's blocking calls as Observables that run on the IO scheduler and retry
 * after refreshing the token when authentication fails.
 */
public class DortedorWrapper {
    // page size for promotions and purchases
    private static final long LIMIT = 20L;

    /**
     * Assigned only in the constructor; every SDK call, screen launch and token exchange in this
     * class goes through this one instance.
     */
    private Dortedor dortedor;
    /**
     * Source of fresh credentials for refreshToken: a provisioning code for SDK token refreshes
     * and a Unity token for Unity refreshes.
     */
    private final DortedorAccountProvisioningService provisioningService;

    public DortedorWrapper(Context context, boolean debugMode, DortedorAccountProvisioningService provisioningService) {
        // Read once at construction; when the session has no country yet, the SDK is set up for
        // Singapore instead.
        String countryCode = Session.getInstance().getCurrentCountryCode();

        if(countryCode == null) {
            countryCode = Countries.SINGAPORE.getCountryCode();
        }

        // Both operands are the same literal, so the comparison is always true and env is 69.
        int env = "production".equals("production") ? 69 : 0;

        // Card, gateway, OTP and 3DS methods below also pass a country code on each call, besides
        // the one given here.
        dortedor = new Dortedor(context, "consumer", "3.5.0.1", BuildConfig.VERSION_CODE, env, debugMode, countryCode);

        this.provisioningService = provisioningService;
    }

    /**
     * Only delegates to the SDK; this wrapper keeps its reference to the same instance afterwards.
     */
    public void clean() {
        dortedor.clean();
    }

    /**
     * Retrieves account information.
     */
    private Account requestAccount(String currency)throws Exception{
        return dortedor.account(currency);
    }

    /**
     * Like the other fetch methods, returns a cold Observable: requestAccount runs on
     * subscription, on an IO thread, and once more after an SDK token refresh if it first fails
     * authentication.
     */
    public Observable<Account> fetchAccountAsync(final String currency) {
        return executeWithRetry(() -> requestAccount(currency));
    }

    /**
     * Get user information
     */
    private User requestUser() throws Exception {
        return dortedor.user();
    }

    public Observable<User> fetchUserAsync() {
        return executeWithRetry(DortedorWrapper.this::requestUser);
    }

    /**
     * Top up with the given request
     *
     * @param topUpRequest Top up request with details for the top up
     */
    private Account topUpSync(TopUpRequest topUpRequest) throws Exception {
        return dortedor.topUpSync(topUpRequest);
    }

    public Observable<Account> topUpAsync(final TopUpRequest topUpRequest) {
        // A retry resubmits the same TopUpRequest object, and happens only after the first attempt
        // failed with AuthenticationException.
        return executeWithRetry(() -> DortedorWrapper.this.topUpSync(topUpRequest));
    }

    /**
     * Request a list of supported banks
     *
     * @return List of Bank
     */
    private List<Bank> fetchSupportedBanksSync() throws Exception {
        return dortedor.fetchBanksSync();
    }

    public Observable<List<Bank>> fetchSupportedBanksAsync() {
        return executeWithRetry(DortedorWrapper.this::fetchSupportedBanksSync);
    }

    private SavedBank saveBank(long bankID, String accountNumber, String accountName)throws Exception {
        return dortedor.saveBank(bankID, accountNumber, accountName);
    }

    public Observable<SavedBank> saveBankAsync(final long bankID, final String accountNumber, final String accountName){
        // The three values are captured by the lambda, so a retried save sends the same bank id,
        // account number and account name.
        return executeWithRetry(() -> DortedorWrapper.this.saveBank(bankID, accountNumber, accountName));
    }

    private List<SavedBank> fetchSavedBanksSync() throws Exception {
        return dortedor.fetchSavedBanksSync();
    }

    public Observable<List<SavedBank>> fetchSavedBanksAsync() {
        return executeWithRetry(DortedorWrapper.this::fetchSavedBanksSync);
    }

    private Transaction withdrawalSync(final String currencyCode,
                                      final long amountInCents,
                                      final long savedBankId) throws Exception {
        return dortedor.withdrawalSync(currencyCode, amountInCents, savedBankId);
    }

    public Observable<Transaction> withdrawalAsync(final String currencyCode,
                                                   final long amountInCents,
                                                   final long savedBankId) {
        // The amount is a long in cents; on retry the withdrawal is requested again with the same
        // currency, amount and saved bank id.
        return executeWithRetry(() -> DortedorWrapper.this.withdrawalSync(currencyCode, amountInCents, savedBankId));
    }

    /**
     * Request a payment gateway object
     *
     * @param countryCode Country of the gateway
     */
    private PaymentGatewayResponse fetchPaymentGatewaySync(String countryCode) throws Exception {
        return dortedor.fetchPaymentGatewaySync(countryCode);
    }

    public Observable<PaymentGatewayResponse> fetchPaymentGatewayAsync(final String countryCode) {
        // The gateway's country comes from this argument, independent of the country chosen in the
        // constructor.
        return executeWithRetry(() -> DortedorWrapper.this.fetchPaymentGatewaySync(countryCode));
    }

    /**
     * Get transactions with filter
     */
    private TransactionsResponse fetchTransactionsSync(String accountId, String creditType, int page, int perPage) throws Exception {
        return dortedor.fetchTransactionsSync(accountId, creditType, page, perPage);
    }

    public Observable<TransactionsResponse> fetchTransactionsAsync(final String accountId, final String creditType, final int page, final int perPage) {
        // page and perPage go to the SDK unchanged; no paging defaults or bounds are applied here.
        return executeWithRetry(() -> DortedorWrapper.this.fetchTransactionsSync(accountId, creditType, page, perPage));
    }

    private CashBackActivity fetchCashBackActivitySync(String id) throws Exception {
        return dortedor.cashbackTransaction(id);
    }

    public Observable<CashBackActivity> fetchCashBackActitieAsync(final String id) {
        // Fetches a single cashback entry by id through the SDK's cashbackTransaction.
        return executeWithRetry(() -> DortedorWrapper.this.fetchCashBackActivitySync(id));
    }

    private Transaction fetchTransactionSync(String id) throws Exception {
        return dortedor.fetchTransactionSync(id);
    }

    public Observable<Transaction> fetchTransactionAsync(final String id) {
        return executeWithRetry(() -> DortedorWrapper.this.fetchTransactionSync(id));
    }

    /**
     * Upload user image
     *
     * @param image Image file to be uploaded
     * @return Boolean Whether the upload was successful
     */
    private Boolean uploadImage(File image, boolean forceOverwrite) throws Exception {
        return dortedor.uploadImage(image, forceOverwrite);
    }

    public Observable<Boolean> postImage(final File image, final boolean forceOverwrite) {
        // Emits the SDK's Boolean for the upload; forceOverwrite is passed through as given.
        return executeWithRetry(() -> DortedorWrapper.this.uploadImage(image, forceOverwrite));
    }

    /**
     * Request an OTP for a top up.
     *
     * @param paymentDeviceCode Code of the payment device
     * @param amountInCents The top up amount
     * @param currency The currency
     */
    private UnityOtpResponse requestTopUpOtpSync(String paymentDeviceCode, long amountInCents, String currency, String countryCode) throws Exception {
        return dortedor.requestTopUpOtp(paymentDeviceCode, amountInCents, currency, countryCode);
    }

    public Observable<UnityOtpResponse> requestTopUpOtp(final String paymentDeviceCode, final long amountInCents, final String currency, final String countryCode) {
        // Although this OTP belongs to a card top-up, it retries with an SDK token refresh (type
        // 1), unlike the Unity card calls further down.
        return executeWithRetry(() -> DortedorWrapper.this.requestTopUpOtpSync(paymentDeviceCode, amountInCents, currency, countryCode));
    }

    private ThreeDSecure create3DSSync(long amountInCents, String currencyCode, String paymentDeviceId, String cardId, String appDeepLink, String countryCode) throws Exception {
        return dortedor.create3DSSync(amountInCents, currencyCode, paymentDeviceId, cardId, appDeepLink, countryCode);
    }

    public Observable<ThreeDSecure> create3DSAsync(final String paymentDeviceId, final String cardId, final String appDeepLink, final long amountInCents, final String currencyCode, final String countryCode) {
        // The public parameter order differs from the SDK's: the private call reorders them so the
        // SDK receives amount, currency, device id, card id, deep link, then country.
        return executeWithRetry(() -> DortedorWrapper.this.create3DSSync(amountInCents, currencyCode, paymentDeviceId, cardId, appDeepLink, countryCode));
    }

    private TermsAndConditionsStatus fetchTermsAndConditionStatusSync(String userId) throws Exception {
        return dortedor.termsAndConditionStatus(userId);
    }

    public Observable<TermsAndConditionsStatus> fetchTermsAndConditionStatusAsync(final String userId) {
        return executeWithRetry(() -> DortedorWrapper.this.fetchTermsAndConditionStatusSync(userId));
    }

    private TermsAndConditionsStatus agreeTermsAndConditionSync() throws Exception {
        return dortedor.agreeTermsAndCondition();
    }

    public Observable<TermsAndConditionsStatus> agreeTermsAndConditionStatusAsync() {
        // Takes no user id, unlike the status fetch above, and emits the TermsAndConditionsStatus
        // the SDK returns.
        return executeWithRetry(DortedorWrapper.this::agreeTermsAndConditionSync);
    }

    private CashBackActivitiesResponse fetchCashBackActivitiesSync(String currency, int page, int perPage, String type) throws Exception {
        return dortedor.cashBackActities(currency, page, perPage, type);
    }

    public Observable<CashBackActivitiesResponse> fetchCashBackActivitiesAsync(final String currency, final int page, final int perPage, final String type) {
        // Arguments keep the SDK's order: currency, page, perPage, type.
        return executeWithRetry(() -> DortedorWrapper.this.fetchCashBackActivitiesSync(currency, page, perPage, type));
    }

    private Transaction requestBankTransferTopUpSync(long amount, String currencyIsoCode) throws Exception {
        return dortedor.requestBankTransferTopUpSync(amount, currencyIsoCode);
    }

    public Observable<Transaction> bankTransferTopUpAsync(final long amount, final String currencyIsoCode) {
        // Creates the bank-transfer top-up; markTransfered is the separate call that flags a
        // top-up request as transferred by its id.
        return executeWithRetry(() -> DortedorWrapper.this.requestBankTransferTopUpSync(amount, currencyIsoCode));
    }

    private Transaction markTopUpRequestTransferred(final String topUpRequestId) throws Exception {
        return dortedor.markTopUpRequestAsTransferred(topUpRequestId);
    }

    public Observable<Transaction> markTransfered(final String topUpRequestId) {
        return executeWithRetry(() -> DortedorWrapper.this.markTopUpRequestTransferred(topUpRequestId));
    }

    private QrCodeResponse<QrCodeParticipant> getQRCodeInfoSync(String qrCodeData) throws Exception {
        return dortedor.getQRCodeData(qrCodeData);
    }

    public Observable<QrCodeResponse<QrCodeParticipant>> getQRCodeInfoAsync(final String qrCodeData) {
        return executeWithRetry(() -> DortedorWrapper.this.getQRCodeInfoSync(qrCodeData));
    }

    private TransferResponse payMerchantSync(String code, long amountInCents, String currency, String orderNumber) throws Exception {
        // The SDK's fifth argument is always null from this wrapper.
        return dortedor.payMerchant(code, amountInCents, currency, orderNumber, null);
    }

    public Observable<TransferResponse> payMerchantAsync(final long amountInCents, final String currency, final String code, final String orderNumber) {
        // The public order puts amount and currency first; the private call reorders them so the
        // SDK receives code, amount, currency, then order number.
        return executeWithRetry(() -> DortedorWrapper.this.payMerchantSync(code, amountInCents, currency, orderNumber));
    }

    private SPG2Response payMerchantByCode(String qrCodeData) throws Exception {
        return dortedor.payMerchant(qrCodeData, null);
    }

    public Observable<SPG2Response> payMerchantAsync(final String qrCodeData){
        // Overload that pays from raw QR data alone and emits the SDK's SPG2Response instead of a
        // TransferResponse.
        return executeWithRetry(() -> DortedorWrapper.this.payMerchantByCode(qrCodeData));
    }

    private QrCode getQrCode() throws Exception {
        return dortedor.getQrCode();
    }

    public Observable<QrCode> fetchMyQrCode() {
        return executeWithRetry(DortedorWrapper.this::getQrCode);
    }

    private Boolean setAutoDebit(boolean value) throws Exception {
        return dortedor.setAutoDebit(value);
    }

    public Observable<Boolean> setAutoDebitEnabled(final boolean value) {
        // value goes to the SDK as given; the emitted Boolean is the SDK's result.
        return executeWithRetry(() -> DortedorWrapper.this.setAutoDebit(value));
    }

    private AutoDebitInfo getAutoDebitInfo(long amountInCents, String currencyIsoCode) throws Exception {
        return dortedor.getAutoDebitInfo(amountInCents, currencyIsoCode);
    }

    public Observable<AutoDebitInfo> fetchAutoDebitInfo(final long amountInCents, final String currencyIsoCode) {
        return executeWithRetry(() -> DortedorWrapper.this.getAutoDebitInfo(amountInCents, currencyIsoCode));
    }

    private AutoDebitOrderInfo getAutoDebitOrderInfo(String partyOrderId) throws Exception {
        return dortedor.getAutoDebitOrderInfo(partyOrderId);
    }

    public Observable<AutoDebitOrderInfo> fetchAutoDebitOrderInfo(final String partyOrderId) {
        return executeWithRetry(() -> DortedorWrapper.this.getAutoDebitOrderInfo(partyOrderId));
    }

    private BasicInfoResponse getBasicInfo(String phoneNumber) throws Exception {
        return dortedor.basicInfo(phoneNumber);
    }

    public Observable<BasicInfoResponse> fetchBasicInfo(final String phoneNumber) {
        return executeWithRetry(() -> DortedorWrapper.this.getBasicInfo(phoneNumber));
    }

    private SumojiList getSumojiList() throws Exception {
        return dortedor.getSumojiList();
    }

    public Observable<SumojiList> fetchSumojiList() {
        return executeWithRetry(DortedorWrapper.this::getSumojiList);
    }

    private UnacceptedTransferResponse p2pTransferSync(TransferRequest transferRequest) throws Exception {
        return dortedor.p2pTransfer(transferRequest);
    }

    public Observable<UnacceptedTransferResponse> p2pTransfer(final TransferRequest transferRequest) {
        return executeWithRetry(() -> DortedorWrapper.this.p2pTransferSync(transferRequest));
    }

    private GiftingAssets getGiftingAssets() throws Exception {
        return dortedor.getGiftingAssets();
    }

    public Observable<GiftingAssets> fetchGiftingAssets() {
        return executeWithRetry(DortedorWrapper.this::getGiftingAssets);
    }

    private UnacceptedTransfersResponse getUnacceptedTransfers(String accountId) throws Exception {
        return dortedor.getUnacceptedTransfers(accountId);
    }

    public Observable<UnacceptedTransfersResponse> fetchUnacceptedTransfers(final String accountId) {
        return executeWithRetry(() -> DortedorWrapper.this.getUnacceptedTransfers(accountId));
    }

    private UnacceptedTransferResponse getUnacceptedTransfer(String transferId) throws Exception {
        return dortedor.getUnacceptedTransfer(transferId);
    }

    public Observable<UnacceptedTransferResponse> fetchUnacceptedTransfer(final String transferId) {
        return executeWithRetry(() -> DortedorWrapper.this.getUnacceptedTransfer(transferId));
    }

    private String acceptTransfer(String transferId) throws Exception {
        return dortedor.acceptTransfer(transferId);
    }

    public Observable<String> acceptTransferAsync(final String transferId) {
        return executeWithRetry(() -> DortedorWrapper.this.acceptTransfer(transferId));
    }

    private GiftCard redeemGift(String giftCardCode)throws Exception {
        return dortedor.redeemGift(giftCardCode);
    }

    public Observable<GiftCard> redeemGiftAsync(final String giftCardCode) {
        return executeWithRetry(() -> DortedorWrapper.this.redeemGift(giftCardCode));

    }

    public boolean isGiftCardCode(String qrCodeData){
        // Runs synchronously on the caller's thread, without the IO scheduler or any
        // authentication retry.
        return dortedor.isGiftCardCode(qrCodeData);
    }

    private Object getTransaction(String transactionId, Class clazz) throws Exception {
        return dortedor.getTransaction(transactionId, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> fetchTransaction(final String transactionId, final Class<T> clazz) {
        // getTransaction returns Object, and the cast to T is unchecked because of erasure, so a
        // response of another type fails with ClassCastException only where the subscriber uses it
        // as T.
        return executeWithRetry(() -> (T) DortedorWrapper.this.getTransaction(transactionId, clazz));
    }

    private TotpCodeResponse getTotpCode() throws Exception {
        return dortedor.getTotpCode();
    }

    public Observable<TotpCodeResponse> fetchTotpCode() {
        return executeWithRetry(DortedorWrapper.this::getTotpCode);
    }

    private PromotionsResponse getPromotions(long offset) throws Exception {
        // The second argument is an end position, not a count: offset 40 requests (40, 60), one
        // LIMIT-sized page past the offset.
        return dortedor.promotions(offset, offset + LIMIT);
    }

    public Observable<PromotionsResponse> fetchPromotions(final long offset) {
        return executeWithRetry(() -> DortedorWrapper.this.getPromotions(offset));
    }

    private Promotion getPromotion(String promotionId) throws Exception {
        return dortedor.promotion(promotionId);
    }

    public Observable<Promotion> fetchPromotion(final String promotionId) {
        return executeWithRetry(() -> DortedorWrapper.this.getPromotion(promotionId));
    }

    private PurchasesResponse getPurchases(long offset) throws Exception {
        // Same paging as promotions: offset 0 asks for (0, 20).
        return dortedor.purchases(offset, offset + LIMIT);
    }

    public Observable<PurchasesResponse> fetchPurchases(final long offset) {
        return executeWithRetry(() -> DortedorWrapper.this.getPurchases(offset));
    }

    private Purchase getPurchase(String purchaseId) throws Exception {
        return dortedor.purchase(purchaseId);
    }

    public Observable<Purchase> fetchPurchase(final String purchaseId) {
        return executeWithRetry(() -> DortedorWrapper.this.getPurchase(purchaseId));
    }

    private PinnedContentResponse getPinnedContent() throws Exception {
        return dortedor.pinnedContent();
    }

    public Observable<PinnedContentResponse> fetchPinnedContent() {
        return executeWithRetry(DortedorWrapper.this::getPinnedContent);
    }

    private Purchase redeemPurchase(String promotionId, long quantity) throws Exception{
        return dortedor.redeem(promotionId, quantity);
    }

    public Observable<Purchase> redeem(final String promotionId, final long quantity) {
        // quantity is passed unchanged; the emitted Purchase is the SDK's result for the
        // redemption.
        return executeWithRetry(() -> DortedorWrapper.this.redeemPurchase(promotionId, quantity));
    }

    public void showSetupPinScreen(Context context){
        // Defaults confirmAbandonSetup to false.
        showSetupPinScreen(context, false);
    }

    public void showSetupPinScreen(Context context, boolean confirmAbandonSetup){
        dortedor.showSetupPinScreen(context, confirmAbandonSetup);
    }

    public void showChangePinScreen(Context context){
        dortedor.showChangePinScreen(context);
    }

    /**
     * This Unity refresh runs outside the retry logic. The screen opens from onNext once the token
     * is saved; if fetching or saving it fails, the error is only logged and no screen opens.
     */
    public void showResetPinScreen(Context context){
        // The reset screen's card page is built from the Unity session, so that session is opened first.
        refreshToken(2).compose(RxUtils.applyIoMainSchedulers())
                .subscribe(saved -> dortedor.showResetPinScreen(context), error -> LogUtils.e("DortedorWrapper", error));
    }

    private UnityCreditCardListResponse fetchCreditCardList(String countryCode) throws Exception{
        return dortedor.fetchCreditCardList(countryCode);
    }

    public Observable<UnityCreditCardListResponse> fetchCreditCards(final String countryCode){
        // The argument is passed on as a country code. Unity calls refresh the Unity token, not
        // the SDK token.
        return executeWithTokenRetry(() -> fetchCreditCardList(countryCode));
    }

    private Boolean markDefaultPaymentDeviceSync(String paymentDeviceCode, String countryCode) throws Exception{
        return dortedor.markDefaultPaymentDevice(paymentDeviceCode, countryCode);
    }

    public Observable<Boolean> markDefaultPaymentDevice(final String paymentDeviceCode, final String countryCode){
        // Same Unity-token retry as fetchCreditCards; the country code goes to the SDK alongside
        // the payment device code.
        return executeWithTokenRetry(() -> markDefaultPaymentDeviceSync(paymentDeviceCode, countryCode));
    }

    private Boolean deleteCreditCard(String paymentDeviceCode, String countryCode) throws Exception{
        return dortedor.deleteCreditCard(paymentDeviceCode, countryCode);
    }

    public Observable<Boolean> removeCreditCard(final String paymentDeviceCode, final String countryCode){
        // Removal also retries with a Unity token refresh rather than an SDK token refresh.
        return executeWithTokenRetry(() -> deleteCreditCard(paymentDeviceCode, countryCode));
    }

    public void startAddCardScreen(Activity activity, String countryCode, int requestCode){
        // Screen launches call the SDK immediately on the caller's thread with no token refresh;
        // requestCode is forwarded as given.
        dortedor.startAddCardScreen(activity, countryCode, requestCode);
    }

    public void startAddCardScreen(Fragment fragment, String countryCode, int requestCode){
        dortedor.startAddCardScreen(fragment, countryCode, requestCode);
    }

    public void startTopUpWithNewCardScreen(Fragment fragment, String countryCode, String currency, long amountInCents, int requestCode){
        dortedor.startTopUpWithNewCardScreen(fragment, countryCode, currency, amountInCents, requestCode);
    }

    public void startUnityOtpScreen(Activity activity, String url, int requestCode){
        dortedor.startUnityOtpScreen(activity, url, requestCode);
    }

    public void startUnityOtpScreen(Fragment fragment, String url, int requestCode){
        dortedor.startUnityOtpScreen(fragment, url, requestCode);
    }

    public String getTermsOfUsageUrl(){
        // Synchronous read from the SDK with no retry.
        return dortedor.getTermsOfUsageUrl();
    }

    // token type 1: SDK token, refreshed via a provisioning code
    private <V> Observable<V> executeWithRetry(Callable<V> callable){
        // fromCallable defers the SDK call until subscription and subscribeOn puts it on an IO
        // thread; since retryWhen resubscribes upstream, each retried call also runs there.
        return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .retryWhen(retryHandler(1));
    }

    // token type 2: Unity token
    private <V> Observable<V> executeWithTokenRetry(Callable<V> callable){
        // Identical to executeWithRetry except that authentication failures refresh the Unity
        // token (type 2).
        return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .retryWhen(retryHandler(2));
    }

    private Observable handleRetryAttempt(int tokenType, Observable attempts) {
        // A one-element array so the lambda below can increment a captured counter.
        final int[] authRetries = {0};
        // With &&, only AuthenticationException increments the counter. The first one makes it 1
        // and goes to handleAuthError for a refresh; the second makes it 2, which exceeds 1, so it
        // is rethrown. Other errors go to handleAuthError, which re-emits them as errors and ends
        // the retry.
        return attempts.flatMap(throwable -> throwable instanceof AuthenticationException && ++authRetries[0] > 1
                ? Observable.error((Throwable) throwable)
                : handleAuthError(tokenType, (Throwable) throwable));
    }

    private Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> retryHandler(final int tokenType){
        // retryWhen calls this function once per subscription, so the counter in
        // handleRetryAttempt starts at zero for every subscriber.
        return attempts -> handleRetryAttempt(tokenType, attempts);

    }

    /**
     * The token is refreshed once per call. If the refreshed token still fails authentication,
     * the authentication error is passed on to the subscriber.
     */
    private Observable handleAuthError(int tokenType, Throwable error){
        if (error instanceof AuthenticationException) {
            // Starts from the token type so the refresh can be chained with flatMap.
            Observable<Integer> observable = Observable.just(tokenType);

            // Any emission here makes retryWhen resubscribe; if the refresh fails, its error ends
            // the whole sequence and reaches the subscriber.
            return observable.compose(RxUtils.applyIOSchedulers())
                    .<Boolean>flatMap(integer -> refreshToken(integer))
                    .map(DortedorWrapper::discardBoolean);
        } else {
            return Observable.error(error);
        }
    }

    // discard the boolean value returned from the refreshToken
    private static Boolean discardBoolean(Boolean bool) {
        // Returning null whatever the refresh returned means a false result still triggers the
        // retry; only the emission matters to retryWhen.
        return null;
    }

    private Observable<Boolean> refreshToken(Integer tokenType){
        // Type 1: a provisioning code from the service is exchanged through the SDK for an SDK
        // token.
        if (tokenType == 1){
            return provisioningService.fetchCodeAsync()
                    .compose(RxUtils.applyIOSchedulers())
                    .flatMap(code -> exchangeCodeForToken(code));
        } else if(tokenType == 2){
            // Type 2: a Unity token from the service is stored in the SDK.
            return provisioningService.fetchUnityTokenAsync()
                    .compose(RxUtils.applyIOSchedulers())
                    .flatMap(unityToken -> saveUnityTokenAsync(unityToken));
        } else {
            // Only 1 and 2 are passed by this class; any other type ends the retry with this
            // error.
            return Observable.error(new Throwable("Wrong token type!"));
        }
    }

    private Observable<Boolean> exchangeCodeForToken(String code){
        // Defers the blocking exchange until flatMap subscribes to it; an exception thrown by the
        // SDK becomes an onError.
        return Observable.fromCallable(() -> fetchSdkToken(code));
    }

    private Boolean fetchSdkToken(String code) throws Exception {
        // Uses the same "production" literal as the constructor's environment check.
        return dortedor.token(code, "production");
    }

    private Observable<Boolean> saveUnityTokenAsync(String unityToken){
        return Observable.fromCallable(() -> saveUnityToken(unityToken));
    }

    private Boolean saveUnityToken(String unityToken) throws Exception{
        // The SDK's Boolean is emitted here but then replaced by discardBoolean.
        return dortedor.saveUnityToken(unityToken);
    }

}
