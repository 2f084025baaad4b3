/*
 * A row with an icon, a text and an optional divider. Its initial values are read from styleable
 * attributes in the constructor and applied in onFinishInflate, once the children are bound.
 * showBrandMapDirection inflates a map section from a ViewStub on first use, loads the brand into
 * a MapViewAddressHelper and replaces the row text with the first line of the address. Tapping the
 * directions text passes that address line to AddressUtils.startMapActivity.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.dornemex.consumer.R;
import com.dornemex.consumer.map.MapViewAddressHelper;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.core.data.model.Brand;

public class OrderInfoItemView extends FrameLayout {

    @BindView(R.id.icon)
    ImageView iconImageView;

    @BindView(R.id.text)
    TextView textView;

    @BindView(R.id.divider)
    View dividerView;

    /**
     * Null until the map stub is first inflated. It also marks whether the helper has been
     * created.
     */
    ViewGroup mapViewLayout;
    private MapViewAddressHelper mapViewAddressHelper;

    private Drawable image;
    private CharSequence text;
    /**
     * A boxed Boolean, unboxed when passed to setDividerVisible. getBoolean always returns a
     * value, so it is set once construction ends.
     */
    private Boolean dividerVisible;

    public OrderInfoItemView(@NonNull Context context) {
        this(context, null);
    }

    public OrderInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding and applying the values happen only in onFinishInflate, which the framework
        // calls after XML inflation, so the child fields stay null until then.
        initAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_order_info_item, this);

        // Indices: 0 is the image, 2 the text and 1 the divider flag, which defaults to true so
        // the divider shows unless turned off.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderInfoItemView, defStyleAttr, 0);
        image = a.getDrawable(0);
        text = a.getText(2);
        dividerVisible = a.getBoolean(1, true);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Attribute values are applied only now, after bind, because the child fields are null
        // before it.
        setImageDrawable(image);
        setText(text);
        setDividerVisible(dividerVisible);
    }

    public void setImageResource(@DrawableRes int resId) {
        iconImageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        iconImageView.setImageDrawable(drawable);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBrandMapDirection(Brand brand) {
        // Returns without change when the brand has no address, since both the map and the text
        // need it.
        if(brand.getAddress() == null) return;

        if(mapViewLayout == null) {
            ViewStub layoutStub = ((ViewStub)findViewById(R.id.map_view_layout));
            // A ViewStub can be inflated only once and then leaves the tree, so the null check on
            // mapViewLayout keeps later calls from trying again.
            mapViewLayout = (ViewGroup)layoutStub.inflate();

            // The click listener is set only once, holding the brand passed on this first call.
            mapViewLayout.findViewById(R.id.directions_text).setOnClickListener(v ->
                    openDirections(brand, v));

            mapViewAddressHelper = new MapViewAddressHelper((MapView) mapViewLayout.findViewById(R.id.map_view), R.drawable.nearme);
            mapViewAddressHelper.setMapViewClickable(false);
            // onCreate gets a null saved state, so the map starts without restored state.
            mapViewAddressHelper.onCreate(null);
        }
        // Runs on every call, so the map shows the brand passed this time.
        mapViewAddressHelper.loadMapViewAndSetBrand(brand);
        textView.setText(brand.getAddress().getAddress1());
    }

    private void openDirections(Brand brand, View view) {
        // Only the first address line is passed on. The brand's address is non-null here, as
        // checked in showBrandMapDirection.
        AddressUtils.startMapActivity(getContext(), brand.getAddress().getAddress1());
    }
}
