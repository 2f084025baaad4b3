/*
 * Drives a social-feed screen that shows the user's balance and incoming transfers. Each load
 * method shows loading, fetches the user through the wrapper taken from the application instance,
 * picks the default account and sends a formatted balance to the view. The fetched user and
 * account are kept in fields, so reloadBalance can rebind without a network call. loadData also
 * chains a fetch of unaccepted transfers for that account. Every subscription goes into one list,
 * and onDestroy clears it.
 */
package com.dornemex.consumer.dortedor.socialfeed

import com.dortedor.core.helpers.MoneyHelper
import com.dortedor.core.models.Account
import com.dortedor.core.models.GiftCard
import com.dortedor.core.models.User
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.dortedor.DortedorWrapper
import com.dornemex.consumer.dortedor.errors.Errors
import com.dornemex.consumer.util.Utils
import com.dornemex.core.utils.CurrencyUtils
import com.dornemex.core.utils.RxUtils
import rx.functions.Func1
import rx.internal.util.SubscriptionList

class SocialFeedPresenter constructor(private val view: SocialFeedView) {
	/**
	 * Holds the subscriptions made by the load methods and acceptPackage, so onDestroy can
	 * unsubscribe them all at once.
	 */
	private val subscriptions = SubscriptionList()

	/**
	 * This is the last default account received. It stays null until a fetch succeeds, and while
	 * it is null reloadBalance does nothing.
	 */
	var account: Account? = null
	var user: User? = null
	var numberOfAcceptedPackages: Int = 0

	fun loadData() {
		view.showLoading()
		// The user is stored before the scheduler switch, and the balance is bound before the
		// transfer fetch starts. So the balance stays on screen even if the transfer request
		// fails. A failure at any step goes to Errors.handler, which dismisses loading.
		val subscription = dortedorWrapper().fetchUserAsync()
				.doOnNext { user -> this.user = user }
				.map { LoadDataAccountMapper.toDefaultAccount(it) }
				.compose(RxUtils.applyIoMainSchedulers())
				.doOnNext { newAccount ->
					account = newAccount
					view.bindData(CurrencyUtils.formatSumoBalance(newAccount.currency, newAccount.balance))
				}
				.flatMap { newAccount ->
					dortedorWrapper().fetchUnacceptedTransfers(newAccount.id.toString())
							.compose(RxUtils.applyIoMainSchedulers())
				}
				.subscribe({ response ->
					view.dismissLoading()
					// Uses an empty name when the user or its first name is null.
					view.showUnacceptedTransfer(user?.firstName ?: "", numberOfAcceptedPackages, response.response)
				}, { Errors.handler(this::class.java.simpleName, object : Errors.PostActions {
					override fun execute() {
						view.dismissLoading()
					}
				}).call(it) })
		subscriptions.add(subscription)
	}

	fun loadBalance() {
		view.showLoading()
		// Follows the first half of loadData but stops after binding the balance. It does not
		// fetch transfers.
		val subscription = dortedorWrapper().fetchUserAsync()
				.doOnNext { user -> this.user = user }
				.map { LoadBalanceAccountMapper.toDefaultAccount(it) }
				.compose(RxUtils.applyIoMainSchedulers())
				.subscribe({ newAccount ->
					view.dismissLoading()
					account = newAccount
					view.bindData(CurrencyUtils.formatSumoBalance(newAccount.currency, newAccount.balance))
				}, { Errors.handler(this::class.java.simpleName, object : Errors.PostActions {
					override fun execute() {
						view.dismissLoading()
					}
				}).call(it) })
		subscriptions.add(subscription)
	}

	fun reloadDataAfterTopUp() {
		view.showLoading()
		val subscription = dortedorWrapper().fetchUserAsync()
				.doOnNext { user -> this.user = user }
				.map { TopUpAccountMapper.toDefaultAccount(it) }
				.compose(RxUtils.applyIoMainSchedulers())
				.subscribe({ newAccount ->
					account = newAccount
					view.dismissLoading()
					view.bindData(CurrencyUtils.formatSumoBalance(newAccount.currency, newAccount.balance))
					// The same formatted balance is both bound and shown in the success message.
					view.showTopUpSuccessful(CurrencyUtils.formatSumoBalance(newAccount.currency, newAccount.balance))
				}, { Errors.handler(this::class.java.simpleName, object : Errors.PostActions {
					override fun execute() {
						view.dismissLoading()
					}
				}).call(it) })
		subscriptions.add(subscription)
	}

