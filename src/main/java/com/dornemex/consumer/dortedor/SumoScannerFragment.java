/*
 * Runs a camera scanner that turns scanned codes into Sumo QR lookups or gift card redemptions and
 * routes each result to another screen. Once CAMERA permission is granted, the scanner view is
 * added and three subscriptions start. Non-Sumo codes are parsed as tag-length-value data, reduced
 * to one nested value and made into a URL before lookup. Sumo codes that are not gift cards are
 * looked up directly, and gift card codes are redeemed and returned to the host activity. Network
 * errors show a dialog and are swallowed so the scan streams stay alive, and rejections and errors
 * restart scanning.
 */
package com.dornemex.consumer.dortedor;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortedor.core.models.GiftCard;
import com.dortedor.core.models.responses.QrCodeParticipant;
import com.dortedor.core.models.responses.QrCodeResponse;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.p2p.P2PFlowActivity;
import com.dornemex.consumer.dortedor.transfer.TransferFlowActivity;
import com.dornemex.consumer.scanner.Filters;
import com.dornemex.consumer.scanner.SGQRDataNode;
import com.dornemex.consumer.scanner.UniversalScanner;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SumoScannerFragment extends DortedorBaseFragment {

    public static final String EXTRA_GIFT_CARD = "EXTRA_GIFT_CARD";
    public static final int REQUEST_CODE_P2P = 22;

    /**
     * The default 33 sends every looked-up code to the transfer flow. REQUEST_CODE_P2P accepts
     * only user participants, which go to the P2P screen, and any other value rejects every code.
     */
    private int requestType = 33;


    public static Fragment newInstance() {
        return new SumoScannerFragment();
    }

    /**
     * The type is kept in the arguments and read back only in onViewCreated; the no-argument
     * newInstance leaves requestType at 33.
     */
    public static Fragment newInstance(int typeOfRequest) {
        Fragment fragment = new SumoScannerFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_REQUEST_TYPE", typeOfRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.scanner_container)
    FrameLayout scannerContainerFrameLayout;

    /**
     * Null until camera permission is granted, which is why onResume and onPause check it.
     */
    private UniversalScanner scanner;
    /**
     * Rebuilt by each parseSgqrNodes call and read straight after by resolveScannedCode.
     */
    private ArrayList<SGQRDataNode> dataNodes;

    @Override
    protected int getResLayout() {
        return R.layout.fragment_sumo_scanner;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The outcome arrives through onPermissionGranted or onPermissionDenied, and a denial
        // closes the host activity.
        checkPermission(getActivity(), Manifest.permission.CAMERA, getString(R.string.camera_permission_explanation));

        if (getArguments() != null) {
            requestType = getArguments().getInt("EXTRA_REQUEST_TYPE", 33);
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        scanner = new UniversalScanner(getContext(), true);
        scannerContainerFrameLayout.addView(scanner.getScannerView());
        subscribeToAllScans();
    }

    @Override
    public void onPermissionDenied(boolean neverAskAgain) {
        super.onPermissionDenied(neverAskAgain);
        getActivity().finish();
    }

    private void subscribeToAllScans() {
        subscribeToNonSumoScans();
        subscribeToSumoQrCodes();
        subscribeToGiftCards();
    }

    /**
     * Order matters: the raw text is resolved to a nested value, and the null emitted for a
     * rejected code is dropped so that no lookup runs. Only then is the value turned into a URL
     * and fetched. Errors from the fetch are absorbed by errorHandlingTransformer, so one failed
     * lookup does not end this subscription.
     */
    private void subscribeToNonSumoScans() {
        Subscription subscription = scanner.listenTo(Filters.NOT_SUMO)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(s -> extractSgqrValue(s))
                .filter(s -> isNonNull(s))
                .flatMap(s -> toSumoUrlObservable(s))
                .flatMap(s -> fetchQrCodeInfo(s))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(response -> handleNonSumoQrResponse(response), ex -> showScanError(ex));

        subscriptionList.add(subscription);
    }

    private Observable<String> extractSgqrValue(String s) {
        return resolveScannedCode(s);
    }

    private static Boolean isNonNull(String s) {
        return (s != null);
    }

    private Observable<String> toSumoUrlObservable(String s) {
        return buildSumoUrl(s);
    }

    private Observable<QrCodeResponse> fetchQrCodeInfo(String s) {
        return dortedorWrapper().getQRCodeInfoAsync(s).compose(errorHandlingTransformer());
    }

    /**
     * With requestType 33 the transfer flow starts under request code 11, which onActivityResult
     * uses to close the host on success. In P2P mode the host is cast to P2PFlowActivity, so that
     * mode needs that activity as host.
     */
    private void handleNonSumoQrResponse(QrCodeResponse response) {
        if (requestType == 33) {
            // Start transfer screen
            startActivityForResult(TransferFlowActivity.getIntent(getContext(), response), 11);
        } else if (requestType == REQUEST_CODE_P2P && response.getData() instanceof QrCodeParticipant.User) {
            // Start P2P
            QrCodeParticipant.User user = (QrCodeParticipant.User) response.getData();
            ((P2PFlowActivity) getActivity()).navigateToInputAmountScreen(user.getName(), null, user.getEmail());
        } else {
            DialogUtils.showErrorDialog(getContext(), R.string.sumo_invalid_qr_code, null);
            scanner.startScanning();
        }
    }

    /**
     * Emits one value, or a null item that the caller filters out; each null path first shows an
     * unsupported-format dialog whose dismissal restarts scanning. A code is accepted only if it
     * parses fully into nodes, a node's value contains the fixed marker string (the first such
     * node wins), and a non-empty nested value can be extracted from it.
     */
    private Observable<String> resolveScannedCode(String code) {
        if (parseSgqrNodes(code)) {
            SGQRDataNode targetNode = null;
            for (SGQRDataNode node : dataNodes) {
                if (node.getValue().contains("COM.HONESTBEEPAY")) {
                    targetNode = node;
                    break;
                }
            }
            if (targetNode != null) {
                String nodeValue = extractNodeValue(targetNode.getValue());
                if (!TextUtils.isEmpty(nodeValue)) {
                    return Observable.just(nodeValue);
                } else {
                    DialogUtils.showErrorDialog(getContext(), R.string.unsupported_qr_format, (dialog, which) -> onUnsupportedFormatDismissed(dialog, which));
                    return Observable.just(null);
                }
            } else {
                DialogUtils.showErrorDialog(getContext(), R.string.unsupported_qr_format, (dialog, which) -> onNodeMissingDismissed(dialog, which));
                return Observable.just(null);
            }
        } else {
            DialogUtils.showErrorDialog(getContext(), R.string.unsupported_qr_format, (dialog, which) -> onNonSumoDismissed(dialog, which));
            return Observable.just(null);
        }
    }

    private void onUnsupportedFormatDismissed(DialogInterface dialogInterface, int i) {
        scanner.startScanning();
    }

    private void onNodeMissingDismissed(DialogInterface dialogInterface, int i) {
        scanner.startScanning();
    }

    private void onNonSumoDismissed(DialogInterface dialogInterface, int i) {
        scanner.startScanning();
    }

    private Observable<String> buildSumoUrl(String code) {
        return Observable.just("https://qr.withsumo.com/" + code);
    }

    /**
     * Skips the first nested field and the tag of the second, then returns the second field's
     * value. For "0004ABCD0103XYZ", the length "04" at 2..4 moves index from 4 to 10, the length
     * "03" at 10..12 moves it to 12, and the result is "XYZ". An empty input or any parse or
     * bounds failure gives null, which the caller treats as empty.
     */
    private String extractNodeValue(String node) {
        String result = null;
        if (node.length() > 0) {
            try {
                int index = 4;
                int len = Integer.parseInt(node.substring(2, index));
                index += len + 2;
                len = Integer.parseInt(node.substring(index, index + 2));
                index += 2;
                result = node.substring(index, index + len);
            } catch (Exception e) {
                // malformed value, result stays null
            }

        }
        return result;
    }

    /**
     * Reads the code as back-to-back nodes, each made of a two-digit tag, a two-digit length and
     * that many characters. For "0002AB0103XYZ" it yields tag 0 with "AB" and tag 1 with "XYZ",
     * ending exactly at index 13. Non-numeric digits or a short tail clear the list and return
     * false. An empty code returns true with no nodes, which the caller then rejects because no
     * node has the marker.
     */
    private boolean parseSgqrNodes(String code) {
        dataNodes = new ArrayList<>();
        int index = 0;
        while (index < code.length()) {
            try {
                int tag = Integer.parseInt(code.substring(index, index + 2));
                index += 2;
                int len = Integer.parseInt(code.substring(index, index + 2));
                index += 2;
                // A length running past the end throws StringIndexOutOfBoundsException, which this
                // catch treats like non-numeric digits.
                String value = code.substring(index, index + len);
                index += len;
                SGQRDataNode dataNode = new SGQRDataNode(tag, value);
                dataNodes.add(dataNode);
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                dataNodes.clear();
                return false;
            }
        }
        return true;
    }

    /**
     * This and subscribeToGiftCards both listen to listenToSumo with opposite isGiftCardCode
     * filters, so a Sumo code goes either to the QR lookup or to redemption.
     */
    private void subscribeToSumoQrCodes() {
        Subscription subscription = scanner.listenToSumo()
                .filter(s -> isNotGiftCard(s))
                .flatMap(s -> fetchSumoQrInfo(s))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(response -> handleSumoQrResponse(response), ex -> showScanError(ex));

        subscriptionList.add(subscription);
    }

    private Boolean isNotGiftCard(String s) {
        return !dortedorWrapper().isGiftCardCode(s);
    }

    private Observable<QrCodeResponse> fetchSumoQrInfo(String s) {
        return dortedorWrapper().getQRCodeInfoAsync(s).compose(errorHandlingTransformer());
    }

    private void handleSumoQrResponse(QrCodeResponse response) {
        if (requestType == 33) {
            // Start transfer screen
            startActivityForResult(TransferFlowActivity.getIntent(getContext(), response), 11);
        } else if (requestType == REQUEST_CODE_P2P && response.getData() instanceof QrCodeParticipant.User) {
            // Start P2P
            QrCodeParticipant.User user = (QrCodeParticipant.User) response.getData();
            ((P2PFlowActivity) getActivity()).navigateToInputAmountScreen(user.getName(), null, user.getEmail());
        } else {
            DialogUtils.showErrorDialog(getContext(), R.string.sumo_invalid_qr_code, null);
            scanner.startScanning();
        }
    }

    private void subscribeToGiftCards() {
        Subscription subscription = scanner.listenToSumo()
                .filter(s -> isGiftCard(s))
                .flatMap(s -> redeemGiftCard(s))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(card -> returnGiftCardResult(card), ex -> showScanError(ex));
        subscriptionList.add(subscription);
    }

    private Boolean isGiftCard(String s) {
        return dortedorWrapper().isGiftCardCode(s);
    }

    private Observable<GiftCard> redeemGiftCard(String s) {
        return dortedorWrapper().redeemGiftAsync(s).compose(errorHandlingTransformer());
    }

    /**
     * Applied to each network call inside flatMap: an error shows a dialog and becomes an empty
     * stream, so the outer scan subscription gets no item instead of being terminated.
     */
    private <T> Observable.Transformer<T, T> errorHandlingTransformer() {
        return observable -> applyErrorHandling(observable);
    }

    private <T> Observable<T> applyErrorHandling(Observable<T> observable) {
        return observable
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnError(throwable -> showScanError(throwable))
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * Used both for errors absorbed by applyErrorHandling and for errors reaching a subscription's
     * error action; scanning restarts at once and again when the dialog is dismissed.
     */
    private void showScanError(Throwable throwable) {
        DialogUtils.showErrorDialog(getContext(), throwable.getMessage(), (dialog, which) -> onScanErrorDismissed(dialog, which));
        scanner.startScanning();
    }

    private void onScanErrorDismissed(DialogInterface dialogInterface, int i) {
        scanner.startScanning();
    }

    /**
     * A redeemed card ends the screen: it goes back to the caller as EXTRA_GIFT_CARD with
     * RESULT_OK.
     */
    private void returnGiftCardResult(GiftCard card) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_GIFT_CARD, card);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private DortedorWrapper dortedorWrapper() {
        return ApplicationEx.getInstance()
                .getNetworkService()
                .getDortedorWrapper();
    }

    /**
     * Only RESULT_OK for request 11, the transfer flow started by the QR handlers, closes the
     * host; any other result leaves the scanner open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 11:
                        getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner does not exist before permission is granted, so resume and pause are skipped
        // until then, while the analytics event is tracked on every resume.
        if (scanner != null) {
            scanner.resume(scanner.getResultHandler());
        }

        AnalyticsHandler.getInstance().trackOpenScannerCameraScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.pause();
        }
    }

    @OnClick(R.id.help_imageview)
    void help() {
        if (!isSafe()) {
            return;
        }
        startActivity(HelpCenterActivity.createSumoIntent(getActivity()));
    }

}
