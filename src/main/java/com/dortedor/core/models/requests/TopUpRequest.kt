/*
 * Holds a top-up's Money and optional payment details and turns them into a string-to-string
 * parameter map. Builder needs only the Money up front; every other setting can be chained in any
 * order before build(), and unset ones stay null. params() reads the amount, country code and
 * currency from money and adds the payment fields under snake_case keys.
 */
package com.dortedor.core.models.requests

import com.dortedor.core.helpers.putIfValueNotNull
import com.dortedor.core.models.Money

data class TopUpRequest(
  val money: Money,
  val paymentMethod: String?,
  val paymentGateway: String?,
  val paymentGatewaySource: String?,
  val paymentToken: String?,
  val sourceId: String?,
  val enableAutoDebit: Boolean?
) {

  class Builder(private val money: Money) {
    /**
     * This is the only builder field with a default, so a built request carries the gateway
     * "unity" unless paymentGateway() replaces it.
     */
    private var paymentGateway: String = "unity"
    private var paymentGatewaySource: String? = null
    private var paymentToken: String? = null
    private var paymentMethod: String? = null
    private var sourceId: String? = null
    private var enableAutoDebit: Boolean? = null

    fun paymentGateway(paymentGateway: String) = apply { this.paymentGateway = paymentGateway }
    fun paymentMethod(paymentMethod: String) = apply { this.paymentMethod = paymentMethod }
    fun paymentGatewaySource(paymentGatewaySource: String) =
      apply { this.paymentGatewaySource = paymentGatewaySource }

    fun paymentToken(paymentToken: String) = apply { this.paymentToken = paymentToken }
    fun sourceId(sourceId: String) = apply { this.sourceId = sourceId }
    fun enableAutoDebit(enableAutoDebit: Boolean) =
      apply { this.enableAutoDebit = enableAutoDebit }

    fun build() = TopUpRequest(
      money = money,
      paymentMethod = paymentMethod,
      paymentGateway = paymentGateway,
      paymentGatewaySource = paymentGatewaySource,
      paymentToken = paymentToken,
      sourceId = sourceId,
      enableAutoDebit = enableAutoDebit
    )
  }

  fun params(): HashMap<String, String> {
    return hashMapOf<String, String>().apply {
      // amountCents is sent as its decimal string, so 1500 becomes "1500".
      put("amount_cents", money.amountCents.toString() + "")
      put("country_code", money.country.countryCode)
      put("currency", money.country.currency)
      // Calling toString on the nullable Boolean yields "true" or "false", or "null" when
      // auto-debit was never set.
      put("enable_auto_debit", enableAutoDebit.toString())
      putIfValueNotNull("payment_gateway", paymentGateway)
      putIfValueNotNull("gateway_payment_source", paymentGatewaySource)
      putIfValueNotNull("payment_method", paymentMethod)
      putIfValueNotNull("payment_token", paymentToken)
      putIfValueNotNull("gateway_payment_source", sourceId)
    }
  }
}
