/*
 * Shows the user's own QR code. Once the image view is laid out, it fetches the code through the
 * app's DortedorWrapper, renders it into a square bitmap as wide as the view, and sets it on the
 * image. It also opens the help center from a help icon and reports each opening of the screen to
 * analytics.
 */
package com.dornemex.consumer.dortedor.myqrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.responses.QrCode;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.DortedorBaseFragment;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.consumer.view.SquareImageView;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import net.glxn.qrgen.android.QRCode;

public class MyQrCodeFragment extends DortedorBaseFragment {

    @BindView(R.id.my_qr_code_imageview)
    SquareImageView myQrCodeSquareImageView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // posted so the image view has its measured width when the bitmap is generated
        myQrCodeSquareImageView.post(this::loadQrCode);
    }

    private void loadQrCode() {
        // Errors are only logged, which leaves the image empty.
        ApplicationEx.getInstance()
                .getNetworkService()
                .getDortedorWrapper()
                .fetchMyQrCode()
                .map(this::generateQrBitmap)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        this::showQrBitmap,
                        this::logQrError
                );
    }

    private Bitmap generateQrBitmap(QrCode qrCode) {
        // The view's width is used for both sides to match the square view. Level H is the
        // strongest QR error correction, so the code still scans when partly damaged or covered.
        return QRCode.from(qrCode.getFullCode())
                .withSize(myQrCodeSquareImageView.getWidth(), myQrCodeSquareImageView.getWidth())
                .withErrorCorrection(ErrorCorrectionLevel.H)
                .bitmap();
    }

    private void showQrBitmap(Bitmap bitmap) {
        myQrCodeSquareImageView.setImageBitmap(bitmap);
    }

    private void logQrError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    @OnClick(R.id.help_imageview)
    void help() {
        // Clicks are ignored while isSafe() is false.
        if (!isSafe()) {
            return;
        }
        startActivity(HelpCenterActivity.createSumoIntent(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the help center counts as another opening.
        AnalyticsHandler.getInstance().trackOpenMyQRCodeScreen();
    }

    public static Fragment newInstance() {
        return new MyQrCodeFragment();
    }

    @Override
    public int getResLayout() {
        return R.layout.fragment_my_qr_code;
    }

}
