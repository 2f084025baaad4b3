/*
 * Shows one address type as an icon above or beside a label, inflated into this layout, and
 * recolours both for selection. Inflation binds the icon, the label and two colours through
 * ButterKnife, then fills the icon and text from the AddressType's drawable and string resources.
 * When selected, the icon and text turn white. When deselected, the icon tint is cleared and the
 * text goes back to black.
 */
package com.dornemex.consumer.view.address;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.AddressType;

public class AddressTypeView extends LinearLayout {

    /**
     * ButterKnife.bind fills this and COLOR_WHITE from color resources, and setSelected reads
     * them.
     */
    @BindColor(R.color.black)
    int COLOR_BLACK;
    @BindColor(R.color.white)
    int COLOR_WHITE;

    @BindView(R.id.icon)
    ImageView ivAddressIcon;
    @BindView(R.id.text)
    TextView tvAddressType;

    private AddressType addressType;

    public AddressTypeView(Context context, AddressType addressType) {
        super(context);
        // Must be assigned before inflateAndBind, because bindValues reads it.
        this.addressType = addressType;
        inflateAndBind();
    }

    public AddressTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateAndBind();
    }

    public AddressTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       inflateAndBind();
    }

    @TargetApi(21)
    public AddressTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateAndBind();
    }

    private void inflateAndBind() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this view, so binding against this can
        // find R.id.icon and R.id.text.
        inflater.inflate(R.layout.address_type_view, this, true);
        // Binding must come after inflation, because the views are looked up among this view's
        // children.
        ButterKnife.bind(this);
        bindValues();
    }

    private void bindValues() {
        ivAddressIcon.setImageResource(addressType.getDrawableRes());
        tvAddressType.setText(addressType.getStringRes());
    }

    public void setAddressType(ImageView ivAddressIcon) {
        this.ivAddressIcon = ivAddressIcon;
    }

    public void setTvAddressType(TextView tvAddressType) {
        this.tvAddressType = tvAddressType;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // SRC_ATOP paints white only over the icon's drawn pixels, so its shape stays.
            ivAddressIcon.setColorFilter(COLOR_WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            ivAddressIcon.clearColorFilter();
        }
        // Text colour follows the same flag as the icon, so both always match the selected state.
        tvAddressType.setTextColor(selected ? COLOR_WHITE : COLOR_BLACK);
    }

    /**
     * Replaces the label that bindValues set from the address type.
     */
    public void setTitle(@StringRes int titleRes) {
        tvAddressType.setText(titleRes);
    }
}
