/*
 * Builds a row of address-type choices for a country and keeps exactly one choice, or none, marked
 * as selected. init picks a layout from the country code and rebuilds the children. Each choice is
 * an AddressTypeView, and every choice after the first gets a spacer in front of it. A click
 * updates selectedType, restyles every choice and then tells the listener. The constructors add no
 * children, so nothing shows until init runs.
 */
package com.dornemex.consumer.view.address;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.AddressType;
import com.dornemex.consumer.util.CountryUtils;

import java.util.ArrayList;

public class AddressTypeSection extends LinearLayout {

    enum LayoutMode {
        APARTMENT_LANDED_OFFICE, HOME_OFFICE
    }

    /**
     * Defaults to OFFICE until init replaces it. Click handlers read it, and addTypeView reads it
     * to preselect the matching choice.
     */
    private AddressType selectedType = AddressType.OFFICE;
    /**
     * Holds only the choices, not the spacers, so updateSelection touches just selectable
     * children. removeAllTypeViews clears it together with the layout's children so the two stay
     * in step.
     */
    private ArrayList<AddressTypeView> typeViews = new ArrayList<>();
    private OnEventListener listener;

    public AddressTypeSection(Context context) {
        super(context);
    }

    public AddressTypeSection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressTypeSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AddressTypeSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Calling this again rebuilds the whole row. countryCode must not be null, because
     * resolveLayout calls equals on it.
     */
    public void init(String countryCode, AddressType addressType) {
        selectedType = addressType;
        LayoutMode layoutMode = resolveLayout(countryCode);
        setupView(layoutMode);
    }

    // These countries distinguish apartment and landed addresses; the rest use a single home type.
    private LayoutMode resolveLayout(String countryCode) {
        // A code equal to Japan's yields three choices (apartment, landed, office). Any other
        // code, such as an empty string, yields two (home, office).
        if (countryCode.equals(CountryUtils.SINGAPORE.getCountryCode()) ||
                countryCode.equals(CountryUtils.JAPAN.getCountryCode()) ||
                countryCode.equals(CountryUtils.MALAYSIA.getCountryCode()) ||
                countryCode.equals(CountryUtils.INDONESIA.getCountryCode())) {
            return LayoutMode.APARTMENT_LANDED_OFFICE;
        } else {
            return LayoutMode.HOME_OFFICE;
        }

    }

    private void setupView(LayoutMode layoutMode) {
        // Clearing first stops repeated init calls from stacking duplicate choices and spacers.
        removeAllTypeViews();

        if (layoutMode == LayoutMode.APARTMENT_LANDED_OFFICE) {
            addTypeView(AddressType.APARTMENT);
            addTypeView(AddressType.LANDED);
        } else {
            addTypeView(AddressType.HOME);
        }
        // OFFICE is appended last in both layouts, so it is always the final choice.
        addTypeView(AddressType.OFFICE);

    }

    private void removeAllTypeViews() {
        removeAllViews();
        typeViews.clear();
    }

    private void addTypeView(final AddressType addressType) {
        // A spacer goes before every choice except the first, so three choices get two gaps.
        if (typeViews.size() > 0) {
            addSpacer();
        }
        // A zero size with weight 1 makes each choice take an equal share of the row's leftover
        // space, whatever its label length.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        final AddressTypeView typeView = new AddressTypeView(getContext(), addressType);
        typeView.setLayoutParams(lp);
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the choice that is already selected does nothing and fires no event.
                if (selectedType == addressType)
                    return;
                // State changes before the listener runs, so getSelectedType already returns the
                // new type inside the callback.
                selectedType = addressType;
                updateSelection(typeView);
                if (listener != null) {
                    listener.onAddressTypeChanged(selectedType);
                }
            }
        });
        // If the initial type has no choice here, for example HOME in the three-choice layout,
        // nothing starts highlighted while selectedType still holds HOME.
        if (selectedType == addressType) {
            typeView.setSelected(true);
        }
        addView(typeView);
        typeViews.add(typeView);
    }

    private void addSpacer() {
        // The spacer has the fixed width of R.dimen.medium and fills the layout's full height.
        LinearLayout.LayoutParams lp = new LayoutParams((int) getResources().getDimension(R.dimen.medium), ViewGroup.LayoutParams.MATCH_PARENT);
        Space spacer = new Space(getContext());
        spacer.setLayoutParams(lp);
        addView(spacer);
    }

    /**
     * Marks the tapped view and clears all the others, so at most one stays highlighted.
     */
    private void updateSelection(AddressTypeView selectedView) {
        for (AddressTypeView view: typeViews) {
            view.setSelected(view == selectedView);
        }
    }

    public AddressType getSelectedType() {
        return selectedType;
    }

    /**
     * Only one listener is held. A later call replaces it, and passing null stops notifications.
     */
    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public interface OnEventListener {
        void onAddressTypeChanged(AddressType addressType);
    }
}
