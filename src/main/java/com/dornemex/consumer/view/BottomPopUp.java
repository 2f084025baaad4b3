/*
 * Shows a bottom-sheet dialog with an optional title, one or two descriptions with optional icons,
 * and a negative and a positive button. Each constructor inflates one of two layouts and binds its
 * views. Callers then chain setters, each returning this, to fill in text, colours, icons and
 * listeners before showing the dialog. Clicking either button, or pressing back, dismisses the
 * sheet first and then calls at most one of the listeners the caller registered.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;

public class BottomPopUp extends HBBottomSheetDialog {

    /**
     * Stays null until setOnConfirmListener is called. It is only used when no
     * confirm-without-animation listener is set.
     */
    private OnConfirmListener confirmListener;
    /**
     * Takes precedence over confirmListener when both are set, so only one confirm callback ever
     * runs per click.
     */
    private OnConfirmWithoutAnimationListener confirmWithoutAnimationListener;
    /**
     * Called after a negative-button click or a back press. It is separate from the
     * DialogInterface.OnCancelListener that one constructor hands to the superclass.
     */
    private OnCancelListener cancelListener;

    @BindView(R.id.pop_up_dialog)
    ViewGroup popUpDialog;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.icon_description)
    ImageView iconDescription;

    @BindView(R.id.description)
    TextView descriptionView;

    @BindView(R.id.description2_container)
    ViewGroup description2Container;

    @BindView(R.id.icon_description2)
    ImageView iconDescription2;

    @BindView(R.id.description2)
    TextView descriptionView2;

    @BindView(R.id.button_negative)
    Button negativeBtn;

    @BindView(R.id.button_positive)
    Button positiveBtn;

    public BottomPopUp(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Picks between the two layouts. Every view id bound below must exist in both, or binding
     * fails while the dialog is being built.
     */
    public BottomPopUp(@NonNull Context context, boolean isNarrowBottomSheet) {
        super(context);
        if (isNarrowBottomSheet) {
            initOppositeLayout();
        } else {
            initLayout();
        }
    }

    public BottomPopUp(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initLayout();
    }

    /**
     * The cancelable flag and platform cancel listener go only to the superclass. The flag does
     * not set this class's cancelListener field.
     */
    public BottomPopUp(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initLayout();
    }

    /**
     * setContentView has to run before ButterKnife.bind, because binding looks the ids up in the
     * dialog's window. Calling any setter before binding would hit null view fields.
     */
    private void initOppositeLayout() {
        setContentView(R.layout.view_bottom_pop_up_opposite);
        ButterKnife.bind(this);
    }

    private void initLayout() {
        setContentView(R.layout.view_bottom_pop_up);
        ButterKnife.bind(this);
    }

    public BottomPopUp setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public BottomPopUp setOnConfirmWithoutAnimationListener(OnConfirmWithoutAnimationListener confirmWithoutAnimationListener) {
        this.confirmWithoutAnimationListener = confirmWithoutAnimationListener;
        return this;
    }

    public BottomPopUp setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Only stores the flag in the inherited clickOutsideDismissDialog field. How the flag is used
     * is up to the superclass.
     */
    public BottomPopUp setOnClickOutsideDismiss(boolean on) {
        this.clickOutsideDismissDialog = on;
        return this;
    }

    /**
     * Gives each button a width of 0 and a weight, so the row's width is split by ratio. For
     * example, weights 1 and 2 give the negative button a third and the positive two thirds. The
     * new params carry no margins, so any margins from the layout are replaced.
     */
    public BottomPopUp setButtonWeight(int negativeBtnWeight, int positiveBtnWeight) {
        // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 48.75
        // becomes 48. Both buttons share this height.
        int buttonHeight = (int) getContext().getResources().getDimension(R.dimen.action_button_height);
        LinearLayout.LayoutParams negativeBtnParams = new LinearLayout.LayoutParams(0, buttonHeight);
        LinearLayout.LayoutParams positiveBtnParams = new LinearLayout.LayoutParams(0, buttonHeight);
        negativeBtnParams.weight = negativeBtnWeight;
        positiveBtnParams.weight = positiveBtnWeight;
        negativeBtn.setLayoutParams(negativeBtnParams);
        positiveBtn.setLayoutParams(positiveBtnParams);
        return this;
    }

    /**
     * super is never called, so back goes through the same path as the negative button, and that
     * method's dismiss() closes the sheet.
     */
    @Override
    public void onBackPressed() {
        onClickNegativeBtn();
    }

    /**
     * Dismisses before notifying, so the listener runs with the sheet already closing. When no
     * cancel listener is set, the click only dismisses.
     */
    @OnClick(R.id.button_negative)
    void onClickNegativeBtn() {
        dismiss();
        if (cancelListener != null)
            cancelListener.onCanceled();
    }

    /**
     * Dismisses first, then calls the without-animation listener if one is set, or otherwise the
     * plain confirm listener. It calls nothing when neither is set.
     */
    @OnClick(R.id.button_positive)
    void onClickPositiveBtn() {
        dismiss();
        if (confirmWithoutAnimationListener != null) {
            confirmWithoutAnimationListener.onConfirmed();
            dismiss();
        } else if (confirmListener != null) {
            confirmListener.onConfirmed();
        }
    }

    public BottomPopUp setDescription(@StringRes int descriptionRes) {
        descriptionView.setText(descriptionRes);
        return this;
    }

    public BottomPopUp setDescription(String description) {
        descriptionView.setText(description);
        return this;
    }

    public BottomPopUp setDescription(CharSequence description) {
        descriptionView.setText(description);
        return this;
    }

    /**
     * The string is parsed as HTML markup into styled text, so tags such as bold render instead of
     * showing literally.
     */
    public BottomPopUp setDescriptionHtml(String descriptionHtml) {
        descriptionView.setText(Html.fromHtml(descriptionHtml));
        return this;
    }

    /**
     * The second description block stays in whatever state the layout gives it until one of these
     * setters makes its container visible.
     */
    public BottomPopUp setDescription2(@StringRes int descriptionRes) {
        description2Container.setVisibility(View.VISIBLE);
        descriptionView2.setText(descriptionRes);
        return this;
    }

    public BottomPopUp setDescription2(String description) {
        description2Container.setVisibility(View.VISIBLE);
        descriptionView2.setText(description);
        return this;
    }

    public BottomPopUp setPopupTitle(@StringRes int popupTitleRes) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(popupTitleRes);
        return this;
    }

    /**
     * A null or empty title is ignored and the title keeps its current visibility. The resource-id
     * overload always shows the title.
     */
    public BottomPopUp setPopupTitle(String popupTitle) {
        if (!TextUtils.isEmpty(popupTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(popupTitle);
        }
        return this;
    }

    /**
     * The int goes to TextView.setTextSize(float), which reads the value in scaled pixels (sp).
     */
    public BottomPopUp setPopupTitleTextSize(int size) {
        titleView.setTextSize(size);
        return this;
    }

    /**
     * Setting the text also makes the button visible, so a caller only needs to set text to show a
     * button.
     */
    public BottomPopUp setPositiveBtnText(@StringRes int positiveTextRes) {
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(positiveTextRes);
        return this;
    }

    public BottomPopUp setPositiveBtnText(CharSequence positiveText) {
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(positiveText);
        return this;
    }

    /**
     * colorRes is a colour resource id. ContextCompat resolves it to a colour value against the
     * dialog's context.
     */
    public BottomPopUp setPositiveBtnTextColor(@ColorRes int colorRes) {
        positiveBtn.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Replaces the whole button background with the given drawable resource.
     */
    public BottomPopUp setPositiveBtnDrawable(int drawableRes) {
        positiveBtn.setBackgroundResource(drawableRes);
        return this;
    }

    public BottomPopUp setNegativeBtnText(@StringRes int negativeTextRes) {
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(negativeTextRes);
        return this;
    }

    public BottomPopUp setNegativeBtnText(CharSequence negativeText) {
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(negativeText);
        return this;
    }

    public BottomPopUp setNegativeBtnTextColor(@ColorRes int colorRes) {
        negativeBtn.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public BottomPopUp setNegativeBtnDrawable(int drawableRes) {
        negativeBtn.setBackgroundResource(drawableRes);
        return this;
    }

    public BottomPopUp setDescriptionIcon(@DrawableRes int iconRes) {
        iconDescription.setVisibility(View.VISIBLE);
        iconDescription.setImageResource(iconRes);
        return this;
    }

    /**
     * Converts both dimension resources to whole pixels, then makes the icon a size-by-size
     * square. The icon gets only a right margin before the description and is centred vertically.
     * For example, a 24dp size at density 2.0 gives a 48px square.
     */
    public BottomPopUp setDescriptionIcon(@DrawableRes int iconRes,
                                          @DimenRes int sizeRes,
                                          @DimenRes int marginRightRes) {
        int size = (int) getContext().getResources().getDimension(sizeRes);
        int spacing = (int) getContext().getResources().getDimension(marginRightRes);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 0, spacing, 0);
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        iconDescription.setLayoutParams(params);

        iconDescription.setVisibility(View.VISIBLE);
        iconDescription.setImageResource(iconRes);
        return this;
    }

    /**
     * Shows the icon beside the second description without resizing it. The second block's
     * container is made visible only by the setDescription2 methods.
     */
    public BottomPopUp setDescriptionIcon2(@DrawableRes int iconRes) {
        iconDescription2.setVisibility(View.VISIBLE);
        iconDescription2.setImageResource(iconRes);
        return this;
    }

    public BottomPopUp setDescriptionIcon2(@DrawableRes int iconRes,
                                           @DimenRes int sizeRes,
                                           @DimenRes int marginRightRes) {
        int size = (int) getContext().getResources().getDimension(sizeRes);
        int spacing = (int) getContext().getResources().getDimension(marginRightRes);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 0, spacing, 0);
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        iconDescription2.setLayoutParams(params);

        iconDescription2.setVisibility(View.VISIBLE);
        iconDescription2.setImageResource(iconRes);
        return this;
    }

    /**
     * Chosen only when no OnConfirmWithoutAnimationListener is registered.
     */
    public interface OnConfirmListener {

        void onConfirmed();
    }

    public interface OnCancelListener {

        void onCanceled();
    }

    public interface OnConfirmWithoutAnimationListener {

        void onConfirmed();
    }
}
