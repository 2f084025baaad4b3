/*
 * Large quantity editor for one item, built as a FrameLayout that inflates its own layout and
 * hands quantity arithmetic to an IQuantityUpdateController, which calls back into this view to
 * update text, price and button visibility. Most clicks go through ButterKnife click handlers. The
 * increase and decrease buttons instead use Rx click streams that ask the controller to change the
 * quantity first and then report the new value to the Listener after a 50 ms debounce.
 * setEditorStyle switches between the regular layout and a scan-and-go layout, whose increase,
 * decrease and add actions need a ScanAndGoLargeItemQuantityEditorController set through
 * setCustomController. Clicks do nothing until a Listener is set, and several callbacks assume it
 * is present.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.IQuantityUpdateController;
import com.dornemex.consumer.controller.NormalQuantityUpdateController;
import com.dornemex.consumer.controller.ScanAndGoLargeItemQuantityEditorController;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.utils.LogUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class LargeItemQuantityEditorView extends FrameLayout implements NormalQuantityUpdateController.NormalQuantityUpdateView, IQuantityEditor{
    private static final String logTag = LargeItemQuantityEditorView.class.getSimpleName();
    /**
     * Equals 50 ms; taps closer together than this are merged into one listener notification.
     */
    private static final long debounceMillis = TimeUnit.MILLISECONDS.toMillis(50);

    /**
     * Values for setEnabled's type argument; each picks whether notify-me, add-to-cart with the
     * editor, or remove-item is shown.
     */
    public static final int TYPE_ADD_TO_CART = 0;
    public static final int TYPE_NOTIFY_ME = 1;
    public static final int TYPE_REMOVE_ITEM = 2;

    /**
     * Starts as a NormalQuantityUpdateController created in initLayout and may be replaced by
     * setCustomController; the quantity state lives in the controller, not in this view.
     */
    private IQuantityUpdateController quantityController;
    private Listener listener;

    @BindView(R.id.btn_add)
    Button addToCartBtn;

    @BindView(R.id.notify_me)
    Button notifyMeButton;

    @BindView(R.id.remove_item)
    Button removeItemButton;

    @BindView(R.id.quantity_edit_container) View quantityEditContainer;
    @BindView(R.id.increase) ImageButton increaseButton;
    @BindView(R.id.decrease) ImageButton decreaseButton;
    @BindView(R.id.remove) ImageButton removeButton;
    @BindView(R.id.quantity_text) TextView quantityEditTextView;

    @BindView(R.id.regular_container) ViewGroup regularContainer;
    @BindView(R.id.scan_go_item_container) ViewGroup scanGoItemContainer;
    @BindView(R.id.scan_go_item_quantity_edit_container) ViewGroup scanGoItemQuantityEditContainer;
    @BindView(R.id.scan_go_item_quantity) TextView scanGoItemQuantity;
    @BindView(R.id.scan_go_item_increase) ImageView scanGoItemIncrease;
    @BindView(R.id.scan_go_item_decrease) ImageView scanGoItemDecrease;

    @BindView(R.id.title) TextView addToBagTextView;
    @BindView(R.id.sub_title) TextView priceTextView;

    @BindDrawable(R.drawable.ic_plus_green)          Drawable addDrawable;
    @BindDrawable(R.drawable.ic_add_disabled)        Drawable addDisabledDrawable;
    @BindDrawable(R.drawable.bg_btn_rounded_corners_green)     Drawable green;
    @BindDrawable(R.drawable.bg_btn_rounded_corners_grey)      Drawable gray;

    /**
     * Defaults to EDITOR_STYLE_REGULAR (0) until setEditorStyle runs, and decides which quantity
     * TextView receives updates.
     */
    private int editorStyle;
    public static final int EDITOR_STYLE_REGULAR = 0;
    public static final int EDITOR_STYLE_SCAN_GO_SOLD_BY_ITEM = 1;

    /**
     * Dims the pressed view to 70% alpha on ACTION_DOWN and restores it on ACTION_UP. Returning
     * false leaves the event unconsumed, so the normal click handling still runs.
     */
    private static boolean applyTouchAlpha(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.7f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1f);
        }

        return false;
    }

    private View.OnTouchListener touchListener = (view, event) -> applyTouchAlpha(view, event);

    public LargeItemQuantityEditorView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public LargeItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public LargeItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LargeItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Bound fields stay null until this runs, since ButterKnife.bind is called only here; the four
     * click streams are subscribed here as well.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        removeButton.setOnTouchListener(touchListener);
        decreaseButton.setOnTouchListener(touchListener);
        increaseButton.setOnTouchListener(touchListener);

        // The filter calls controller.increase(), so the quantity changes on every tap, while
        // debounce delivers only the last value. Example: three taps within 50 ms starting at 2
        // move the controller to 3, 4 and 5, and the listener gets onIncreaseQuantity(5) once.
        RxView.clicks(increaseButton)
                .filter(aVoid -> canIncrease(aVoid))
                .map(aVoid -> currentQuantity(aVoid))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::notifyIncreaseQuantity, LargeItemQuantityEditorView::logIncreaseError);

        // The cast in the map step holds only because the filter has already checked the
        // controller type.
        RxView.clicks(scanGoItemIncrease)
                .filter(aVoid -> canIncreaseScanGo(aVoid))
                .map(aVoid -> scanGoDisplayedQuantity(aVoid))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::notifyIncreaseScanGoQuantity, LargeItemQuantityEditorView::logScanGoIncreaseError);

        // Here debounce runs on Rx's default scheduler, so observeOn moves delivery back to the
        // main thread before the listener is touched.
        RxView.clicks(decreaseButton)
                .filter(aVoid -> tryDecreaseQuantity(aVoid))
                .map(aVoid -> quantityForDecrease(aVoid))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyDecreaseQuantity, LargeItemQuantityEditorView::logDecreaseError);

        // Only logs the displayed quantity; no Listener method is called for a scan-and-go
        // decrease.
        RxView.clicks(scanGoItemDecrease)
                .filter(aVoid -> canDecreaseScanGo(aVoid))
                .map(aVoid -> scanGoDecreaseQuantity(aVoid))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LargeItemQuantityEditorView::logDecreaseUpdate, LargeItemQuantityEditorView::logScanGoDecreaseError);
    }

    private Boolean  canIncrease(Void aVoid) {
        // Short-circuit evaluation means increase() is not called when no listener is set, so the
        // quantity does not move.
        return listener != null && quantityController.increase();
    }

    private Integer currentQuantity(Void aVoid) {
        return quantityController.getQuantity();
    }

    private void notifyIncreaseQuantity(Integer quantity) {
        changeCartServiceType();
        listener.onIncreaseQuantity(quantity);
    }

    /**
     * An Rx error ends the subscription, so after this log, taps on that button no longer reach
     * the listener.
     */
    private static void logIncreaseError(Throwable error) {
        LogUtils.d(logTag, error.getMessage());
    }

    private Boolean canIncreaseScanGo(Void aVoid) {
        return listener != null && quantityController instanceof ScanAndGoLargeItemQuantityEditorController
                && ((ScanAndGoLargeItemQuantityEditorController) quantityController).displayQuantityIncrease();
    }

    private Integer scanGoDisplayedQuantity(Void aVoid) {
        return ((ScanAndGoLargeItemQuantityEditorController) quantityController).getDisplayedQuantity();
    }

    private void notifyIncreaseScanGoQuantity(Integer quantity) {
        listener.onIncreaseScanGoItemQuantity(quantity);
    }

    private static void logScanGoIncreaseError(Throwable error) {
        LogUtils.d(logTag, error.getMessage());
    }

    private Boolean tryDecreaseQuantity(Void aVoid) {
        if (listener == null) return false;

        boolean decrease = quantityController.decrease();

        // the quantity can't go lower, so the item is removed instead
        if (!decrease) onClickRemoveBtn();

        // Returning false for a refused decrease keeps the click out of the debounce, so the
        // listener gets the remove callback but no onDecreaseQuantity.
        return decrease;
    }

    private Integer quantityForDecrease(Void aVoid) {
        return quantityController.getQuantity();
    }

    private void notifyDecreaseQuantity(Integer quantity) {
        changeCartServiceType();
        listener.onDecreaseQuantity(quantity);
    }

    private static void logDecreaseError(Throwable error) {
        LogUtils.d(logTag, error.getMessage());
    }

    private Boolean canDecreaseScanGo(Void aVoid) {
        return listener != null && quantityController instanceof ScanAndGoLargeItemQuantityEditorController
                && ((ScanAndGoLargeItemQuantityEditorController) quantityController).displayQuantityDecrease();
    }

    private Integer scanGoDecreaseQuantity(Void aVoid) {
        return ((ScanAndGoLargeItemQuantityEditorController) quantityController).getDisplayedQuantity();
    }

    private static void logDecreaseUpdate(Integer current) {
        LogUtils.d(logTag, "decrease quantity update to:" + current);
    }

    private static void logScanGoDecreaseError(Throwable error) {
        LogUtils.d(logTag, error.getMessage());
    }

    /**
     * Inflates into this view with attachToRoot true, then creates the default controller with
     * this view as its callback target.
     */
    private void initLayout() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_quantity_edit_large, this, true);
        quantityController = new NormalQuantityUpdateController(getContext(), this);
    }

    /**
     * Values passed earlier through setMaxQuantity, setBrandName, setDisplayUnit or
     * setAmountPerUnit went to the previous controller, so swap controllers before configuring.
     */
    public void setCustomController(IQuantityUpdateController quantityController) {
        this.quantityController = quantityController;
    }

    /**
     * isUpdateView matters only for the scan-and-go style, where it picks the update or add-to-bag
     * title; the regular branch leaves the title text as it was.
     */
    public void setEditorStyle(final int editorStyle, boolean isUpdateView) {
        this.editorStyle = editorStyle;
        if (editorStyle == EDITOR_STYLE_SCAN_GO_SOLD_BY_ITEM) {
            regularContainer.setVisibility(GONE);
            scanGoItemContainer.setVisibility(VISIBLE);
            addToBagTextView.setText(isUpdateView ? R.string.update : R.string.add_to_bag);
        } else {
            regularContainer.setVisibility(VISIBLE);
            scanGoItemContainer.setVisibility(GONE);
        }
    }

    public void renderAddToCartText() {
        addToCartBtn.setText(ResourceUtils.getAddToCartStringResId());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * enabled matters only for TYPE_ADD_TO_CART, where it enables the button and shows the editor
     * together; the other types ignore it, and an unknown type changes nothing. Example:
     * setEnabled(false, TYPE_ADD_TO_CART) shows a disabled add button with the editor hidden.
     */
    public void setEnabled(boolean enabled, int type) {
        switch (type) {
            case TYPE_NOTIFY_ME:
                setNotifyMeVisible(true);
                showAddToCart(false);
                showEditor(false);
                setRemoveItemVisible(false);
                break;

            case TYPE_ADD_TO_CART:
                setNotifyMeVisible(false);
                showAddToCart(true);
                setAddToCartEnabled(enabled);
                showEditor(enabled);
                setRemoveItemVisible(false);
                break;

            case TYPE_REMOVE_ITEM:
                setNotifyMeVisible(false);
                showAddToCart(false);
                showEditor(false);
                setRemoveItemVisible(true);
                break;
        }
    }

    private void setAddToCartEnabled(boolean enabled) {
        addToCartBtn.setEnabled(enabled);
    }

    @Override
    public void setIncreaseEnabled(boolean enabled) {
        // Only swaps the background drawable; the button stays clickable, and the controller's
        // increase() still decides whether a tap counts.
        increaseButton.setBackground(enabled ? green : gray);
    }

    @Override
    public void onUpdateQuantityEditTextView(@NonNull String quantity) {
        // Writes to the quantity TextView that belongs to the current editor style.
        if (editorStyle == EDITOR_STYLE_SCAN_GO_SOLD_BY_ITEM) {
            scanGoItemQuantity.setText(quantity);
        } else {
            quantityEditTextView.setText(quantity);
        }
    }

    @Override
    public void showAddToCart(boolean visible) {
        addToCartBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditor(boolean visible) {
        quantityEditContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRemoveButton(boolean visible) {
        removeButton.setVisibility(visible ? View.VISIBLE : GONE);
    }

    @Override
    public void showDecreaseButton(boolean visible) {
        decreaseButton.setVisibility(visible ? View.VISIBLE : GONE);
    }

    private void setNotifyMeVisible(boolean visible) {
        notifyMeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setRemoveItemVisible(boolean visible) {
        removeItemButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Unlike the click handlers, these callbacks use listener without a null check, so a listener
     * must be set before they can be invoked.
     */
    @Override
    public int getTotalItemsQuantity() {
        return listener.getTotalItemsQuantity();
    }

    @Override
    public void showScanAndGoReachToMaxBottomSheetDialog() {
        listener.showScanAndGoReachToMaxBottomSheetDialog();
    }

    @Override
    public void onUpdatePrice(int amount) {
        // The price text comes entirely from the listener, formatted for the given amount.
        priceTextView.setText(listener.getDisplayedPrice(amount));
    }

    public void setMaxQuantity(@FloatRange(from=0) float maxQuantity) {
        quantityController.setMaxQuantity(maxQuantity);
    }

    public void setBrandName(String brandName) {
        quantityController.setBrandName(brandName);
    }

    public void setDisplayUnit(String displayUnit) {
        quantityController.setDisplayUnit(displayUnit);
    }

    public void setAmountPerUnit(float amountPerUnit) {
        quantityController.setAmountPerUnit(amountPerUnit);
    }

    /**
     * Sets the controller's quantity directly; this view calls no Listener method on this path.
     */
    public void updateQuantity(int quantity) {
        quantityController.updateQuantity(quantity);
    }

    @Override
    public int getCurrentItemQuantity() {
        return listener.getCurrentItemQuantity();
    }

    @OnClick(R.id.btn_add)
    void onClickAddToCart() {
        if (listener == null) return;
        changeCartServiceType();
        // The controller is set to 1 only when the listener accepts the add, so a rejected add
        // leaves the quantity unchanged.
        if (listener.onAddToCart()) {
            quantityController.updateQuantity(1);
        }
    }

    @OnClick(R.id.remove)
    void onClickRemoveBtn() {
        if (listener == null) return;
        changeCartServiceType();
        // The quantity drops to 0 only after the listener confirms removal. This method is also
        // reached from the decrease stream when decrease() refuses.
        if (listener.onRemoveFromCart()) {
            quantityController.updateQuantity(0);
        }
    }

    @OnClick(R.id.notify_me)
    void onClickNotifyMe() {
        if (listener == null) return;
        listener.onNotifyMe();
    }

    @OnClick(R.id.remove_item)
    void onRemoveItem(){
        if (listener == null) return;
        listener.onRemoveItem();
    }

    @OnClick(R.id.view_container)
    void onClickScanGoItemAddToCart() {
        if (listener == null) return;
        // The unchecked cast requires a ScanAndGoLargeItemQuantityEditorController, and the
        // quantity sent is the one currently displayed by that controller.
        listener.onScanGoAddToCart(((ScanAndGoLargeItemQuantityEditorController)quantityController).getDisplayedQuantity());
    }

    /**
     * The boolean results of onAddToCart and onRemoveFromCart decide whether the controller's
     * quantity is reset. The results of the increase, decrease and scan-and-go methods are not
     * read by this view.
     */
    public interface Listener {

        boolean onAddToCart();
        boolean onRemoveFromCart();
        void onNotifyMe();
        void onRemoveItem();
        boolean onIncreaseQuantity(int quantity);
        boolean onIncreaseScanGoItemQuantity(int quantity);
        boolean onDecreaseQuantity(int quantity);
        boolean onScanGoAddToCart(int quantity);

        /**
         * Read by the callback methods above to get cart totals and to format prices.
         */
        int getTotalItemsQuantity();
        int getCurrentItemQuantity();
        String getDisplayedPrice(int quantity);
        void showScanAndGoReachToMaxBottomSheetDialog();
    }
}