	fun reloadDataAfterScanGift(giftCard: GiftCard) {
		view.showLoading()
		val subscription = dortedorWrapper().fetchUserAsync()
				.doOnNext { user -> this.user = user }
				.map { GiftAccountMapper.toDefaultAccount(it) }
				.compose(RxUtils.applyIoMainSchedulers())
				.subscribe({ newAccount ->
					account = newAccount
					view.dismissLoading()
					view.bindData(CurrencyUtils.formatSumoBalance(newAccount.currency, newAccount.balance))
					// The amount shown comes from the scanned gift card, not the account. Its
					// cents are converted through MoneyHelper and then formatted with the card's
					// currency.
					view.showRedeemGiftSuccessful(Utils.formatPrice(giftCard.currency, MoneyHelper.amountFromCents(giftCard.amountCents).toDouble()))
				}, { Errors.handler(this::class.java.simpleName, object : Errors.PostActions {
					override fun execute() {
						view.dismissLoading()
					}
				}).call(it) })
		subscriptions.add(subscription)
	}

	fun acceptPackage(id: String) {
		view.showLoading()
		// On success this only dismisses loading. The balance and transfer list are not refreshed
		// here.
		val subscription = dortedorWrapper().acceptTransferAsync(id)
				.compose(RxUtils.applyIoMainSchedulers())
				.subscribe({ _ ->
					view.dismissLoading()
				}, { Errors.handler(this::class.java.simpleName, object : Errors.PostActions {
					override fun execute() {
						view.dismissLoading()
					}
				}) })
		subscriptions.add(subscription)
	}

	fun reloadBalance() {
		// Returns early when no account has loaded yet.
		val currentAccount = account ?: return
		view.bindData(CurrencyUtils.formatSumoBalance(currentAccount.currency, currentAccount.balance))
	}

	/**
	 * Returns the account at the user's default index. An index outside the accounts list throws,
	 * and Rx sends that to the subscriber's error handler.
	 */
	private object LoadDataAccountMapper : Func1<User, Account> {
		override fun call(data: User): Account {
			return toDefaultAccount(data)
		}

		fun toDefaultAccount(user: User): Account {
			return user.accounts[user.getDefaultAccountIndex()]
		}
	}

	/**
	 * Uses the same default-account lookup as LoadDataAccountMapper; it is used by loadBalance.
	 */
	private object LoadBalanceAccountMapper : Func1<User, Account> {
		override fun call(data: User): Account {
			return toDefaultAccount(data)
		}

		fun toDefaultAccount(user: User): Account {
			return user.accounts[user.getDefaultAccountIndex()]
		}
	}

	/**
	 * Uses the same default-account lookup, for the refresh after a top-up.
	 */
	private object TopUpAccountMapper : Func1<User, Account> {
		override fun call(data: User): Account {
			return toDefaultAccount(data)
		}

		fun toDefaultAccount(user: User): Account {
			return user.accounts[user.getDefaultAccountIndex()]
		}
	}

	/**
	 * Uses the same default-account lookup, for the refresh after a gift card is redeemed.
	 */
	private object GiftAccountMapper : Func1<User, Account> {
		override fun call(data: User): Account {
			return toDefaultAccount(data)
		}

		fun toDefaultAccount(user: User): Account {
			return user.accounts[user.getDefaultAccountIndex()]
		}
	}

	/**
	 * Unsubscribes any pending requests and empties the list, so late results no longer reach the
	 * view.
	 */
	fun onDestroy() {
		subscriptions.clear()
	}

	/**
	 * The wrapper is looked up from the application singleton on every call instead of being
	 * cached.
	 */
	private fun dortedorWrapper(): DortedorWrapper {
		val application = ApplicationEx.getInstance()
		return application.networkService.dortedorWrapper
	}
}
