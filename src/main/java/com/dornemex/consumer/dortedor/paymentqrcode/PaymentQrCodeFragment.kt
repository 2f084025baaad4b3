/*
 * Shows a time-limited payment code as text, as a QR code and as an optional bar code, and keeps
 * it fresh. When the view is created, one code is fetched; its arrival draws the images, starts a
 * looping expiry countdown and shows the text. A timer then fetches and redraws a new code every
 * expiresIn seconds of that first response. Each subscription goes into subscriptionList, and
 * every drawing step reads the fragment's view.
 */
package com.dornemex.consumer.dortedor.paymentqrcode

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortedor.core.models.responses.TotpCodeResponse
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dornemex.consumer.ApplicationEx
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.dortedor.DortedorBaseFragment
import com.dornemex.consumer.dortedor.common.toBarCode
import com.dornemex.consumer.view.SquareImageView
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils.applyIoMainSchedulers
import net.glxn.qrgen.android.QRCode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PaymentQrCodeFragment : DortedorBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val s = ApplicationEx.getInstance().networkService.dortedorWrapper
                .fetchTotpCode()
                .compose(applyIoMainSchedulers())
                .doOnNext { t ->
                    loadQrCodes(t)
                    // The countdown and the refresh timer both use this first response's
                    // expiresIn, so a later response with a different lifetime changes neither
                    // period.
                    startCountdown(t)
                    showCode(t)
                }
                // Fetch a fresh code each time the current one expires
                .flatMap { t: TotpCodeResponse ->
                    Observable.interval(t.expiresIn, TimeUnit.SECONDS)
                            .flatMap {
                                // On each tick a code is fetched and its images are built. A
                                // failed fetch is logged and turned into an empty stream, so the
                                // outer timer keeps running and the previous code stays on screen
                                // until the next tick.
                                ApplicationEx.getInstance().networkService.dortedorWrapper
                                        .fetchTotpCode()
                                        .map { Pair(it, createQrCodes(it.code)) }
                                        .compose(applyIoMainSchedulers())
                                        .doOnNext { showCode(it.first) }
                                        .map { it.second }
                                        .doOnError { LogUtils.e(TAG, it) }
                                        .onErrorResumeNext(Observable.empty<Pair<Bitmap, Bitmap?>>())
                            }
                }
                .subscribe({ showQrCodes(it) },
                        { LogUtils.e(TAG, it) })

        subscriptionList.add(s)
    }

    private fun showCode(response: TotpCodeResponse) {
        view!!.findViewById<TextView>(R.id.codeTextView).text = response.code
    }

    /**
     * Updates the remaining-seconds label once a second; ExpiryTickMapper makes it restart at each
     * period.
     */
    private fun startCountdown(t: TotpCodeResponse) {
        subscriptionList.add(Observable.interval(1, TimeUnit.SECONDS)
                .map(ExpiryTickMapper(t))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view!!.findViewById<TextView>(R.id.expiryTimeTextView)
                            .text = getString(R.string.expiry_time_info, t.expiresIn - it)
                })
    }

    /**
     * Builds only the first code's images, on the computation scheduler; later codes are drawn by
     * the refresh chain in onViewCreated.
     */
    private fun loadQrCodes(totp: TotpCodeResponse) {
        val s = Observable.just(totp)
                .subscribeOn(Schedulers.computation())
                .map { createQrCodes(totp.code) }
                .compose(applyIoMainSchedulers())
                .subscribe({ showQrCodes(it) },
                        { LogUtils.e(TAG, it) })

        subscriptionList.add(s)
    }

    private fun showQrCodes(qrCodes: Pair<Bitmap, Bitmap?>) {
        view!!.findViewById<SquareImageView>(R.id.paymentQRCodeImageView).setImageBitmap(qrCodes.first)
        // The bar code is optional: when toBarCode returns null, the bar code view keeps the
        // bitmap it already had.
        qrCodes.second?.let {
            view!!.findViewById<ImageView>(R.id.paymentBarCodeImageView).setImageBitmap(it)
        }
    }

    private fun createQrCodes(s: String): Pair<Bitmap, Bitmap?> {
        // The QR code is square, with both sides set to the QR view's current width, and uses
        // error correction level H; a view that is not yet laid out has width zero.
        val qrCode = QRCode.from(s).withSize(view!!.findViewById<ImageView>(R.id.paymentQRCodeImageView).width, view!!.findViewById<ImageView>(R.id.paymentQRCodeImageView).width).withErrorCorrection(ErrorCorrectionLevel.H)
        val bitmap = qrCode.bitmap()
        val barCode = view!!.findViewById<ImageView>(R.id.paymentBarCodeImageView)
        val barBitmap = s.toBarCode(barCode.width, barCode.height)

        return Pair(bitmap, barBitmap)
    }

    override fun onResume() {
        super.onResume()
        // Recorded on every resume, including a return from another app, not only on first
        // opening.
        AnalyticsHandler.getInstance().trackOpenPaymentQRCodeScreen()
    }

    override fun getResLayout(): Int = R.layout.fragment_payment_qr_code

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Maps elapsed seconds to the position within the current expiry period
    private class ExpiryTickMapper(val t: TotpCodeResponse) : Func1<Long, Long> {

        override fun call(t: Long): Long {
            return tick(t)
        }

        /**
         * With expiresIn 30, elapsed 0 gives 1 and the label shows 29, elapsed 29 gives 30 and
         * shows 0, and elapsed 30 wraps to 1 and shows 29 again.
         */
        fun tick(t: Long) = (t % this.t.expiresIn) + 1
    }

    companion object {
        @JvmStatic
        fun newInstance() = PaymentQrCodeFragment()
    }

}
