/*
 * Converts UnityPaymentDevice objects into PaymentDevice models, and maps payment types and method
 * strings to display text or true/false checks. getPaymentDevices runs each list entry through
 * getPaymentDevice and drops null results. getDisplayPayment reads the converted deviceType and
 * deviceTypeName to choose either a card-brand label or a localized string. The is* helpers
 * compare raw method strings without regard to case, and none of the code keeps state between
 * calls.
 */
package com.dornemex.consumer.payment

import android.content.Context
import com.dortedor.core.models.UnityPaymentDevice
import com.dornemex.consumer.R
import com.dornemex.core.data.model.PaymentDevice

class PaymentUtils {
    companion object {
        @JvmStatic
        fun getPaymentDevices(unityPaymentDevices: List<UnityPaymentDevice>?): List<PaymentDevice> {
            // A null input returns this empty mutable list, so callers never receive null.
            val paymentDevices = arrayListOf<PaymentDevice>()
            if (unityPaymentDevices == null) {
                return paymentDevices
            }

            for (unityPaymentDevice in unityPaymentDevices) {
                val paymentDevice = getPaymentDevice(unityPaymentDevice)
                // getPaymentDevice returns null only for a null element, so null entries in the
                // list are skipped rather than kept.
                if (paymentDevice != null) {
                    paymentDevices.add(paymentDevice)
                }
            }
            return paymentDevices
        }

        @JvmStatic
        fun getPaymentDevice(unityPaymentDevices: UnityPaymentDevice?): PaymentDevice? {
            if (unityPaymentDevices == null) {
                return null
            }
            // Fields are assigned one by one onto a new PaymentDevice. The two type fields pass
            // through fromValue conversions, and the other fields are assigned as read or from the
            // source's getters.
            return PaymentDevice().apply {
                code = unityPaymentDevices.code
                expiration = unityPaymentDevices.expiration
                accountMask = unityPaymentDevices.getAccountMask()
                deviceType = PaymentDevice.Type.fromValue(unityPaymentDevices.deviceType)
                deviceTypeName = PaymentDevice.TypeName.fromValue(unityPaymentDevices.deviceTypeName)
                issuerIdentificationNumber = unityPaymentDevices.getIssuerIdentificationNumber()
                threeDSecureStatus = unityPaymentDevices.threeDSecureSupport
            }
        }

        @JvmStatic
        fun getDisplayPayment(context: Context, paymentDevice: PaymentDevice?): String {
            // For a null device, the safe call yields null, which falls to the else branch and
            // then to the unspecified string below.
            when (paymentDevice?.deviceType) {
                PaymentDevice.Type.CREDIT_CARD -> {
                    // Credit cards show the brand as a fixed uppercase literal rather than a
                    // localized resource. Any other brand, including a null one, returns an empty
                    // string, not the unspecified text.
                    when (paymentDevice?.deviceTypeName) {
                        PaymentDevice.TypeName.VISA -> return "VISA"
                        PaymentDevice.TypeName.MASTER_CARD -> return "MASTER CARD"
                        PaymentDevice.TypeName.AMEX -> return "AMEX"
                        PaymentDevice.TypeName.UNIONPAY -> return "UNIONPAY"
                        PaymentDevice.TypeName.ELECTRON -> return "ELECTRON"
                        PaymentDevice.TypeName.MAESTRO -> return "MAESTRO"
                        PaymentDevice.TypeName.DANKORT -> return "DANKORT"
                        PaymentDevice.TypeName.DINERS -> return "DINERS"
                        PaymentDevice.TypeName.JCB -> return "JCB"
                        else -> return ""
                    }
                }
                PaymentDevice.Type.CORPORATE_ACCOUNT_CREDIT -> return context.getString(R.string.corporate_credit_card)
                PaymentDevice.Type.ANDROID_PAY -> return context.getString(R.string.android_pay)
                PaymentDevice.Type.BANK_ACCOUNT -> return context.getString(R.string.bank_account)
                PaymentDevice.Type.CASH -> return context.getString(R.string.cash_on_delivery)
                PaymentDevice.Type.UNSPECIFIED -> return context.getString(R.string.payment_unspecified)
                PaymentDevice.Type.DORTEDOR -> return context.getString(R.string.dortedor)
                else -> {}
            }
            // Reached for any device type not handled above, including a null device or a null
            // deviceType.
            return context.getString(R.string.payment_unspecified)
        }

        /**
         * String?.equals with ignoreCase is true only for a matching value, so a null input
         * returns false. For example, "Credit_Card" passes this check and isCreditCard.
         */
        @JvmStatic
        fun isSupportedUnityMethod(paymentMethod: String?) = paymentMethod.equals("credit_card", true)
                || paymentMethod.equals("dortedor", true)

        @JvmStatic
        fun isCreditCard(paymentMethod: String?) = paymentMethod.equals("credit_card", true)

        @JvmStatic
        fun isDorteDor(paymentMethod: String?) = paymentMethod.equals("dortedor", true)

        @JvmStatic
        fun isCashOnDelivery(paymentMethod: String?) = paymentMethod.equals("cash", true)

        @JvmStatic
        fun isAndroidPay(paymentMethod: String?) = paymentMethod.equals("android_pay", true)

        /**
         * Two spellings are accepted for corporate credit, again ignoring case.
         */
        @JvmStatic
        fun isCorporateCredit(paymentMethod: String?) = paymentMethod.equals("corporate_account_credit", true) || paymentMethod.equals("corporate_credit", true)
    }
}
