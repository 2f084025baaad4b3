/*
 * Shows a delivery address either as a read-only preview with an edit button or as an editable
 * detail section, and can switch to a pickup view with a brand map. init clears the detail
 * container and picks preview or detail. Detail inflation chooses a layout by country code, looks
 * up its views, wires the address type section and fills the fields. The detailSkipped flag and
 * the detail view fields set there are later read by validate and updateAddressBasedOnForm.
 * Section backgrounds are recomputed after visibility changes so that only the lowest visible
 * section has a rounded bottom.
 */
package com.dornemex.consumer.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.dornemex.consumer.R;
import com.dornemex.consumer.map.MapViewAddressHelper;
import com.dornemex.consumer.model.AddressType;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.view.RectangleTextInputLayout;
import com.dornemex.consumer.view.address.AddressTypeSection;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressForm extends LinearLayout {

    public static final String TAG = "AddressForm";
    @Nullable
    private AddressListener addressListener;
    private AddressPreviewHolder previewHolder;
    @BindView(R.id.address_type_section)
    AddressTypeSection addressTypeSection;
    @BindView(R.id.address_detail)
    FrameLayout addressDetailsContainer;
    @BindView(R.id.note_input_layout)
    RectangleTextInputLayout noteSection;
    @BindView(R.id.notes)
    EditText notesEditText;
    /**
     * Null until setBrandMap inflates the stub; while it is visible, validate passes and
     * setupAddressTypeSection leaves the type section's visibility alone.
     */
    ViewGroup pickupContainer;
    private MapViewAddressHelper mapHelper;

    public AddressForm(Context context) {
        super(context);
        inflateLayout();
    }

    public AddressForm(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AddressForm(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @TargetApi(21)
    public AddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only once the view's XML inflation finishes, so the bound fields stay null until
        // then, and every public method below relies on them.
        ButterKnife.bind(this);
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this adds the form's children directly into this LinearLayout instead of
        // nesting a returned view.
        inflater.inflate(R.layout.view_address_form, this, true);
    }

    /**
     * Clears any earlier preview or detail first. An address with a filled second line, or a
     * Singapore landed address, gets the preview; any other address gets the editable detail.
     */
    public void init(final Address address) {
        resetDetailViews();
        if (isDetailSkipped(address)) {
            showAddressPreview(address);
        } else {
            inflateAddressDetail(address);
        }
    }

    public void setAddressListener(@Nullable AddressListener addressListener) {
        this.addressListener = addressListener;
    }

    private void resetDetailViews() {
        // Resetting here keeps an earlier preview decision from making validate pass or
        // updateAddressBasedOnForm skip for the new address.
        detailSkipped = false;
        addressDetailsContainer.removeAllViews();
    }

    /**
     * True while the preview is shown; validate then returns true and updateAddressBasedOnForm
     * returns the address unchanged.
     */
    private boolean detailSkipped;

    /**
     * Unlike init, this neither clears the container nor resets detailSkipped before inflating the
     * detail.
     */
    public void initDetail(Address address) {
        inflateAddressDetail(address);
    }

    /**
     * Also records the result in detailSkipped. Example: address2 "Unit 5" gives
     * notFilledApartmentOrOffice false, so it is skipped; an empty address2 in Singapore with a
     * LANDED type is skipped; an empty address2 elsewhere is not.
     */
    private boolean isDetailSkipped(Address address) {
        boolean notFilledApartmentOrOffice = TextUtils.isEmpty(address.getAddress2());
        boolean isSingaporeLanded = CountryUtils.SINGAPORE.getCountryCode().equals(address.getCountryCode())
                && AddressUtils.getAddressType(address) == AddressType.LANDED;
        detailSkipped = !notFilledApartmentOrOffice || isSingaporeLanded;
        return detailSkipped;
    }

    private void showAddressPreview(Address address) {
        // With a root given, inflate attaches the layout and returns that root, so the holder
        // searches the whole container.
        final View preview = inflate(getContext(), R.layout.view_address_detail_preview, addressDetailsContainer);
        bindPreviewHolder(preview);
        fillAddressPreview(address);
    }

    private void inflateAddressDetail(Address address) {
        //Check Carefully About Null Country Code
        String countryCode = address.getCountryCode();
        // A null country code is only logged; equals then returns false, so the layout without a
        // postal code is used.
        if(countryCode == null) {
            RemoteLogger.getInstance().logError("invalid_data", "[inflateAddressDetail] CountryCode is Null  " + address);
            LogUtils.e(TAG, "[inflateAddressDetail] CountryCode is Null  " + address);
        }
        final View detail;
        if (CountryUtils.SINGAPORE.getCountryCode().equals(countryCode)) {
            detail = inflate(getContext(), R.layout.view_address_detail_with_postal_code, addressDetailsContainer);
        } else {
            detail = inflate(getContext(), R.layout.view_address_detail_without_postal_code, addressDetailsContainer);
        }
        // The order matters: updateAddress2Section reads fullAddressLayout found here, and
        // populateFields reads the type selected by setupAddressTypeSection.
        findDetailViews(detail);
        setupAddressTypeSection(address);
        populateFields(address);
    }

    private void bindPreviewHolder(View preview) {
        previewHolder = new AddressPreviewHolder(preview);
    }

    private void setupAddressTypeSection(final Address address) {
        final String countryCode = address.getCountryCode();
        addressTypeSection.init(countryCode, AddressUtils.getAddressType(address));
        // The country code captured at setup is reused on every type change; backgrounds are
        // redone because company and second-line visibility may have changed.
        addressTypeSection.setOnEventListener(new AddressTypeSection.OnEventListener() {
            @Override
            public void onAddressTypeChanged(AddressType addressType) {
                setCompanyNameVisible(addressType == AddressType.OFFICE);
                updateAddress2Section(addressType, countryCode);
                updateRoundedBackgrounds();
            }
        });
        // Keeps the type section hidden while the pickup map is showing.
        if (pickupContainer == null || pickupContainer.getVisibility() == GONE) {
            addressTypeSection.setVisibility(VISIBLE);
        }
        updateAddress2Section(AddressUtils.getAddressType(address), countryCode);
    }

    /**
     * Example: LANDED in Japan hides the second line and leaves its hint alone; LANDED elsewhere
     * shows it with the landed hint; any other type shows it with the apartment and office hint.
     */
    private void updateAddress2Section(AddressType addressType, String countryCode) {
        boolean show = true;
        if (addressType == AddressType.LANDED) {
            if (CountryUtils.SINGAPORE.getCountryCode().equals(countryCode)
                    || CountryUtils.JAPAN.getCountryCode().equals(countryCode)) {
                show = false;
            }
        }
        if (show) {
            updateAddress2Hint(addressType);
        }
        setAddress2Visible(show);
    }

    private void updateAddress2Hint(AddressType addressType) {
        // Null until a detail layout has been inflated.
        if (fullAddressLayout == null) {
            return;
        }

        String text = addressType == AddressType.LANDED ? getContext().getString(R.string.address_line_2_landed)
                : getContext().getString(R.string.address_line_2_apartment_and_office);
        fullAddressLayout.setHint(text);
    }

    private void fillAddressPreview(final Address address) {
        if (previewHolder == null) {
            return;
        }
        AddressType addressType = AddressUtils.getAddressType(address);
        previewHolder.setType(addressType);
        previewHolder.setFullAddress(address.getFormattedFullAddress());
        // The listener keeps this address and checks addressListener on each click, so a listener
        // set later is still used.
        previewHolder.setEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onClickEditAddress(address);
                }
            }
        });
    }

    @Nullable
    private ViewGroup address1Container;
    private TextView address1Text;
    private TextView postalCodeText;
    private EditText fullAddressEdit;
    @Nullable
    private RectangleTextInputLayout fullAddressLayout;
    @Nullable
    private RectangleTextInputLayout companyNameLayout;
    private EditText companyNameEdit;

    /**
     * Ordered top to bottom, with the note section last; updateRoundedBackgrounds walks it from
     * the end. Entries are null when the inflated layout lacks that view.
     */
    final private List<View> sectionViews = new ArrayList<>();

    private void findDetailViews(View detail) {
        address1Container = (LinearLayout) detail.findViewById(R.id.address1_container);
        address1Text = (TextView) detail.findViewById(R.id.address1);
        postalCodeText = (TextView) detail.findViewById(R.id.postal_code);
        fullAddressEdit = (EditText) detail.findViewById(R.id.et_full_address);
        fullAddressLayout = (RectangleTextInputLayout) detail.findViewById(R.id.til_full_address);
        companyNameLayout = (RectangleTextInputLayout) detail.findViewById(R.id.til_company_name);
        companyNameEdit = (EditText) detail.findViewById(R.id.edit_company_name);

        // Cleared so that inflating a detail again does not keep views from the earlier layout.
        sectionViews.clear();
        sectionViews.add(address1Container);
        sectionViews.add(fullAddressLayout);
        sectionViews.add(companyNameLayout);
        sectionViews.add(noteSection);
    }

    @BindString(R.string.error_full_address_details)
    String errorString;

    private void populateFields(Address address) {
        address1Text.setText(address.getAddress1());
        // Null when the inflated layout has no postal code view.
        if (postalCodeText != null) {
            postalCodeText.setText(address.getPostalCode());
        }
        setAddress2(address.getAddress2());
        if (companyNameLayout != null) {
            if (AddressUtils.getAddressType(address) != AddressType.OFFICE) {
                companyNameLayout.setVisibility(View.GONE);
            } else {
                companyNameLayout.setVisibility(View.VISIBLE);
                setCompanyName(address);
            }
        }
        // Uses the type chosen in the section rather than the address's stored type.
        updateAddress2Hint(addressTypeSection.getSelectedType());
        updateRoundedBackgrounds();
    }

    /**
     * For Taiwan, only the text before the first space is kept. Example: "Acme Trading Co" becomes
     * "Acme", while "Acme" stays as it is. Empty names and other countries are set unchanged.
     */
    private void setCompanyName(Address address) {
        String company = address.getCompany();
        if (TextUtils.isEmpty(company) || !(CountryUtils.TAIWAN.getCountryCode()).equals(address.getCountryCode())) {
            companyNameEdit.setText(company);
        } else {
            String[] words = company.split(" ");
            if (words.length > 1) {
                company = words[0];
            }
            companyNameEdit.setText(company);
        }
    }

    /**
     * Copies the values entered in the address detail form into the given address.
     * The address detail must have been inflated before, through {@link #init(Address)} or
     * {@link #initDetail(Address)}; otherwise the address is returned unchanged.
     *
     * @param address The address.
     * @return the same address instance, updated unless the detail form is skipped.
     */
    public Address updateAddressBasedOnForm(Address address) {
        if (companyNameEdit == null) {
            LogUtils.e(TAG, "updateAddressBaseOnForm is called before inflateAddressDetail");
            return address;
        }
        if (detailSkipped) {
            return address;
        }
        // The building type is written first, so the type checks below see what the user selected.
        // Example: switching to OFFICE keeps the typed company, and any other type clears it.
        AddressUtils.updateAddressBuildingType(address, addressTypeSection.getSelectedType());
        if (CountryUtils.SINGAPORE.getCountryCode().equals(address.getCountryCode())
                && AddressUtils.getAddressType(address) == AddressType.LANDED) {
            // A Singapore landed address drops its second line even if text was typed.
            address.setAddress2(null);
        } else {
            address.setAddress2(getAddress2());
        }
        if (AddressUtils.getAddressType(address) == AddressType.OFFICE) {
            address.setCompany(companyNameEdit.getText().toString());
        } else {
            address.setCompany(null);
        }
        return address;
    }

    /**
     * Does nothing if the brand has no address. The first call inflates the stub and creates the
     * map helper with no saved state; later calls reuse them. Visibility is left to showBrandMap.
     */
    public void setBrandMap(Brand brand) {
        if (brand.getAddress() == null) {
            return;
        }
        if (pickupContainer == null) {
            pickupContainer = (ViewGroup) ((ViewStub) findViewById(R.id.address_detail_pickup)).inflate();
            mapHelper = new MapViewAddressHelper((MapView) pickupContainer.findViewById(R.id.map_view), R.drawable.nearme);
            mapHelper.setMapViewClickable(false);
            mapHelper.onCreate(null);
        }
        mapHelper.loadMapViewAndSetBrand(brand);
        TextView restaurantAddress = (TextView) pickupContainer.findViewById(R.id.restaurant_address);
        restaurantAddress.setText(brand.getAddress().getAddress1());
    }

    /**
     * Switches to pickup mode: the detail and type sections are hidden and the note hint becomes
     * pickup instructions.
     */
    public void showBrandMap() {
        if (pickupContainer != null) {
            pickupContainer.setVisibility(VISIBLE);
        }
        addressDetailsContainer.setVisibility(GONE);
        addressTypeSection.setVisibility(GONE);
        noteSection.setHint(getContext().getString(R.string.food_pickup_checkout_instructions));
    }

    public void showAddressDetail() {
        if (pickupContainer != null) {
            pickupContainer.setVisibility(GONE);
        }
        addressDetailsContainer.setVisibility(VISIBLE);
        // The type section is shown only if it has child views.
        addressTypeSection.setVisibility(addressTypeSection.getChildCount() > 0 ? VISIBLE : GONE);
        noteSection.setHint(getContext().getString(R.string.add_note_to_delivery_team));
    }

    /**
     * Checks run in order: a visible pickup view passes, then a shown preview passes, and with no
     * detail views it fails. Otherwise a visible second line must hold non-whitespace text, so "
     * " fails with an error shown. A pass disables the error, clearing any earlier one.
     */
    public boolean validate() {
        if ((pickupContainer != null) && (pickupContainer.getVisibility() == VISIBLE)) {
            return true;
        }
        if (detailSkipped) {
            return true;
        }
        if ((fullAddressEdit == null) || (fullAddressLayout == null)) {
            return false;
        }
        boolean isValid = true;
        if (fullAddressLayout.getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(getAddress2()) || TextUtils.getTrimmedLength(getAddress2()) <= 0)) {
            isValid = false;
        }

        fullAddressLayout.setErrorEnabled(!isValid);

        if (!isValid) {
            fullAddressLayout.setError(errorString);
        }
        return isValid;
    }

    private void setCompanyNameVisible(boolean visible) {
        if (companyNameLayout == null) {
            return;
        }
        companyNameLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setAddress2Visible(boolean visible) {
        if (fullAddressLayout == null) {
            return;
        }
        fullAddressLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showNoteSection(boolean visible) {
        noteSection.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Looks up the four preview views once so that each setter just updates one of them.
     */
    static class AddressPreviewHolder {

        private final ImageView typeIcon;
        private final TextView typeText;
        private final TextView fullAddressText;
        private final TextView editButton;

        public AddressPreviewHolder(View root) {
            typeIcon = (ImageView) root.findViewById(R.id.addressTypeIcon);
            typeText = (TextView) root.findViewById(R.id.addressTypeText);
            fullAddressText = (TextView) root.findViewById(R.id.fullAddress);
            editButton = (TextView) root.findViewById(R.id.editAddressBtn);
        }

        public void setType(AddressType type) {
            typeIcon.setImageResource(type.getDrawableRes());
            typeText.setText(type.getStringRes());
        }

        public void setFullAddress(String address) {
            fullAddressText.setText(address);
        }

        public void setEditClickListener(View.OnClickListener listener) {
            editButton.setOnClickListener(listener);
        }
    }

    public interface AddressListener {
        void onClickEditAddress(Address address);
    }

    public void setNote(String note) {
        notesEditText.setText(note);
    }

    public String getNote() {
        return notesEditText.getText().toString();
    }

    /**
     * Example: address1Container visible, second line and company hidden, note visible. The note
     * gets the rounded bottom and address1Container the normal background. If the note is hidden,
     * address1Container gets the rounded bottom.
     */
    private void updateRoundedBackgrounds() {
        View toShowView;
        boolean anyUncoveredSectionFound = false;
        for (int i = sectionViews.size() - 1; i >= 0; i--) {
            toShowView = sectionViews.get(i);
            if (toShowView != null && toShowView.getVisibility() == VISIBLE) {
                if (anyUncoveredSectionFound) {
                    setNormalBackground(toShowView);
                } else {
                    setBottomRoundedBackground(toShowView);
                    anyUncoveredSectionFound = true;
                }
            }
        }
    }

    private void setBottomRoundedBackground(View toShowView) {
        if (toShowView instanceof RectangleTextInputLayout) {
            ((RectangleTextInputLayout) toShowView).setDefaultDrawable(R.drawable.bg_alto_white_radius_bottom);
            ((RectangleTextInputLayout) toShowView).setSelectedDrawable(R.drawable.bg_green_white_radius_bottom);
        } else {
            // Views other than input layouts use fully rounded corners when lowest and only
            // top-rounded corners otherwise.
            toShowView.setBackgroundResource(R.drawable.bg_concrete_radius);
        }
    }

    private void setNormalBackground(View toShowView) {
        if (toShowView instanceof RectangleTextInputLayout) {
            ((RectangleTextInputLayout) toShowView).setDefaultDrawable(R.drawable.bg_alto_white);
            ((RectangleTextInputLayout) toShowView).setSelectedDrawable(R.drawable.bg_green_white);
        } else {
            toShowView.setBackgroundResource(R.drawable.bg_concrete_radius_top);
        }
    }

    public void setAddress2(String address2) {
        if (fullAddressEdit != null) {
            fullAddressEdit.setText(address2);
        }
    }

    /**
     * Returns "" before any detail is inflated, which validate treats as empty.
     */
    public String getAddress2() {
        return fullAddressEdit == null ? "" : fullAddressEdit.getText().toString();
    }
}
