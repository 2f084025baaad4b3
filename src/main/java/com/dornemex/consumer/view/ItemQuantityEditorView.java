/*
 * Cart control for one list item. It switches between an add-to-cart label, a quantity editor
 * (remove or decrease, value, increase) and a notify-me label, and reports actions to a Listener
 * together with the item position. updateQuantity is where the count is shown and where the add
 * label or the editor is picked. Plus and minus taps change the shown count at once, then are
 * debounced so the listener hears only the last count of a burst. Add and remove go straight to
 * the listener and update the view only when it returns true.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.LogUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class ItemQuantityEditorView extends FrameLayout implements IQuantityEditor {

    public static final int TYPE_ADD_TO_CART = 0;
    public static final int TYPE_NOTIFY_ME = 1;

    private final static String TAG = "ItemQuantityEditorView";
    /**
     * Simply 300 ms.
     */
    private final static long debounceMillis = TimeUnit.MILLISECONDS.toMillis(300);

    @BindView(R.id.add_to_cart) TextView addToCartTextView;
    @BindView(R.id.quantity_edit_container) View quantityEditContainer;
    @BindView(R.id.quantity_text) TextView quantityEditTextView;
    @BindView(R.id.remove) ImageView removeButton;
    @BindView(R.id.decrease) ImageView decreaseButton;
    @BindView(R.id.increase) ImageView increaseButton;
    @BindView(R.id.notify_me) TextView notifyMeTextView;

    @BindDrawable(R.drawable.ic_plus_green) Drawable addDrawable;
    @BindDrawable(R.drawable.ic_add_disabled) Drawable addDisabledDrawable;

    @BindColor(R.color.green) int green;
    @BindColor(R.color.gray) int gray;

    private Listener listener;

    /**
     * Handed back in every listener call, so the caller can tell which item changed.
     */
    @IntRange(from = 0)
    private int position;

    /**
     * The upper limit, checked against the count through ProductUtils both when increasing and
     * when drawing the increase icon.
     */
    @FloatRange(from = 0)
    private float maxQuantity;

    @IntRange(from = 0)
    private int quantity;
    /**
     * displayUnit and amountPerUnit turn the count into the text shown: count 3, amountPerUnit 0.5
     * and unit "kg" show the formatted 1.5 followed by "kg".
     */
    private String displayUnit = "";
    private float amountPerUnit = 1f;
    private String brandId;
    private String brandName = "";
    private String productId;
    private String productName = "";
    private String storeId;

    public ItemQuantityEditorView(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    public ItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemQuantityEditorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
                                  @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Views and click streams exist only after this callback, so the setters that touch views
        // need it to have run.
        ButterKnife.bind(this);
        // The filter runs on every tap and already shows the new count; debounce then emits only
        // after 300 ms without another passing tap. From 2, three quick taps show 3, 4 and 5, and
        // the listener gets a single call with 5. Rejected taps are dropped before debounce, so
        // they do not restart the timer.
        RxView.clicks(increaseButton)
                .filter(v -> canIncrease(v))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread())
                .subscribe(v -> increaseQuantity(v)
                        , throwable -> logIncreaseError(throwable));
        // This debounce uses RxJava's default computation scheduler, so observeOn brings the
        // listener call back to the main thread.
        RxView.clicks(decreaseButton)
                .filter(v -> canDecrease(v))
                .debounce(debounceMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> decreaseQuantity(v)
                        , throwable -> logDecreaseError(throwable));
    }

    /**
     * A filter with a side effect: the count moves before the debounce. With max 5 and count 5,
     * the value 6 is over the limit, so the dialog shows and the count stays.
     */
    private Boolean canIncrease(Void aVoid) {
        if (null == listener) {
            return false;
        }
        if (ProductUtils.isGreaterThanMax(quantity + 1, maxQuantity)) {
            showQuantityLimitDialog();
            return false;
        }
        updateQuantity(quantity + 1);
        return true;
    }

    private void increaseQuantity(Void aVoid) {
        changeCartServiceType();
        // quantity is read when the debounced event arrives, so it holds the last count of the
        // burst.
        listener.onIncreaseQuantity(position, quantity);
    }

    private static void logIncreaseError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
    }

    /**
     * At a count of 1 or less, a minus tap removes the item without debounce and returns false, so
     * no decrease event follows.
     */
    private Boolean canDecrease(Void aVoid) {
        if (null == listener) {
            return false;
        }
        if (quantity > 1) {
            updateQuantity(quantity - 1);
            return true;
        } else {
            onClickRemoveBtn();
            return false;
        }
    }

    private void decreaseQuantity(Void aVoid) {
        changeCartServiceType();
        listener.onDecreaseQuantity(position, quantity);
    }

    private static void logDecreaseError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
    }

    private void inflateLayout() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_quantity_edit, this, true);
    }

    public void renderAddToCartText() {
        addToCartTextView.setText(ResourceUtils.getAddToCartStringResId());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Types other than the two constants leave all visibility unchanged.
     */
    public void setEnabled(boolean isEnabled, int type) {
        switch (type) {
            case TYPE_ADD_TO_CART:
                setNotifyMeVisible(false);
                setAddToCartVisible(true);
                setAddToCartEnabled(isEnabled);
                setQuantityEditVisible(isEnabled);
                // The two setters above show both the label and the editor; updateQuantity then
                // keeps only the one that fits the current count.
                if (isEnabled) {
                    updateQuantity(quantity);
                }
                break;
            case TYPE_NOTIFY_ME:
                setNotifyMeVisible(true);
                setAddToCartVisible(false);
                setQuantityEditVisible(false);
                break;
            default:
                // no op
        }
    }

    private void setAddToCartEnabled(boolean isEnabled) {
        addToCartTextView.setEnabled(isEnabled);
        // Uses the same drawables as the increase button, so the enabled and disabled looks match.
        addToCartTextView.setCompoundDrawablesWithIntrinsicBounds(isEnabled ? addDrawable : addDisabledDrawable,
                null,
                null,
                null);
        addToCartTextView.setTextColor(isEnabled ? green : gray);
    }

    private void setIncreaseEnabled(boolean isEnabled) {
        increaseButton.setImageDrawable(isEnabled ? addDrawable : addDisabledDrawable);
    }

    private void setAddToCartVisible(boolean visible) {
        addToCartTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setQuantityEditVisible(boolean visible) {
        quantityEditContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setNotifyMeVisible(boolean visible) {
        notifyMeTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPosition(@IntRange(from = 0) int position) {
        this.position = position;
    }

    public void setMaxQuantity(@FloatRange(from = 0) float maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     * Count 0 shows the add label and hides the editor; at 1 the remove button replaces decrease,
     * so the next minus tap becomes a removal.
     */
    public void updateQuantity(@IntRange(from = 0) int quantity) {
        this.quantity = quantity;
        quantityEditTextView.setText(Utils.format(this.quantity * amountPerUnit) + displayUnit);

        final boolean isEmpty = this.quantity == 0;

        setAddToCartVisible(isEmpty);
        setQuantityEditVisible(!isEmpty);

        // At 0 neither branch runs, which leaves the remove and decrease visibility as it was
        // while the editor is hidden.
        if (this.quantity == 1) {
            removeButton.setVisibility(View.VISIBLE);
            decreaseButton.setVisibility(View.GONE);
        } else if (this.quantity > 1) {
            removeButton.setVisibility(View.GONE);
            decreaseButton.setVisibility(View.VISIBLE);
        }

        // The increase icon turns gray once the count reaches the limit, one step before
        // canIncrease starts to refuse.
        setIncreaseEnabled(!ProductUtils.isGreaterOrEqualToMax(this.quantity, maxQuantity));
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setStoreId(@Nullable String storeId) {
        this.storeId = storeId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The title shows the limit as a display amount: max 4 with 0.25 per unit shows the formatted
     * 1 followed by the unit.
     */
    private void showQuantityLimitDialog() {
        DialogUtils.showAlertDialog(getContext(),
                getContext().getString(R.string.quantity_limit_title,
                        Utils.format(maxQuantity * amountPerUnit) + displayUnit),
                getContext().getString(R.string.quantity_limit_msg, brandName),
                null);
    }

    public void setDisplayUnit(String displayUnit) {
        this.displayUnit = displayUnit;
    }

    public void setAmountPerUnit(float amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    @OnClick(R.id.add_to_cart) void onClickAddToCart() {
        if (null == listener) {
            return;
        }
        changeCartServiceType();
        // The display moves to 1 only when the listener accepts the add.
        if (listener.onAddToCart(position)) {
            updateQuantity(1);
        }
    }

    /**
     * Also reached from canDecrease when minus is tapped at a count of 1.
     */
    @OnClick(R.id.remove) void onClickRemoveBtn() {
        if (null == listener) {
            return;
        }
        changeCartServiceType();

        if (listener.onRemoveFromCart(position)) {
            updateQuantity(0);
        }
    }

    @OnClick(R.id.notify_me) void onClickNotifyMe() {
        if (null == listener) {
            return;
        }
        // storeId may be null, as its setter allows.
        listener.onNotifyMe(brandId, storeId, productId, brandName, productName);
    }

    /**
     * Only the results of onAddToCart and onRemoveFromCart decide whether the view changes; this
     * view ignores the results of the increase and decrease calls.
     */
    public interface Listener {
        boolean onAddToCart(int position);

        boolean onRemoveFromCart(int position);

        boolean onIncreaseQuantity(int position, int quantity);

        boolean onDecreaseQuantity(int position, int quantity);

        void onNotifyMe(String brandId, @Nullable String storeId, String productId, String brandName, String productName);
    }
}
