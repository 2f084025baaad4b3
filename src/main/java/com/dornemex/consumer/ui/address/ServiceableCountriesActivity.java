/*
 * Shows the countries the service covers and lets the user pick one, storing that country's code
 * in the session and handing the choice to the presenter. The presenter is built in onCreate,
 * subscribed in onResume and unsubscribed in onPause. It calls back through the CountryView
 * methods here to show or hide loading and refresh indicators, fill the adapter, or open the map
 * or service selector screens. Pull-to-refresh asks the presenter to reload the countries. A login
 * row at the bottom is visible only to signed-out users, and an item decoration pads the last row
 * so the list can scroll clear of it.
 */
package com.dornemex.consumer.ui.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.dortedor.SumoTogglesController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.service.AddressService;
import com.dornemex.core.service.CountryService;
import com.dornemex.core.utils.CountryUtils;

import java.util.List;

import unnamed.CountryPresenter;
import unnamed.CountryView;

public class ServiceableCountriesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CountryView {
    public static final String TAG = "ServiceableCountriesActivity";
    /**
     * Key of the boolean extra that onCreate reads back; when the extra is absent the value is
     * false.
     */
    private static final String EXTRA_FIRST_OPEN = "first open";
    private final CountryAdapter countryAdapter = new CountryAdapter();
    @BindView(R.id.recycler_view_countries)
    RecyclerView recyclerViewCountries;
    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout advanceSwipeRefreshLayout;
    @BindView(R.id.login_container)
    ViewGroup loginContainer;
    private CountryPresenter presenter;
    /**
     * Decides which presenter call a tap makes. When true, the tapped country's code goes to
     * loadServices; when false, the whole country goes to loadCities.
     */
    private boolean firstOpen;

