/*
 * Binds IdentityCaptureFragment's annotated fields to views in the source layout and wires four
 * clickable views to capture, next, uploadImages and retake. super binds the base class's views
 * first. Each required lookup throws with its description string if the view is absent. unbind
 * clears the fragment's fields, detaches the listeners and then hands off to the base class.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class IdentityCaptureFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
    private IdentityCaptureFragment target;

    /**
     * Kept so unbind can detach the listeners after the fragment's fields are nulled. The retake
     * button has no field on the fragment, so retakeButtonRef is the only handle to it.
     */
    private View cameraViewRef;
    private View nextButtonRef;
    private View confirmButtonRef;
    private View retakeButtonRef;

    @UiThread
    public IdentityCaptureFragment_ViewBinding(final IdentityCaptureFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.cameraContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.camera_container_view, "field 'cameraContainerFrameLayout'", FrameLayout.class);
        target.cameraFrameImageView = Utils.findRequiredViewAsType(source, R.id.camera_frame_overlay, "field 'cameraFrameImageView'", ImageView.class);
        // The camera view is both a bound field and a click target, so it is looked up once and
        // the result is used for both.
        view = Utils.findRequiredView(source, R.id.camera_view, "field 'cameraView' and method 'capture'");
        target.cameraView = view;
        cameraViewRef = view;
        // The debouncing listener drops clicks that arrive in quick succession, which limits
        // repeated captures from rapid taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.capture();
            }
        });
        target.actionsView = Utils.findRequiredView(source, R.id.actions_view, "field 'actionsView'");
        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'next'");
        // castView checks that the view found is a Button and throws with the given description if
        // it is not.
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'uploadImages'");
        target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
        confirmButtonRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.uploadImages();
            }
        });
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.retake_button, "method 'retake'");
        retakeButtonRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.retake();
            }
        });
    }

    @Override
    public void unbind() {
        IdentityCaptureFragment target = this.target;
        // The target is nulled on the first unbind, so a second call fails here instead of
        // clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cameraContainerFrameLayout = null;
        target.cameraFrameImageView = null;
        target.cameraView = null;
        target.actionsView = null;
        target.nextButton = null;
        target.confirmButton = null;
        target.titleTextView = null;
        target.descriptionTextView = null;

        // Removing each listener drops the anonymous listener's reference to the fragment held by
        // that view.
        cameraViewRef.setOnClickListener(null);
        cameraViewRef = null;
        nextButtonRef.setOnClickListener(null);
        nextButtonRef = null;
        confirmButtonRef.setOnClickListener(null);
        confirmButtonRef = null;
        retakeButtonRef.setOnClickListener(null);
        retakeButtonRef = null;

        // Base-class bindings are cleared last, the reverse of the order used in the constructor.
        super.unbind();
    }
}
