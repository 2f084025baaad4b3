/*
 * Exposes the DorteDor and Unity HTTP APIs as blocking methods, and starts the SDK's own screens
 * for PIN, card and OTP flows. Building an instance creates two Client objects, one per endpoint,
 * plus a Store, and makes that instance the companion singleton. Most DorteDor calls put their
 * arguments into a String map, add access_token from the stored DorteDor token through
 * sessionParams, and pass path, map, flag and response class to the client, which returns the
 * parsed object. Unity calls instead read a separately saved Unity token and send its public key
 * and token as plain parameters. token must succeed, or Store must already hold a DorteDor token,
 * before any session-bound call; otherwise those calls throw AuthenticationException.
 */
package com.dortedor.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.dortedor.core.activity.AddCardActivity
import com.dortedor.core.activity.PinFlowActivity
import com.dortedor.core.activity.ResetPinActivity
import com.dortedor.core.activity.UnityOtpActivity
import com.dortedor.core.exceptions.AuthenticationException
import com.dortedor.core.exceptions.UnsupportedQrCode
import com.dortedor.core.helpers.PinExceptionHandler
import com.dortedor.core.helpers.Store
import com.dortedor.core.helpers.parseQrCode
import com.dortedor.core.helpers.putIfValueNotNull
import com.dortedor.core.models.Account
import com.dortedor.core.models.Bank
import com.dortedor.core.models.DorteDorToken
import com.dortedor.core.models.BidBuyResponse
import com.dortedor.core.models.BidPlaced
import com.dortedor.core.models.BidsResponse
import com.dortedor.core.models.CashBackActivity
import com.dortedor.core.models.GiftCard
import com.dortedor.core.models.Promotion
import com.dortedor.core.models.Purchase
import com.dortedor.core.models.SocialFeedOrder
import com.dortedor.core.models.SocialFeedProduct
import com.dortedor.core.models.TermsAndConditionsStatus
import com.dortedor.core.models.ThreeDSecure
import com.dortedor.core.models.Transaction
import com.dortedor.core.models.User
import com.dortedor.core.models.requests.TopUpRequest
import com.dortedor.core.models.requests.TransferRequest
import com.dortedor.core.models.responses.AcceptanceResponse
import com.dortedor.core.models.responses.AutoDebitInfo
import com.dortedor.core.models.responses.AutoDebitOrderInfo
import com.dortedor.core.models.responses.BankResponse
import com.dortedor.core.models.responses.BasicInfoResponse
import com.dortedor.core.models.responses.CashBackActivitiesResponse
import com.dortedor.core.models.responses.GiftingAssets
import com.dortedor.core.models.responses.PaymentGatewayResponse
import com.dortedor.core.models.responses.PinnedContentResponse
import com.dortedor.core.models.responses.PromotionsResponse
import com.dortedor.core.models.responses.PurchasesResponse
import com.dortedor.core.models.responses.QrCode
import com.dortedor.core.models.responses.QrCodeParticipant
import com.dortedor.core.models.responses.QrCodeResponse
import com.dortedor.core.models.responses.SPG2Response
import com.dortedor.core.models.responses.SavedBank
import com.dortedor.core.models.responses.SavedBanksResponse
import com.dortedor.core.models.responses.SocialFeedListingResponse
import com.dortedor.core.models.responses.SocialFeedOrdersResponse
import com.dortedor.core.models.responses.SumojiList
import com.dortedor.core.models.responses.TotpCodeResponse
import com.dortedor.core.models.responses.TransactionsResponse
import com.dortedor.core.models.responses.TransferResponse
import com.dortedor.core.models.responses.UnacceptedTransferResponse
import com.dortedor.core.models.responses.UnacceptedTransfersResponse
import com.dortedor.core.models.responses.UnityCreditCardListResponse
import com.dortedor.core.models.responses.UnityOtpResponse
import com.dortedor.core.net.AuthUtils
import com.dortedor.core.net.Client
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException

/**
 * Root class that makes available to access DorteDor SDK
 *
 */