    /**
     * The flag travels in a bundle under EXTRA_FIRST_OPEN, so the choice is fixed for the life of
     * the screen once onCreate reads it.
     */
    public static Intent newIntent(@NonNull Context context, boolean firstOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FIRST_OPEN, firstOpen);
        Intent intent = new Intent(context, ServiceableCountriesActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as newIntent(context, false), so a tap goes through presenter.loadCities with the
     * whole country.
     */
    public static Intent newIntent(@NonNull Context context) {
        return newIntent(context, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selector);
        ButterKnife.bind(this);
        CountryService countryService = ApplicationEx.getInstance().getNetworkService().getCountryService();
        AddressService addressService = ApplicationEx.getInstance().getNetworkService().getAddressService();
        firstOpen = getIntent().getBooleanExtra(EXTRA_FIRST_OPEN, false);
        // The presenter must exist before onResume and selectCountry run, since neither checks it
        // for null; only onRefresh does.
        presenter = new CountryPresenter(this, session, countryService, addressService, Repository.getInstance());

        getToolbarView().setToolbarTitle(R.string.title_select_country);
        // The adapter reports a position, and selectCountry turns it back into a
        // ServiceableCountry.
        countryAdapter.setOnClickListener(this::selectCountry);

        advanceSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewCountries.setHasFixedSize(true);
        recyclerViewCountries.setLayoutManager(layoutManager);
        // The decoration uses the application context only to read its pixel offsets once, at
        // construction.
        recyclerViewCountries.addItemDecoration(new CountryViewHolder.CountryItemDecoration(getApplicationContext()));
        recyclerViewCountries.setAdapter(countryAdapter);
        // Only the login row's visibility depends on the session; the decoration reserves bottom
        // space after the last item whether or not the row is shown.
        if (Session.getInstance().isLoggedIn()) {
            loginContainer.setVisibility(View.GONE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts the adapter item at position, so every item must be a ServiceableCountry. The
     * session's country code is set before either presenter call, whichever way firstOpen points,
     * and the selection is tracked afterwards.
     */
    private void selectCountry(int position) {
        ServiceableCountry country = (ServiceableCountry) countryAdapter.getItem(position);
        Session.getInstance().setCurrentCountryCode(country.getCountryCode());
        if (firstOpen) {
            presenter.loadServices(country.getCountryCode());
        } else {
            presenter.loadCities(country);
        }
        AnalyticsHandler.getInstance().trackSelectOneCountry(country.getCountryCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause, so each return to the foreground subscribes again.
        presenter.subscribe();
        AnalyticsHandler.getInstance().trackScreenSelectCountry();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }


    @Override
    public void onRefresh() {
        // Null check keeps a refresh from failing if it arrives when no presenter has been built.
        if (presenter != null) {
            presenter.loadCountries();
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void showRefreshView() {
        advanceSwipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void hideRefreshView() {
        advanceSwipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void showServiceableCountries(List<ServiceableCountry> serviceableCountries) {
        countryAdapter.setItems(serviceableCountries);

        // Called after setItems so every row is rebound against the new list.
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMapsView(ServiceableCountry country, List<City> cities) {
        // This activity is not finished here, so back from the map returns to the country list.
        startActivity(MapsActivity.createIntent(getApplicationContext(), country, cities, true));
    }

    @Override
    public void showErrorMsg() {
        DialogUtils.showAlertDialog(this, R.string.something_wrong_title, R.string.something_wrong_text);
    }

    @Override
    public void showServiceSelector() {
        // Toggle fetching is started before the selector opens; this screen stays on the back
        // stack.
        SumoTogglesController.fetchSumoToggles();
        startActivity(ServiceSelectorActivity.createIntent(this));
    }

    @OnClick(R.id.login_container)
    void onClickLogin() {
        startActivity(LoginActivity.createIntent(this));
    }

    static class CountryViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.country_image)
        ImageView countryImage;
        @BindView(R.id.country_name)
        TextView countryText;

        @Override
        public void bind(Object data) {
            // Generic entry point from the base holder; it casts data and reuses the same binding
            // path that CountryAdapter.onBind uses.
            bindCountry((ServiceableCountry) data);

        }

        public static CountryViewHolder create(ViewGroup parent) {
            // Inflates with attachToRoot false: layout params come from parent, and RecyclerView
            // attaches the row itself.
            return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_selector, parent, false));
        }

        CountryViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Codes that CountryUtils recognises get a flag image and a localized name resource. For
         * an unrecognised code, where fromCountryCode returns null, only the name is set, from the
         * server's country name, and countryImage is left as it is.
         */
        public void bindCountry(ServiceableCountry serviceableCountry) {
            CountryUtils.CountryData data = CountryUtils.fromCountryCode(serviceableCountry.getCountryCode());
            if (data != null) {
                ImageHandlerV2.getInstance().with(getContext())
                        .load(data.getImageResId())
                        .into(countryImage);
                countryText.setText(data.getLocalizedCountryNameResId());
            } else {
                countryText.setText(serviceableCountry.getCountryName());
            }
        }

        /**
         * Each row gets a top offset equal to R.dimen.large. The last row also gets a bottom
         * offset equal to the login container height plus one dip. For example, a 144px container
         * and a 3px dip give a 147px bottom offset.
         */
        static class CountryItemDecoration extends RecyclerView.ItemDecoration {
            final int topOffset;
            final int bottomOffset;

            CountryItemDecoration(Context context) {
                topOffset = context.getResources().getDimensionPixelOffset(R.dimen.large);
                bottomOffset = context.getResources().getDimensionPixelOffset(R.dimen.login_container_height)
                        + context.getResources().getDimensionPixelOffset(R.dimen.one_dip);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Without an adapter there is no item count to find the last row, so every offset
                // stays at zero.
                if (parent.getAdapter() == null) return;
                outRect.top = topOffset;
                // Leave room below the last item for the login container
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = bottomOffset;
                }
            }
        }
    }

    /**
     * The private constructor means only the enclosing activity creates it, once, as its final
     * field.
     */
    static class CountryAdapter extends BaseRecyclerViewAdapter {
        private CountryAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCountryViewHolder(parent, viewType);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            // The cast holds only while showServiceableCountries is the one source of items.
            ServiceableCountry country = (ServiceableCountry) getItem(position);
            CountryViewHolder viewHolder = (CountryViewHolder) holder;
            viewHolder.bindCountry(country);
        }

        /**
         * viewType is ignored; every row uses the same country holder.
         */
        public BaseRecyclerViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
            return CountryViewHolder.create(parent);
        }

    }
}
