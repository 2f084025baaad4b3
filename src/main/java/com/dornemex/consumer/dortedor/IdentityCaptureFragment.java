/*
 * Runs a two-step camera capture of an identity card, front then back, and uploads both images.
 * onResume creates a CameraService and adds its preview to the container, and onPause releases the
 * camera. Tapping the camera view takes a picture, and pictureCallback stores the bytes in
 * frontImage or backImage depending on isFrontSide before showing the retake and next or confirm
 * actions. next switches to the back side. Confirm crops each image against the overlay, saves it
 * to a file and posts it on an io thread, front first and then back. Success opens the pending
 * screen, and failure resets the screen to the front side.
 */
package com.dornemex.consumer.dortedor;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.utils.LogUtils;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IdentityCaptureFragment extends DortedorBaseFragment {
    private final static String logTag = "IdentityCaptureFragment";
    @BindView(R.id.camera_container_view)
    FrameLayout cameraContainerFrameLayout;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.camera_frame_overlay)
    ImageView cameraFrameImageView;
    @BindView(R.id.camera_view)
    View cameraView;
    @BindView(R.id.actions_view)
    View actionsView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.description_textview)
    TextView descriptionTextView;
    /**
     * Holds three states: null until the first setupCamera, true while capturing the front, and
     * false after next. It chooses which array pictureCallback fills and is also passed to the
     * analytics calls.
     */
    private Boolean isFrontSide;
    private CameraService cameraService;
    /**
     * Holds bytes exactly as the camera callback delivered them and keeps them until upload; a
     * retake on the same side replaces them.
     */
    private byte[] frontImage;
    private byte[] backImage;
    private Subscription uploadSubscription;
    /**
     * Hides the preview and frame overlay, stores the shot for the current side and then shows the
     * actions view so the user can retake or move on.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            cameraView.setVisibility(View.GONE);
            cameraFrameImageView.setVisibility(View.INVISIBLE);
            if (isFrontSide) {
                frontImage = data;
            } else {
                backImage = data;
            }
            actionsView.setVisibility(View.VISIBLE);
        }
    };

    public static Fragment newInstance() {
        return new IdentityCaptureFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHandler.getInstance().trackCaptureIdentificationCardScreen(Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCamera();
    }

    /**
     * Runs on every resume, so each resume adds another preview view to the container; the side
     * is only set to front on the first run.
     */
    private void setupCamera() {
        if (isFrontSide == null) {
            isFrontSide = true;
        }
        // Builds a fresh service on each resume because onPause released the previous service's
        // camera.
        cameraService = new CameraService(getContext());
        cameraContainerFrameLayout.addView(cameraService.getCameraReview());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while the fragment is paused; the next onResume builds a new service
        // through setupCamera.
        cameraService.releaseCamera();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops the upload chain from reaching callbacks that touch views which are
        // being torn down.
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    protected int getResLayout() {
        return R.layout.fragment_identity_capture;
    }

    @OnClick(R.id.camera_view)
    void capture() {
        AnalyticsHandler.getInstance().trackCapturePhoto(Session.getInstance().getCurrentCountryCode(), isFrontSide);
        // Disabled so a second tap cannot trigger another capture before the callback runs;
        // retake, next and the upload error path turn it back on.
        cameraView.setEnabled(false);
        cameraService.takePicture(pictureCallback);
    }

    @OnClick(R.id.retake_button)
    void retake() {
        AnalyticsHandler.getInstance().trackRetakePhoto(Session.getInstance().getCurrentCountryCode(), isFrontSide);
        actionsView.setVisibility(View.GONE);
        // Restarts the preview without changing the side, so the next capture overwrites the same
        // image array.
        cameraService.startCamera();
        cameraView.setVisibility(View.VISIBLE);
        cameraFrameImageView.setVisibility(View.VISIBLE);
        cameraView.setEnabled(true);
    }

    @OnClick(R.id.next_button)
    void next() {
        AnalyticsHandler.getInstance().trackConfirmPhoto(Session.getInstance().getCurrentCountryCode(), true);
        // From here on, captures fill backImage. Hiding next and showing confirm leaves upload as
        // the only way forward.
        isFrontSide = false;
        titleTextView.setText(R.string.back_of_identity_card);
        descriptionTextView.setText(R.string.back_of_identity_card_description);
        actionsView.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        cameraService.startCamera();
        confirmButton.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.VISIBLE);
        cameraView.setEnabled(true);
        cameraFrameImageView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.confirm_button)
    void uploadImages() {
        AnalyticsHandler.getInstance().trackConfirmPhoto(Session.getInstance().getCurrentCountryCode(), false);
        ((BaseActivity) getActivity()).showLoadingDialog();
        // The front crop runs right away on the calling thread while the chain is built. The back
        // crop and upload run inside flatMap only after the front upload emits, so a failure on
        // the front skips the back. The prefix and isBack flag tell each file and post apart.
        uploadSubscription = saveAndUploadImage(cameraService.cropImageByMaskView(frontImage, getView(), cameraFrameImageView), "FRONT_", false)
                .flatMap(new Func1<Object, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Object o) {
                        return saveAndUploadImage(cameraService.cropImageByMaskView(backImage, getView(), cameraFrameImageView), "BACK_", true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                ((AccountVerificationActivity) getActivity()).navigateToPendingScreen();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.e(logTag, throwable);
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                DialogUtils.showDortedorFriendlyErrorDialog(getContext(), throwable, null);
                // Starts the whole flow over from the front side: titles are restored, confirm is
                // swapped back for next and the camera restarts, so both sides must be captured
                // again and new captures overwrite the old arrays.
                isFrontSide = true;
                cameraFrameImageView.setVisibility(View.VISIBLE);
                cameraService.startCamera();
                titleTextView.setText(R.string.front_of_identification_card);
                descriptionTextView.setText(R.string.front_of_identification_card_description);
                actionsView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                cameraView.setEnabled(true);
            }
        });
    }

    /**
     * fromCallable delays the file save until subscription, so it runs on the subscribeOn thread.
     * The bitmap is recycled once saving succeeds or fails. The saved file is then posted with the
     * isBack flag and deleted when the post emits or errors.
     */
    private Observable<Boolean> saveAndUploadImage(final Bitmap bitmap, final String fileName, final boolean isBack) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return cameraService.saveImageToFile(getContext(), bitmap, fileName);
            }
        }).doOnNext(new Action1<File>() {
            @Override
            public void call(File file) {
                // Frees the bitmap's pixel memory once it has been written to the file; the bitmap
                // must not be used after this.
                bitmap.recycle();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                bitmap.recycle();
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(File file) {
                return ApplicationEx.getInstance().getNetworkService().getDortedorWrapper().postImage(file, isBack).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Removes the temporary image file after the post reports back, on both
                        // success and error.
                        file.delete();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        file.delete();
                    }
                });
            }
        });
    }
}
