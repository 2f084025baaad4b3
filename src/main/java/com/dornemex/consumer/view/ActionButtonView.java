/*
 * A compound control that inflates an icon, a label and a hint view into itself and sends clicks
 * to two callback interfaces. The constructor inflates the layout, binds the three children
 * through ButterKnife, and then applies the icon, label and hint visibility from XML attributes.
 * The setters change the same children later. This view is the click handler for both its own
 * surface and the hint child, and onClick tells them apart by identity.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.core.utils.UIUtils;

public class ActionButtonView extends FrameLayout implements View.OnClickListener{

    @BindView(R.id.icon)
    ImageView iconImageView;

    @BindView(R.id.label)
    TextView labelTextView;

    @BindView(R.id.hint)
    HintView hintView;

    /**
     * Stored here, not given to setOnClickListener, so that onClick can pass this whole view to
     * the callback instead of the clicked child.
     */
    private OnActionClickListener actionClickListener;

    private OnHintClickListener hintClickListener;

    public ActionButtonView(Context context){
        this(context, null);
    }

    public ActionButtonView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_action_button, this);
        // Binding has to come after inflation, because the binding looks up the ids among the
        // children just added and fails on any that are missing.
        ButterKnife.bind(this);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionButtonView, 0, 0);
        try {
            // styleable indices: 0 = icon, 1 = show hint, 2 = label
            labelTextView.setText(UIUtils.getStringFromTypedArray(context, ta, 2));
            iconImageView.setImageResource(ta.getResourceId(0, 0));
            // When the attribute is absent this defaults to true, so the hint shows unless XML
            // turns it off.
            boolean showHint = ta.getBoolean(1, true);
            if(showHint){
                hintView.setVisibility(VISIBLE);
            }else{
                hintView.setVisibility(GONE);
            }
        } finally {
            // Recycled in finally so the styled attributes are released even if a lookup throws.
            ta.recycle();
        }
    }

    public void setIcon(int resId){
        iconImageView.setImageResource(resId);
    }

    public void setLabel(int resId){
        labelTextView.setText(resId);
    }

    public void setLabel(String txt){
        labelTextView.setText(txt);
    }

    public void setOnActionClickListener(OnActionClickListener listener){
        actionClickListener = listener;
        // The view registers itself only when a listener is given. Passing null removes the
        // handler again.
        setOnClickListener(listener != null ? this : null);
    }

    public void setOnHintClickListener(OnHintClickListener listener){
        hintClickListener = listener;
        hintView.setOnClickListener(listener != null ? this : null);
    }

    @Override
    public void onClick(View v) {
        // A click that does not come from the hint child can only come from this view's own
        // surface, so the else branch is the action.
        if(v == hintView){
            if(hintClickListener != null){
                hintClickListener.onHintClick(this);
            }
        }else{
            if(actionClickListener != null){
                actionClickListener.onActionClick(this);
            }
        }
    }

    /**
     * Same rule as the constructor: GONE removes the hint from layout rather than only hiding it.
     */
    public void setShowHint(boolean showHint) {
        if(showHint){
            hintView.setVisibility(VISIBLE);
        }else{
            hintView.setVisibility(GONE);
        }
    }

    public interface OnActionClickListener{
        void onActionClick(ActionButtonView v);
    }

    public interface OnHintClickListener{
        void onHintClick(ActionButtonView v);
    }
}
