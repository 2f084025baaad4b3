/*
 * The address comes from the intent, or from the session's current address when none was passed.
 * The form is filled from it, and on save validation must pass before the form values are written
 * back into that same Address object. That object is then either returned at once or first sent to
 * updateAddressObs, and success always ends with RESULT_OK and the address under EXTRA_ADDRESS. A
 * failed save only shows an error and keeps the screen open.
 */
package com.dornemex.consumer.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.form.AddressForm;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.utils.RxUtils;

/**
 * Edits the details of an address: its type, unit or house number, company and the note for the
 * delivery team. The edited address is returned under EXTRA_ADDRESS. With saveAddress (the address
 * book) it is also saved to the user's account first; checkout keeps the change to its cart only.
 */
public class AddressDetailsActivity extends BaseActivity {

    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    private static final String EXTRA_SAVE_ADDRESS = "EXTRA_SAVE_ADDRESS";

    private Address address;
    private AddressForm addressForm;

    public static Intent createIntent(Context context, Address address, boolean saveAddress) {
        Intent intent = new Intent(context, AddressDetailsActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra(EXTRA_ADDRESS, (Parcelable) address);
        intent.putExtra(EXTRA_SAVE_ADDRESS, saveAddress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);

        address = getIntent().getParcelableExtra(EXTRA_ADDRESS);

        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        getToolbarView().setToolbarTitle(getString(R.string.edit));
        getToolbarView().show();

        TextView addressTextView = findViewById(R.id.tv_address);
        addressForm = findViewById(R.id.address_form);
        // Fallback for a caller that passed no address; every later step dereferences it.
        if (address == null) {
            address = session.getCurrentAddress();
        }
        addressTextView.setText(address.getFormattedAddressSingleLine());
        addressForm.initDetail(address);
        addressForm.setNote(address.getNotes());

        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked with the address's country each time the screen resumes.
        AnalyticsHandler.getInstance().trackScreenAddressUpdateForm(address.getCountryCode());
    }

    private void save() {
        if (!addressForm.validate()) {
            return;
        }
        // Changes the address in place, so the same object is what gets returned or sent.
        addressForm.updateAddressBasedOnForm(address);
        address.setNotes(addressForm.getNote());

        // Example: address book with an id goes to the network; checkout (flag false) or an
        // address without an id is returned at once, since the update call needs an id.
        if (!getIntent().getBooleanExtra(EXTRA_SAVE_ADDRESS, false) || address.getId() == null) {
            finishWithAddress(address);
            return;
        }
        showLoadingDialog();
        networkService.getAddressService().updateAddressObs(address.getId(), address)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onAddressSaved, this::onSaveError);
    }

    private void onAddressSaved(Address saved) {
        dismissLoadingDialog();
        // Falls back to the locally edited address when the server returns nothing.
        finishWithAddress(saved != null ? saved : address);
    }

    /**
     * The screen stays open with the form as entered, so the user can retry.
     */
    private void onSaveError(Throwable throwable) {
        dismissLoadingDialog();
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }

    private void finishWithAddress(Address result) {
        Intent data = new Intent();
        // Same key as the input extra, so callers read the result under EXTRA_ADDRESS.
        data.putExtra(EXTRA_ADDRESS, (Parcelable) result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
