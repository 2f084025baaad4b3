/*
 * Shows that the chosen service does not serve the current address and offers two ways out.
 * createIntent puts the service type into the intent, and onCreate reads it back to title the
 * toolbar. onCreate also prints the session's current address over several lines, or hides that
 * view when there is none, and wires the two buttons. Picking another address calls
 * changeAddress(true) and then closes this screen, while cancel only closes it. Each time the
 * screen resumes, an analytics event is sent with the session's country code.
 */
package com.dornemex.consumer.ui.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;

/**
 * Explains that the chosen service does not serve the current address. The user may pick another
 * address on the map, or go back and keep the current service.
 */
public class ServiceUnavailableActivity extends BaseActivity {

    private static final String EXTRA_SERVICE_TYPE = "EXTRA_SERVICE_TYPE";

    /**
     * The service type travels as a Serializable extra, and onCreate casts it back to ServiceType.
     */
    public static Intent createIntent(Context context, ServiceType serviceType) {
        Intent intent = new Intent(context, ServiceUnavailableActivity.class);
        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_unavailable);

        ServiceType serviceType = (ServiceType) getIntent().getSerializableExtra(EXTRA_SERVICE_TYPE);

        getToolbarView().reset();
        getToolbarView().showUpButton(R.drawable.ic_close);
        // A missing extra leaves the toolbar without a title instead of failing. A present type is
        // titled with its analytic name.
        if (serviceType != null) {
            getToolbarView().setToolbarTitle(serviceType.getAnalyticName());
        }
        getToolbarView().show();

        TextView addressTextView = findViewById(R.id.tv_address);
        Address address = session.getCurrentAddress();
        if (address != null) {
            addressTextView.setText(address.getFormattedAddressMultiLines());
        } else {
            addressTextView.setVisibility(View.GONE);
        }

        findViewById(R.id.change_address).setOnClickListener(v -> onChangeAddress());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked in onResume rather than onCreate, so the event is sent again each time the user
        // comes back to this screen.
        AnalyticsHandler.getInstance().trackScreenAddressNotServed(session.getCurrentCountryCode());
    }

    private void onChangeAddress() {
        // This screen finishes right after changeAddress(true) is called, whatever that call
        // opens.
        changeAddress(true);
        finish();
    }
}
