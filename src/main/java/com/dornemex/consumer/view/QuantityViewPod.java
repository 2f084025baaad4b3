/*
 * Shows a quantity stepper: a decrease or remove button, a middle label and an increase button, or
 * only a tappable hint when the quantity is zero. Taps never change the shown quantity themselves.
 * They report the requested value through Listener.onChangeQuantity, and the display changes only
 * when the owner calls setQuantity. setQuantity maps the number to a State, which picks the text
 * style and whether the controls show, and it rechecks the plus icon against maxQuantity.
 * maxQuantity, amountPerUnit and displayUnit are read only when the label is rebuilt or the limit
 * dialog opens, so they should be set before setQuantity.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.Utils;

public class QuantityViewPod extends LinearLayout {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_middle)
    TextView tvMiddle;
    @BindView(R.id.separator_left)
    View separatorLeft;
    @BindView(R.id.separator_right)
    View separatorRight;
    private Context context;
    private Listener listener;
    /**
     * The last value passed to setQuantity; click handlers request changes relative to it, and the
     * label is computed from it.
     */
    @IntRange(from = 0)
    private int quantity;
    private State state;
    private String brandName = "";
    /**
     * 0 means no limit. It is a float compared against whole quantities, so a limit such as 2.5 is
     * allowed.
     */
    @FloatRange(from = 0)
    private float maxQuantity;
    private String displayUnit = "";

    /**
     * Multiplier for the label and the limit dialog; for example quantity 3 with 0.5 is shown as
     * 1.5 plus displayUnit, formatted by Utils.format.
     */
    private float amountPerUnit = 1;

    public QuantityViewPod(Context context) {
        this(context, null);
    }

    public QuantityViewPod(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuantityViewPod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views exist only after this binding, so setQuantity and the other view updates must come
        // after inflation has finished.
        ButterKnife.bind(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity == 0) {
                    notifyQuantityChanged(1);
                } else {
                    // At quantity 1 this requests 0, which matches the remove icon that
                    // STATE_QUANTITY_ONE puts on the left button.
                    notifyQuantityChanged(quantity - 1);
                }
            }
        });

        ivRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against the next value. Example: with maxQuantity 3, a
                // quantity of 2 requests 3, while a quantity of 3 opens the limit dialog instead
                // of notifying.
                if (exceedsMaxQuantity(quantity + 1)) {
                    showLimitDialog();
                } else {
                    if (quantity == 0) {
                        notifyQuantityChanged(1);
                    } else {
                        notifyQuantityChanged(quantity + 1);
                    }
                }
            }
        });

        tvMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts only in the zero state, where it shows the hint text; at other
                // quantities a tap on it does nothing.
                if (quantity == 0) {
                    notifyQuantityChanged(1);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setQuantity(int quantity) {
        // Stored first because isAtMaxQuantity and setMiddleText read the field rather than the
        // argument.
        this.quantity = quantity;
        state = stateForQuantity(quantity);
        setIncreaseEnabled(!isAtMaxQuantity());
        applyState(state);
    }

    private void notifyQuantityChanged(int quantity) {
        if (listener != null) {
            listener.onChangeQuantity(quantity);
        }
    }

    /**
     * 0 maps to NONE with the hint string, 1 maps to ONE with the remove icon, and any other
     * value, including a negative one, maps to MANY with the decrease icon.
     */
    private State stateForQuantity(int quantity) {
        switch (quantity) {
            case State.STATE_QUANTITY_NONE:
                return new State(State.STATE_QUANTITY_NONE,
                        R.drawable.ic_reduce_green,
                        R.drawable.ic_plus_green,
                        context.getString(R.string.choose_as_replacement));
            case State.STATE_QUANTITY_ONE:
                return new State(State.STATE_QUANTITY_ONE,
                        R.drawable.ic_remove_green,
                        R.drawable.ic_plus_green,
                        String.valueOf(quantity));
            default:
                return new State(State.STATE_QUANTITY_MANY,
                        R.drawable.ic_reduce_green,
                        R.drawable.ic_plus_green,
                        String.valueOf(quantity));
        }
    }

    private void applyState(State state) {
        switch (state.getStateId()) {
            case State.STATE_QUANTITY_NONE:
                setHintTextStyle();
                hideControls();
                break;
            case State.STATE_QUANTITY_ONE:
                setNormalTextStyle();
                showControls(state.getLeftDrawableResource(), state.getRightDrawableResource());
                break;
            case State.STATE_QUANTITY_MANY:
                setNormalTextStyle();
                showControls(state.getLeftDrawableResource(), state.getRightDrawableResource());
                break;
        }
        setMiddleText(state.getText());
    }

    private void hideControls() {
        separatorRight.setVisibility(GONE);
        separatorLeft.setVisibility(GONE);
        ivRight.setVisibility(GONE);
        ivLeft.setVisibility(GONE);
    }

    private void showControls(int leftDrawableResId, int rightDrawableResId) {
        separatorRight.setVisibility(VISIBLE);
        separatorLeft.setVisibility(VISIBLE);
        ivRight.setVisibility(VISIBLE);
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageResource(leftDrawableResId);
        ivRight.setImageResource(rightDrawableResId);
        // This runs after the right image is set from State, so at the limit the disabled icon
        // replaces the plus icon; reversing the two lines would lose it.
        setIncreaseEnabled(!isAtMaxQuantity());
    }

    private void setMiddleText(String text) {
        // Reads the state field, not the argument. Outside the zero state the State's text is
        // ignored and the label becomes quantity × amountPerUnit plus displayUnit.
        if (state.getStateId() == State.STATE_QUANTITY_NONE) {
            tvMiddle.setText(text);
        } else {
            float amount = quantity * amountPerUnit;
            tvMiddle.setText(Utils.format(amount) + displayUnit);
        }
        tvMiddle.setVisibility(VISIBLE);
    }

    private void setNormalTextStyle() {
        tvMiddle.setTextColor(ContextCompat.getColor(context, R.color.black));
        tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvMiddle.setAllCaps(false);
    }

    private void setHintTextStyle() {
        tvMiddle.setTextColor(ContextCompat.getColor(context, R.color.shamrock_03));
        tvMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMiddle.setAllCaps(true);
    }

    public void setMaxQuantity(@FloatRange(from = 0) float maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    private boolean isAtMaxQuantity() {
        // Example: with a max of 2.5, quantity 2 gives false so the plus icon stays enabled, and
        // quantity 3 gives true.
        return maxQuantity != 0 && quantity >= maxQuantity;
    }

    private boolean exceedsMaxQuantity(int quantity) {
        return maxQuantity != 0 && quantity > maxQuantity;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    private void showLimitDialog() {
        // The title shows the limit in display units, for example max 3 × 0.5 plus displayUnit;
        // the message uses brandName, which is empty unless it was set.
        String amount = Utils.format(maxQuantity * amountPerUnit) + displayUnit;
        String title = getContext().getString(R.string.quantity_limit_title, amount);
        String message = getContext().getString(R.string.quantity_limit_msg, brandName);
        DialogUtils.showAlertDialog(getContext(), title, message, null);
    }

    private void setIncreaseEnabled(boolean enabled) {
        // Only the drawable changes; the button stays clickable, and its click handler repeats the
        // limit check.
        ivRight.setImageResource(enabled ? R.drawable.ic_plus_green : R.drawable.ic_add_disabled);
    }

    public void setDisplayUnit(String displayUnit) {
        this.displayUnit = displayUnit;
    }

    public void setAmountPerUnit(float amountPerUnit) {
        this.amountPerUnit = amountPerUnit;
    }

    public interface Listener {
        void onChangeQuantity(int newQuantity);
    }

    /**
     * stateId constants equal the quantities 0 and 1 they represent, which lets stateForQuantity
     * switch directly on the quantity.
     */
    public static class State {
        public static final int STATE_QUANTITY_NONE = 0;
        public static final int STATE_QUANTITY_ONE = 1;
        public static final int STATE_QUANTITY_MANY = 2;
        int stateId;
        int leftDrawableResource;
        int rightDrawableResource;
        String text;

        public State(int stateId, int leftDrawableResource, int rightDrawableResource, String text) {
            this.stateId = stateId;
            this.leftDrawableResource = leftDrawableResource;
            this.rightDrawableResource = rightDrawableResource;
            this.text = text;
        }

        public int getLeftDrawableResource() {
            return leftDrawableResource;
        }

        public void setLeftDrawableResource(int leftDrawableResource) {
            this.leftDrawableResource = leftDrawableResource;
        }

        public int getRightDrawableResource() {
            return rightDrawableResource;
        }

        public void setRightDrawableResource(int rightDrawableResource) {
            this.rightDrawableResource = rightDrawableResource;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStateId() {
            return stateId;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }
    }
}