class Dortedor @VisibleForTesting constructor(
        peePayEndPoint: String,
        unityEndPoint: String,
        enableLog: Boolean,
        userAgent: String,
        store: Store) {

    /**
     * Client for the DorteDor endpoint; it serves every call here that is not marked as a Unity
     * call.
     */
    private val dorteDorClient: Client

    /**
     * Client for the Unity endpoint; it serves only the card list, default-card, delete-card and
     * tokenize-URL calls.
     */
    private val unityClient: Client

    /**
     * Persists the DorteDor and Unity tokens; sessionParams, uploadImage and every Unity method
     * read from it, and token and saveUnityToken write to it.
     */
    private val store: Store

    /**
     * Read only by getTermsOfUsageUrl.
     */
    private val dorteDorEndpoint: String

    /**
     * Set only by the public constructor. An instance built with the testing constructor throws
     * UninitializedPropertyAccessException if this is read before it is assigned. The network
     * methods take their own countryCode argument and never read this field.
     */
    lateinit var countryCode: String

    /**
     * Used to handle unity transaction request that requires pin
     */
    lateinit var pinExceptionHandler: PinExceptionHandler<*>


    /**
     * Like countryCode, this is assigned only by the public constructor. The screen-launching
     * methods take their own Context or caller instead.
     */
    lateinit var context: Context

    /**
     * Runs as part of the primary constructor, so when the public constructor is used, this block
     * finishes before context and countryCode are assigned.
     */
    init {
        // Each construction replaces the static singleton, so the most recently created instance
        // is the one other code reaches through Dortedor.instance.
        instance = this
        // Two separate clients are built because DorteDor and Unity calls go to different endpoints.
        // Both share the same logging flag and User-Agent.
        dorteDorClient = Client(this, peePayEndPoint, enableLog, userAgent)
        unityClient = Client(this, unityEndPoint, enableLog, userAgent)
        this.store = store
        // This keeps the raw DorteDor endpoint so that getTermsOfUsageUrl can build a page URL from
        // it outside the client.
        this.dorteDorEndpoint = peePayEndPoint
    }

    /**
     * @param context Context from Application instance to provide context, and to initialize data storage.
     * @param appType Will be included in User-Agent of requests.
     * @param appVersionName`versionName` within `defaultConfig`
     * @param appVersionCode  get from BuildConfig with the field name of "VERSION_CODE"
     * @param buildMode take a value which is defined in [com.dortedor.core.BuildMode] to config sdk to work in sandbox or production environment.
     * @param enableLog a boolean value indicate whether or nor SDK logs all http requests
     * @param countryCode a String value
     */
    constructor(
            context: Context,
            appType: String,
            appVersionName: String,
            appVersionCode: Int,
            @BuildMode buildMode: Int,
            enableLog: Boolean,
            countryCode: String
    ) : this(
            SDKConfig.getDorteDorEndpoint(buildMode),
            SDKConfig.getUnityEndpoint(buildMode),
            enableLog,
            SDKConfig.buildUserAgent(
                    appType,
                    appVersionName,
                    appVersionCode
            ),
            Store(context)
    ) {
        // The same Context was already used to build the Store passed to the primary constructor.
        this.context = context
        this.countryCode = countryCode
    }


    /**
     * Check if [pinExceptionHandler] are initialized
     * @return Boolean value
     */
    fun isPinHandlerInitialized(): Boolean = this::pinExceptionHandler.isInitialized

    /**
     * Sends the pending PIN-protected request again with the entered pin added. The client, path,
     * HTTP method, session flag, response class and parameters are all taken unchanged from
     * pinExceptionHandler.request. The method returns without doing anything when no handler has
     * been assigned.
     */
    @Throws(InterruptedException::class)
    fun submitPin(pin: String, listener: PinExceptionHandler.PinListener) {
        if (!isPinHandlerInitialized()) {
            return
        }
        // The handler can be initialized while its request is null; the !! then throws
        // NullPointerException before anything is sent.
        val request = pinExceptionHandler.request!!
        val client = request.client
        val path = request.path
        val method = request.method
        val shouldAddSession = request.needHeader
        val responseClass = request.kClass
        // The cast keeps the same map object as the stored request, so the pin entry stays in that
        // request's params. If submitPin is called again, the pin key is overwritten, not added a
        // second time.
        val params = request.params as HashMap<String, Any>

        with(params) {
            put("pin", pin)
        }

        // The listener is handed to the client as well, so the client may report to it during the
        // request, separately from the success call below.
        client.sendRequest<Any>(
            path,
            method,
            params,
            shouldAddSession,
            responseClass,
            listener
        )
        // success is reported and the latch is released only if a result is present once
        // sendRequest returns. When result is still null, neither happens here, and any thread
        // waiting on the latch keeps waiting.
        if (pinExceptionHandler.result != null) {
            listener.success()
            pinExceptionHandler.latch?.countDown()
        }
    }

    /**
     * Releases a thread waiting on the handler's latch without setting a result. Nothing happens
     * when the handler is uninitialized or its latch is null.
     */
    fun cancelRequest() {
        if (isPinHandlerInitialized()) {
            pinExceptionHandler.latch?.countDown()
        }
    }

    /**
     * Return DorteDor TOU Url
     */
    fun getTermsOfUsageUrl() = "${dorteDorEndpoint}/term_of_use"

    /**
     * Assigned in init. Reading it before any Dortedor has been constructed throws
     * UninitializedPropertyAccessException. The lint warning is suppressed because the instance
     * holds a Context.
     */
    companion object {
        /**
         * SDK singleton instance
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var instance: Dortedor
    }

    /**
     * Clear all stored data
     */
    fun clean() {
        // Delegates entirely to Store.clean; after this, session calls depend on whatever token
        // Store still returns.
        store.clean()
    }

    /**
     * Sends only the access token; the profile belongs to the owner of the stored DorteDor token.
     */
    fun user(): User {
        return dorteDorClient.get(
            "/api/me",
            sessionParams(),
            true,
            User::class.java
        )
    }

    /**
     * Requests the account for one currency; the currency is sent alongside the access token, not
     * in the path.
     */
    fun account(currency: String): Account {
        val params = withSessionParams(hashMapOf("currency" to currency))
        return dorteDorClient.get(
            "/api/me/accounts",
            params,
            true,
            Account::class.java
        )
    }

    /**
     * Associate this customer to dorteDor
     */
    @Throws(InterruptedException::class)
    fun token(code: String, connectionType: String): Boolean {
        // No session parameters are sent here, because this call is the one that obtains the
        // DorteDor session token. The client credentials depend on connectionType.
        val params = hashMapOf(
            "code" to code,
            "client_id" to AuthUtils.clientId(connectionType),
            "client_secret" to AuthUtils.secret(connectionType)
        )
        // Uses the same post overload as the other calls, but the parameter map carries no
        // access_token, since no token exists yet.
        val token = dorteDorClient.post(
            "/api/dornemex/tokens",
            params,
            true,
            DorteDorToken::class.java
        )
        // The parsed token is saved before returning, so later sessionParams calls succeed. The
        // method has no path that returns false.
        store.saveDorteDorToken(token)
        return true
    }

    /**
     * Mark customer's active DorteDor session as agree with DorteDor TOU.
     */
    @Throws(InterruptedException::class)
    fun agreeTermsAndCondition(): TermsAndConditionsStatus {
        // This explicit check throws the same exception that sessionParams would throw, but it
        // does so before the request is built.
        if (store.dorteDorToken == null) {
            throw AuthenticationException("")
        }
        return dorteDorClient.post(
            "/api/me/term_of_usage_agreements",
            sessionParams(),
            true,
            TermsAndConditionsStatus::class.java
        )
    }

    /**
     * Check if the customer with given customerId has agreed to DorteDor TOU or not.
     */
    fun termsAndConditionStatus(customerId: String): TermsAndConditionsStatus {
        // This is looked up by customer id without an access token, so it can be asked before the
        // customer has a DorteDor session.
        return dorteDorClient.get(
            "/api/dornemex/term_of_usage_agreements",
            hashMapOf("customer_id" to customerId),
            true,
            TermsAndConditionsStatus::class.java
        )
    }

    /**
     * Looks up another user by phone number; the caller's own access token is still required.
     */
    fun basicInfo(phoneNumber: String): BasicInfoResponse {
        return dorteDorClient.get(
            "/api/user/basic_public_info",
            withSessionParams(hashMapOf("phone_number" to phoneNumber)),
            true,
            BasicInfoResponse::class.java
        )
    }

    /**
     * Fetches cash-back entitlements for one currency and type, with paging. A page or perPage of
     * zero or less is left out of the request, because withPagingParams adds only positive values.
     */
    fun cashBackActities(
        currency: String,
        page: Int,
        perPage: Int,
        type: String
    ): CashBackActivitiesResponse {
        // Session parameters are merged first, then paging. For example, currency "X", type "T",
        // page 0 and perPage 20 give currency, type, access_token and per_page=20, but no page
        // key.
        val params = withPagingParams(
            withSessionParams(
                hashMapOf(
                    "currency" to currency,
                    "type" to type
                )
            ),
            page,
            perPage
        )
        return dorteDorClient.get(
            "/api/me/cashback_entitlements",
            params,
            true,
            CashBackActivitiesResponse::class.java
        )
    }

    /**
     * Uses the same transactions path as getTransaction, but parses the response as
     * CashBackActivity instead of Transaction.
     */
    fun cashbackTransaction(id: String): CashBackActivity {
        return dorteDorClient.get(
            "/api/me/transactions/%s".format(id),
            sessionParams(),
            true,
            CashBackActivity::class.java
        )
    }

    /**
     * Returns only the banks list from the wrapper response.
     */
    fun fetchBanksSync(): List<Bank> {
        return dorteDorClient.get(
            "/api/banks/withdrawal_supported",
            sessionParams(),
            true,
            BankResponse::class.java
        ).banks
    }

    /**
     * Returns only the savedBanks list from the wrapper response; saveBank adds to the same
     * resource.
     */
    fun fetchSavedBanksSync(): List<SavedBank> {
        return dorteDorClient.get(
            "/api/me/bank_accounts",
            sessionParams(),
            true,
            SavedBanksResponse::class.java
        ).savedBanks
    }

    /**
     * The bank id is turned into a String because every parameter map in this class is
     * HashMap<String, String>.
     */
    @Throws(InterruptedException::class)
    fun saveBank(bankId: Long, accountNumber: String, holderName: String): SavedBank {
        val params = withSessionParams(
            hashMapOf(
                "bank_id" to bankId.toString(),
                "account_number" to accountNumber,
                "holder_name" to holderName
            )
        )
        return dorteDorClient.post(
            "/api/me/bank_accounts",
            params,
            true,
            SavedBank::class.java
        )
    }

    /**
     * The amount is sent as integer cents in text form; for example, 1050 is sent as "1050", with
     * no decimal point.
     */
    @Throws(InterruptedException::class)
    fun withdrawalSync(currencyCode: String, amountInCents: Long, bankAccountId: Long): Transaction {
        val params = withSessionParams(
            hashMapOf(
                "currency" to currencyCode,
                "amount_cents" to amountInCents.toString(),
                "bank_account_id" to bankAccountId.toString()
            )
        )
        return dorteDorClient.post(
            "/api/withdrawals",
            params,
            true,
            Transaction::class.java
        )
    }

    @Throws(IOException::class)
    fun uploadImage(file: File, readyForReview: Boolean): Boolean {
        // Without a stored DorteDor token, this returns false instead of throwing like the other
        // calls. The access token goes in the query string because the multipart body carries only
        // the metadata and the file.
        val token = store.dorteDorToken ?: return false
        val meta = hashMapOf(
            "name" to file.name,
            "ready_for_review" to readyForReview.toString()
        )
        // This post overload takes the metadata map and the file and returns a Boolean directly,
        // with no session flag or response class. No session parameters are merged into meta.
        return dorteDorClient.post(
            "/api/me/id_proof_images?access_token=%s".format(token.value),
            meta,
            file
        )
    }

    /**
     * The country code comes from the argument, not from the countryCode property.
     */
    fun fetchPaymentGatewaySync(countryCode: String): PaymentGatewayResponse {
        val params = withSessionParams(hashMapOf("country_code" to countryCode))
        return dorteDorClient.get(
            "/api/payment_gateway",
            params,
            true,
            PaymentGatewayResponse::class.java
        )
    }

    /**
     * Any parameters from the request object come first. putAll then adds access_token, and it
     * replaces an access_token key if the request already had one.
     */
    @Throws(InterruptedException::class)
    fun topUpSync(topUpRequest: TopUpRequest): Account {
        val params = topUpRequest.params()
        params.putAll(sessionParams())
        return dorteDorClient.post("/api/topups", params, true, Account::class.java)
    }

    /**
     * Although the response type is UnityOtpResponse, this call goes to the DorteDor client and
     * uses the DorteDor session, not the Unity token.
     */
    @Throws(InterruptedException::class)
    fun requestTopUpOtp(
        paymentDeviceCode: String,
        amountCents: Long,
        currency: String,
        countryCode: String
    ): UnityOtpResponse {
        val params = withSessionParams(
            hashMapOf(
                "payment_device_code" to paymentDeviceCode,
                "amount_cents" to amountCents.toString(),
                "currency" to currency,
                "country_code" to countryCode
            )
        )
        return dorteDorClient.post(
            "/api/request_otp",
            params,
            true,
            UnityOtpResponse::class.java
        )
    }

    /**
     * Either paymentDeviceId or cardId, both of them, or neither may be sent. The amount,
     * currency, redirect deep link and country code are always sent.
     */
    @Throws(InterruptedException::class)
    fun create3DSSync(
        amountCents: Long,
        currency: String,
        paymentDeviceId: String?,
        cardId: String?,
        appDeepLink: String,
        countryCode: String
    ): ThreeDSecure {
        val params = withSessionParams(
            hashMapOf(
                "amount_cents" to amountCents.toString(),
                "currency" to currency,
                "redirect_url" to appDeepLink,
                "country_code" to countryCode
            )
        )
        // The two optional ids go through putIfValueNotNull, because either one may be null and
        // the map holds only non-null Strings.
        putIfValueNotNull(params, "payment_device_id", paymentDeviceId)
        putIfValueNotNull(params, "card", cardId)
        return dorteDorClient.post(
            "/api/gateway_payment_sources/three_d_secure",
            params, true, ThreeDSecure::class.java
        )
    }

    /**
     * The flag is sent as "true" or "false".
     */
    @Throws(InterruptedException::class)
    fun setAutoDebit(enable: Boolean): Boolean {
        val params =
            withSessionParams(hashMapOf("enable_auto_debit" to enable.toString()))
        // Unlike most calls, this passes false as the third argument and no response class, and
        // the Boolean comes straight from this post overload.
        return dorteDorClient.post("/api/auto_debit/config", params, false)
    }

    /**
     * The order amount is sent as payment_amount_cents in text form, for example 2500 becomes
     * "2500".
     */
    fun getAutoDebitInfo(orderAmountInCents: Long, currency: String): AutoDebitInfo {
        val params = withSessionParams(
            hashMapOf(
                "payment_amount_cents" to orderAmountInCents.toString(),
                "currency" to currency
            )
        )
        return dorteDorClient.get(
            "/api/auto_debit/predebit_info",
            params,
            true,
            AutoDebitInfo::class.java
        )
    }

    /**
     * The uuid argument is sent under the key order_reference_number.
     */
    fun getAutoDebitOrderInfo(uuid: String): AutoDebitOrderInfo {
        return dorteDorClient.get(
            "/api/auto_debit/info_from_order",
            withSessionParams(hashMapOf("order_reference_number" to uuid)),
            true,
            AutoDebitOrderInfo::class.java
        )
    }

    /**
     * Fetch paginated transaction list for DorteDor account associated
     * to current customer with given accountId
     * creditType is specific type for credit with paging
     */
    fun fetchTransactionsSync(
        accountId: String,
        creditType: String?,
        page: Int,
        perPage: Int
    ): TransactionsResponse {
        // Paging is applied to a new session map. For example, page 3 with perPage 0 sends only
        // page=3, and the server's default page size applies.
        val params = withPagingParams(sessionParams(), page, perPage)
        // credit_type is added only when creditType is non-null; a null value returns transactions
        // without that filter.
        putIfValueNotNull(params, "credit_type", creditType)

        return dorteDorClient.get(
            "/api/me/accounts/%s/transactions".format(accountId),
            params,
            true,
            TransactionsResponse::class.java
        )
    }

    /**
     * Get transaction instance with given ID
     */
    fun fetchTransactionSync(id: String): Transaction {
        // Shares path and parameters with getTransaction; only the target class is fixed.
        return getTransaction(id, Transaction::class.java)
    }

    /**
     * Needs only the session token; no filter or paging is sent.
     */
    fun getSumojiList(): SumojiList {
        val params = sessionParams()
        return dorteDorClient.get("/api/sumojis", params, true, SumojiList::class.java)
    }

    /**
     * Needs only the session token; no filter or paging is sent.
     */
    fun getGiftingAssets(): GiftingAssets {
        return dorteDorClient.get(
            "/api/gifting/assets",
            sessionParams(),
            true,
            GiftingAssets::class.java
        )
    }

    @Throws(InterruptedException::class)
    fun p2pTransfer(request: TransferRequest): UnacceptedTransferResponse {
        // The transfer request builds its own map, and the access token is added to it, replacing
        // any existing access_token key.
        val params = request.toParams().apply {
            putAll(sessionParams())
        }
        return dorteDorClient.post(
            "/api/transfers",
            params,
            true,
            UnacceptedTransferResponse::class.java
        )
    }

    /**
     * Returns a list of transfers that have yet to be accepted.
     *
     * @param accountId Recipient Account ID.
     */
    fun getUnacceptedTransfers(accountId: String): UnacceptedTransfersResponse {
        // Pending transfers are filtered by the recipient account id, sent as a query parameter.
        return dorteDorClient.get(
            "/api/transfers/pending",
            withSessionParams(hashMapOf("account_id" to accountId)),
            true,
            UnacceptedTransfersResponse::class.java
        )
    }

    /**
     * Reads one pending transfer; acceptTransfer uses the same path with PUT.
     */
    fun getUnacceptedTransfer(id: String): UnacceptedTransferResponse {
        return dorteDorClient.get(
            "/api/transfers/%s".format(id),
            sessionParams(),
            true,
            UnacceptedTransferResponse::class.java
        )
    }

    @Throws(InterruptedException::class)
    fun acceptTransfer(id: String): String {
        // The response body is parsed as a plain String, not a model object.
        return dorteDorClient.put(
            "/api/transfers/%s".format(id),
            sessionParams(),
            true,
            String::class.java
        )
    }

    /**
     * Creates the bank-transfer top-up request. The id of that request is what
     * markTopUpRequestAsTransferred puts into its path.
     */
    @Throws(InterruptedException::class)
    fun requestBankTransferTopUpSync(amountInCents: Long, currency: String): Transaction {
        val params = withSessionParams(hashMapOf(
            "amount_cents" to amountInCents.toString(),
            "currency" to currency
        ))
        return dorteDorClient.post(
            "/api/bank_transfer_topups",
            params,
            true,
            Transaction::class.java
        )
    }

    @Throws(InterruptedException::class)
    fun markTopUpRequestAsTransferred(id: String): Transaction {
        // The only parameter is the session token; the request id is in the path.
        return dorteDorClient.post(
            "/api/bank_transfer_topups/%s/transfer".format(id),
            sessionParams(),
            true,
            Transaction::class.java
        )
    }

    /**
     *
     * Fetch data that is parsed from given [qrCode] content.
     *
     * @param qrCode raw string read from a QR code
     * @return instance of QrCodeResponse<QrCodeParticipant>
     * @throws UnsupportedQrCode - When given [qrCode] is parsed to unsupported [QrCodeParticipant]. e.g. GiftCard
     * @see QrCodeParticipant
     */
    fun getQRCodeData(qrCode: String): QrCodeResponse<QrCodeParticipant> {
        // parseQrCode runs locally and yields a type tag, which picks the response type before any
        // network call is made.
        val qrCodeType = parseQrCode(qrCode)
        // Only the tags "uid", "pmt" and "mid" are mapped. Any other tag, including "gcd" that
        // isGiftCardCode checks for, throws UnsupportedQrCode and sends no request.
        val responseClass = when (qrCodeType) {
            "uid" -> object :
                TypeToken<QrCodeResponse<QrCodeParticipant.User>>() {}
            "pmt" -> object :
                TypeToken<QrCodeResponse<QrCodeParticipant.Payment>>() {}
            "mid" -> object :
                TypeToken<QrCodeResponse<QrCodeParticipant.Merchant>>() {}
            else -> throw UnsupportedQrCode()
        }
        // An anonymous TypeToken subclass keeps the generic argument at runtime, so the client
        // parses into the concrete participant subtype. The result is then cast to the common
        // QrCodeParticipant view. The raw code is written into the query string as given, and the
        // access token travels in the params.
        return (@Suppress("UNCHECKED_CAST") (dorteDorClient.get(
            "/api/qr_code_info?code=%s".format(qrCode),
            sessionParams(),
            true,
            responseClass
        )
                as QrCodeResponse<QrCodeParticipant>))
    }

    /**
     * Get user QR code
     */
    fun getQrCode(): QrCode {
        // Fetches the current user's own code; getQRCodeData is the matching lookup for scanned
        // codes.
        return dorteDorClient.get("/api/user_id_code", sessionParams(), true, QrCode::class.java)
    }

    /**
     * Pays by code with an explicit amount and currency. A call with only code, or with code and
     * pin, cannot match this overload, because amountCents, currency and orderNumber have no
     * defaults, so such calls resolve to the overload below.
     */
    @Throws(InterruptedException::class)
    fun payMerchant(
        code: String,
        amountCents: Long,
        currency: String,
        orderNumber: String?,
        pin: String? = null
    ): TransferResponse {
        val params = withSessionParams(
            hashMapOf(
                "code" to code,
                "amount_cents" to amountCents.toString(),
                "currency" to currency
            )
        )
        // An empty string is skipped like null, so order_number is sent only when it has at least
        // one character.
        if (!orderNumber.isNullOrEmpty()) {
            putIfValueNotNull(params, "order_number", orderNumber)
        }
        // Without a pin the key is omitted; a pin supplied here sends it up front.
        putIfValueNotNull(params, "pin", pin)

        return dorteDorClient.post(
            "/api/code_transfers",
            params,
            true,
            TransferResponse::class.java
        )
    }

    /**
     * Pays by code alone on a different endpoint and returns SPG2Response. The amount is not sent,
     * so it comes from what the code refers to on the server side.
     */
    @Throws(InterruptedException::class)
    fun payMerchant(
        code: String,
        pin: String? = null
    ): SPG2Response {
        val params = withSessionParams(
            hashMapOf(
                "code" to code
            )
        )
        // pin is optional here in the same way as in the overload above.
        putIfValueNotNull(params, "pin", pin)

        return dorteDorClient.post(
            "/api/qr_code_payments/pay",
            params,
            true,
            SPG2Response::class.java
        )
    }

    /**
     * Get the [Transaction] instance with given [id] and the converted data
     * will be casted to [klass].
     */
    fun <T> getTransaction(id: String, klass: Class<T>): T {
        // The caller picks the class the JSON is parsed into. fetchTransactionSync and
        // cashbackTransaction both use the same path.
        return dorteDorClient.get(
            "/api/me/transactions/%s".format(id),
            sessionParams(),
            true,
            klass
        )
    }

    /**
     * totp code for dortedor
     */
    @Throws(InterruptedException::class)
    fun getTotpCode(): TotpCodeResponse {
        // Uses POST with only the session token; each call asks the server to create a code.
        return dorteDorClient.post(
            "/api/user_code_payments/create_totp",
            sessionParams(),
            true,
            TotpCodeResponse::class.java
        )
    }


    /**
     * Redeems the code directly; isGiftCardCode can be used first to check the code type locally.
     */
    @Throws(InterruptedException::class)
    fun redeemGift(code: String): GiftCard {
        val params = withSessionParams(hashMapOf("code" to code))
        return dorteDorClient.post("/api/gift_cards/redemptions", params, true, GiftCard::class.java)
    }

    /**
     * Runs only local parsing with no network call. It is true only when parseQrCode returns
     * "gcd", a tag that getQRCodeData rejects.
     */
    fun isGiftCardCode(code: String) = parseQrCode(code) == "gcd"

    /**
     * Needs only the session token; no paging is sent.
     */
    fun pinnedContent(): PinnedContentResponse {
        return dorteDorClient.get(
            "/api/consumer/marketplace/pinned_contents",
            sessionParams(),
            true,
            PinnedContentResponse::class.java
        )
    }

    /**
     * Pages by index range rather than page number. With the default, startIndex 20 sends
     * stop_index 30. Both values are sent as text.
     */
    fun promotions(
        startIndex: Long,
        stopIndex: Long = startIndex + 10
    ): PromotionsResponse {
        val params = withSessionParams(
            hashMapOf(
                "start_index" to startIndex.toString(),
                "stop_index" to stopIndex.toString()
            )
        )
        return dorteDorClient.get(
            "/api/consumer/marketplace/promotions",
            params,
            true,
            PromotionsResponse::class.java
        )
    }

    /**
     * The id is appended after a slash to the list path.
     */
    fun promotion(id: String): Promotion {
        return dorteDorClient.get(
            "/api/consumer/marketplace/promotions" + "/" + id,
            sessionParams(),
            true,
            Promotion::class.java
        )
    }

    /**
     * Uses the same start and stop index scheme as promotions: startIndex 0 defaults to stop_index
     * 10.
     */
    fun purchases(
        startIndex: Long,
        stopIndex: Long = startIndex + 10
    ): PurchasesResponse {
        val params = withSessionParams(
            hashMapOf(
                "start_index" to startIndex.toString(),
                "stop_index" to stopIndex.toString()
            )
        )
        return dorteDorClient.get(
            "/api/consumer/marketplace/purchases",
            params,
            true,
            PurchasesResponse::class.java
        )
    }

    /**
     * The id is appended after a slash to the purchases list path.
     */
    fun purchase(id: String): Purchase {
        return dorteDorClient.get(
            "/api/consumer/marketplace/purchases" + "/" + id,
            sessionParams(),
            true,
            Purchase::class.java
        )
    }

    /**
     * The uuid goes in the path and only the quantity is in the body. The result is parsed as a
     * Purchase.
     */
    @Throws(InterruptedException::class)
    fun redeem(uuid: String, quantity: Long): Purchase {
        val params = withSessionParams(hashMapOf("quantity" to quantity.toString()))
        return dorteDorClient.post(
            "/api/consumer/marketplace/promotions/%s/redeem".format(uuid),
            params,
            true,
            Purchase::class.java
        )
    }

    /**
     * Uses the same start and stop index scheme, with stop defaulting to start plus 10.
     */
    fun stockListing(
        startIndex: Long,
        stopIndex: Long = startIndex + 10
    ): SocialFeedListingResponse {
        val params = withSessionParams(
            hashMapOf(
                "start_index" to startIndex.toString(),
                "stop_index" to stopIndex.toString()
            )
        )
        return dorteDorClient.get(
            "/api/consumer/marketplace/listings",
            params,
            true,
            SocialFeedListingResponse::class.java
        )
    }

    /**
     * The listing uuid goes in the path; only the session token is sent as a parameter.
     */
    fun stockListingDetails(uuid: String): SocialFeedProduct {
        return dorteDorClient.get(
            "/api/consumer/marketplace/stock_listings/%s".format(uuid),
            sessionParams(),
            true,
            SocialFeedProduct::class.java
        )
    }


    /**
     * Price and quantity are both sent as text; for example price 500 and quantity 2 become "500"
     * and "2".
     */
    @Throws(InterruptedException::class)
    fun socialFeedBuyNow(uuid: String, price: Long, quantity: Long): BidBuyResponse {
        val params = withSessionParams(
            hashMapOf(
                "price" to price.toString(),
                "quantity" to quantity.toString()
            )
        )
        return dorteDorClient.post(
            "/api/consumer/marketplace/stock_listings/%s/purchase".format(uuid),
            params,
            true,
            BidBuyResponse::class.java
        )
    }


    /**
     * Uses the same start and stop index scheme as the other marketplace lists.
     */
    fun getBids(
        startIndex: Long,
        stopIndex: Long = startIndex + 10
    ): BidsResponse {
        val params = withSessionParams(
            hashMapOf(
                "start_index" to startIndex.toString(),
                "stop_index" to stopIndex.toString()
            )
        )
        return dorteDorClient.get(
            "/api/consumer/marketplace/bids",
            params,
            true,
            BidsResponse::class.java
        )
    }

    /**
     * Unlike buy-now, the listing uuid goes in the body, not in the path.
     */
    @Throws(InterruptedException::class)
    fun socialFeedPlaceBid(
        listingUuid: String,
        price: Long,
        quantity: Long,
        endTime: String?
    ): BidPlaced {
        val params = withSessionParams(
            hashMapOf(
                "listing_uuid" to listingUuid,
                "price" to price.toString(),
                "quantity" to quantity.toString()
            )
        )
        // end_time is sent only when given; otherwise the request has no end time.
        if (endTime != null) {
            params["end_time"] = endTime
        }
        return dorteDorClient.post(
            "/api/consumer/marketplace/stock_bids",
            params,
            true,
            BidPlaced::class.java
        );
    }

    /**
     * The uuid argument is put into the stock_bids path; only the new price is sent, by PUT.
     */
    @Throws(InterruptedException::class)
    fun socialFeedUpdateBid(listingUuid: String, price: Long): BidPlaced {
        val params = withSessionParams(hashMapOf("price" to price.toString()))
        return dorteDorClient.put(
            "/api/consumer/marketplace/stock_bids/%s".format(listingUuid),
            params,
            true,
            BidPlaced::class.java
        )
    }

    /**
     * Cancels with PUT on a cancel sub-path, sending only the session token.
     */
    @Throws(InterruptedException::class)
    fun socialFeedCancelBid(listingUuid: String): BidPlaced {
        return dorteDorClient.put(
            "/api/consumer/marketplace/stock_bids/%s/cancel".format(listingUuid),
            sessionParams(),
            true,
            BidPlaced::class.java
        )
    }

    /**
     * Uses the same start and stop index scheme for the order list.
     */
    fun socialFeedOrders(
        startIndex: Long,
        stopIndex: Long = startIndex + 10
    ): SocialFeedOrdersResponse {
        val params = withSessionParams(
            hashMapOf(
                "start_index" to startIndex.toString(),
                "stop_index" to stopIndex.toString()
            )
        )
        return dorteDorClient.get(
            "/api/consumer/marketplace/orders",
            params,
            true,
            SocialFeedOrdersResponse::class.java
        )
    }

    /**
     * The order uuid goes in the path; only the session token is sent as a parameter.
     */
    fun socialFeedOrderInfo(uuid: String): SocialFeedOrder {
        return dorteDorClient.get(
            "/api/consumer/marketplace/orders/%s".format(uuid),
            sessionParams(),
            true,
            SocialFeedOrder::class.java
        )
    }

    /**
     * Records the marketplace terms agreement. It is separate from agreeTermsAndCondition and uses
     * a different path and response type.
     */
    @Throws(InterruptedException::class)
    fun socialFeedAcceptTerm(): AcceptanceResponse {
        return dorteDorClient.post(
            "/api/consumer/marketplace/terms_of_usage_agreements",
            sessionParams(),
            true,
            AcceptanceResponse::class.java
        )
    }

    /**
     * Reads the same agreement resource through its check sub-path, using GET.
     */
    fun checkSocialFeedAcceptTerm(): AcceptanceResponse {
        return dorteDorClient.get(
            "/api/consumer/marketplace/terms_of_usage_agreements/check",
            sessionParams(),
            true,
            AcceptanceResponse::class.java
        )
    }


    /**
     * setPin, resetPin and changePin share one shape: a session map plus the PIN fields, sent to
     * this post overload with true as both the third and fourth arguments.
     */
    @Throws(InterruptedException::class)
    fun setPin(pin: String): Boolean {
        val params = withSessionParams(hashMapOf("pin" to pin))
        return dorteDorClient.post("/api/pin/setups", params, true, true)
    }

    @Throws(InterruptedException::class)
    fun resetPin(source: String): Boolean {
        // The gateway payment source is sent under gateway_payment_source alongside the access
        // token.
        val params = withSessionParams(hashMapOf("gateway_payment_source" to source))
        return dorteDorClient.post("/api/pin/resets", params, true, true)
    }

    @Throws(InterruptedException::class)
    fun changePin(newPin: String, currPin: String): Boolean {
        // Both the new and the current pin are sent in one request.
        val params =
            withSessionParams(hashMapOf("new_pin" to newPin, "current_pin" to currPin))
        return dorteDorClient.post("/api/pin/changes", params, true, true)
    }

    /**
     * Start internal pin screen for setup.
     *
     * @param showReminder To whether enable to remind user to setup Dortedor
     */
    fun showSetupPinScreen(context: Context, showReminder: Boolean = false) {
        // Setup and change use the same PinFlowActivity and differ only in its second argument: 1
        // here, 2 in showChangePinScreen.
        PinFlowActivity.startScreen(context, 1, showReminder)
    }

    /**
     * Start internal pin screen to change the pin.
     */
    fun showChangePinScreen(context: Context) {
        // Passes no reminder flag, unlike the setup overload.
        PinFlowActivity.startScreen(context, 2)
    }


    fun showResetPinScreen(context: Context) {
        // Reset uses its own activity, not PinFlowActivity.
        ResetPinActivity.startScreen(context)
    }

    // region Unity feature methods

    /**
     * Save issued Unity JWT token.
     * DorteDor SDK will persist this token for following Unity API calls.
     *
     * Methods involves Unity calls:
     * - `fetchCreditCardList`
     * - `markDefaultPaymentDevice`
     * - `deleteCreditCard`
     *
     * @return Boolean value
     */
    fun saveUnityToken(token: String): Boolean {
        // Always returns true; the token is only saved, not checked, so a bad token shows up on
        // the first Unity call.
        store.saveUnityToken(token)
        return true
    }


    fun fetchCreditCardList(countryCode: String): UnityCreditCardListResponse {
        // Unity calls use the separately saved Unity token, not the DorteDor session. A missing
        // token throws AuthenticationException before any request is made.
        val unityToken = store.unityToken ?: throw AuthenticationException("")
        val params = hashMapOf(
            "public_key" to unityToken.publicKey,
            "token" to unityToken.token,
            "country_code" to countryCode
        )
        // The public key and token are sent as ordinary parameters, and false is passed so no
        // DorteDor session is attached.
        return unityClient.get(
            "/api/cards",
            params,
            false,
            UnityCreditCardListResponse::class.java
        )
    }

    /**
     * Sends the same Unity credential parameters as fetchCreditCardList, with the card code in the
     * path. This post overload returns a Boolean with no response class, and false is passed so no
     * DorteDor session is attached.
     */
    @Throws(InterruptedException::class)
    fun markDefaultPaymentDevice(paymentDeviceCode: String, countryCode: String): Boolean {
        val unityToken = store.unityToken ?: throw AuthenticationException("")
        val params = hashMapOf(
            "public_key" to unityToken.publicKey,
            "token" to unityToken.token,
            "country_code" to countryCode
        )
        // The generic argument is given explicitly because no response class is passed from which
        // it could be inferred.
        return unityClient.post<Boolean>("/api/cards/%s/default".format(paymentDeviceCode), params, false)
    }

    /**
     * Throws AuthenticationException before any request if no Unity token is saved.
     */
    @Throws(InterruptedException::class)
    fun deleteCreditCard(paymentDeviceCode: String, countryCode: String): Boolean {
        val unityToken = store.unityToken ?: throw AuthenticationException("")
        val params = hashMapOf(
            "public_key" to unityToken.publicKey,
            "token" to unityToken.token,
            "country_code" to countryCode
        )
        // This delete overload takes only path and params, with no session flag, and returns a
        // Boolean.
        return unityClient.delete("/api/cards/%s".format(paymentDeviceCode), params)
    }

    /**
     * The tokenize URL is null when no Unity token is saved, and it is passed to AddCardActivity
     * as is. This launcher does not throw the way the Unity network calls do.
     */
    fun startAddCardScreen(callingActivity: Activity, countryCode: String, requestCode: Int) {
        AddCardActivity.startScreen(
            callingActivity,
            buildCardTokenizeUrl(countryCode),
            requestCode
        )
    }

    /**
     * Same as the Activity overload but started from a Fragment.
     */
    fun startAddCardScreen(callingFragment: Fragment, countryCode: String, requestCode: Int) {
        AddCardActivity.startScreen(
            callingFragment,
            buildCardTokenizeUrl(countryCode),
            requestCode
        )
    }

    /**
     * The URL is supplied by the caller and passed unchanged to UnityOtpActivity; nothing here
     * builds or checks it.
     */
    fun startUnityOtpScreen(caller: Activity, url: String, requestCode: Int) {
        UnityOtpActivity.startScreen(caller, url, requestCode)
    }

    /**
     * Same as the Activity overload but started from a Fragment.
     */
    fun startUnityOtpScreen(caller: Fragment, url: String, requestCode: Int) {
        UnityOtpActivity.startScreen(caller, url, requestCode)
    }


    /**
     * Add card after currency and amount are determined
     */
    fun startTopUpWithNewCardScreen(
        callingFragment: Fragment,
        countryCode: String,
        currency: String,
        amountInCents: Long,
        requestCode: Int
    ) {
        // Only a Fragment version exists. The URL also carries currency and amount, and is null
        // when no Unity token is saved.
        AddCardActivity.startScreen(
            callingFragment,
            buildCardTokenizeUrlWithAmount(countryCode, currency, amountInCents),
            requestCode
        )
    }

    /**
     * Builds a URL string instead of sending a request. It has the Unity public key, token,
     * country code and response_type set to redirect. When no Unity token is saved it returns null
     * instead of throwing.
     */
    private fun buildCardTokenizeUrl(countryCode: String): String? {
        val unityToken = store.unityToken ?: return null

        val params = hashMapOf(
            "public_key" to unityToken.publicKey,
            "token" to unityToken.token,
            "country_code" to countryCode,
            "response_type" to "redirect"
        )

        return unityClient.getUrl("/api/cards/tokenize/settings", params)
    }

    /**
     * Same as buildCardTokenizeUrl plus currency and amount_cents; for example, 2500 cents becomes
     * "2500".
     */
    private fun buildCardTokenizeUrlWithAmount(
        countryCode: String,
        currency: String,
        amountInCents: Long
    ): String? {
        val unityToken = store.unityToken ?: return null

        val params = hashMapOf(
            "public_key" to unityToken.publicKey,
            "token" to unityToken.token,
            "country_code" to countryCode,
            "currency" to currency,
            "amount_cents" to amountInCents.toString(),
            "response_type" to "redirect"
        )

        return unityClient.getUrl("/api/cards/tokenize/settings", params)
    }

    // endregion

    @VisibleForTesting
    fun sessionParams(): HashMap<String, String> {
        // Every session-bound call goes through here, so a missing DorteDor token surfaces as
        // AuthenticationException from whichever method was called.
        val token = store.dorteDorToken ?: throw AuthenticationException("")
        // A new map is returned on each call, so callers such as fetchTransactionsSync can add
        // paging keys without changing the stored token.
        return hashMapOf("access_token" to token.value)
    }

    /**
     * Changes the given map in place and returns it. The access_token entry replaces any key of
     * that name the caller put in.
     */
    private fun withSessionParams(params: HashMap<String, String>): HashMap<String, String> {
        params.putAll(sessionParams())
        return params
    }

    /**
     * Changes the given map in place and returns it. The two checks are independent, so page 2
     * with perPage 0 sends only page=2.
     */
    private fun withPagingParams(
        params: HashMap<String, String>,
        page: Int,
        perPage: Int
    ): HashMap<String, String> {
        if (page > 0) {
            params["page"] = page.toString()
        }

        if (perPage > 0) {
            params["per_page"] = perPage.toString()
        }
        return params
    }

}
