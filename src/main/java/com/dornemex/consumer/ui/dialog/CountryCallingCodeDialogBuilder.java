/*
 * Shows a list of countries for choosing a phone calling code and reports the tapped entry to a
 * listener. The list starts with a fixed set of primary countries in a set order. It then adds
 * every other supported phone country that is not already in that set, building each entry's name
 * from the locale and finding its flag by name. Item clicks are wired in show(), so the list
 * reacts to taps only after the dialog is shown.
 */
package com.dornemex.consumer.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.DialogBuilder;
import com.dornemex.consumer.ui.signup.CountryCodeAdapter;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.utils.CountryUtils.CountryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CountryCallingCodeDialogBuilder extends DialogBuilder {

  /**
   * These countries appear first and in this order. Their codes are kept out of the generated part
   * of the list.
   */
  private static final CountryData[] supportedCountries = {
          CountryUtils.SINGAPORE,
          CountryUtils.PHILIPPINES,
          CountryUtils.MALAYSIA,
          CountryUtils.INDONESIA,
          CountryUtils.JAPAN,
          CountryUtils.HONGKONG,
          CountryUtils.TAIWAN,
          CountryUtils.THAILAND,
          CountryUtils.VIETNAM
  };

  private CountryCodeAdapter adapter;
  private Listener listener;

  @BindView(R.id.country_code_recycler_view) RecyclerView countryCodeRecyclerView;

  public CountryCallingCodeDialogBuilder(Context context, Listener listener) {
    super(context);

    initView(listener);
  }

  private void initView(Listener listener) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_country_calling_code,
        null, false);

    setView(view);
    
    ButterKnife.bind(this, view);

    this.listener = listener;

    adapter = new CountryCodeAdapter(buildCountryList());

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

    countryCodeRecyclerView.setLayoutManager(linearLayoutManager);

    countryCodeRecyclerView.setAdapter(adapter);
  }

  private ArrayList<CountryData> buildCountryList() {
    // Holds the primary country codes, so the loop below can skip them and avoid duplicate rows.
    Set<String> supportedCountryCodes = new HashSet<>(supportedCountries.length);
    for (CountryData supportedCountry : supportedCountries) {
      supportedCountryCodes.add(supportedCountry.getCountryCode());
    }

    // The capacity of 320 only presizes the list and does not limit it.
    ArrayList<CountryData> items = new ArrayList<>(320);

    items.addAll(Arrays.asList(supportedCountries));

    // support other country calling codes
    for (String countryCode : CountryUtils.getSupportPhoneCountry()) {
      if (!supportedCountryCodes.contains(countryCode)) {
        // A locale with an empty language and only a country code gives the country's display name
        // in the device's default language.
        Locale locale = new Locale("", countryCode);

        CountryData countryData = new CountryData(locale.getDisplayName(), countryCode,
                CountryUtils.getCountryCallingCode(countryCode));

        // The flag is found by the lowercased code, for example "SG" gives "flag_sg". If no such
        // drawable exists, flag_none is used.
        int drawable = ResourceUtils.getDrawableIdByName("flag_" + countryCode.toLowerCase(Locale.US),
                R.drawable.flag_none);

        countryData.setResources(drawable, 0, 0);

        items.add(countryData);
      }
    }

    return items;
  }

  @Override
  public AlertDialog show() {
    final AlertDialog dialog = super.show();

    // The click listener is attached after super.show() so that it can capture the dialog it will
    // dismiss.
    adapter.setOnClickListener(new BaseRecyclerViewAdapter.OnClickListener() {
      @Override
      public void onClick(int position) {
        CountryData item = adapter.getItem(position);
        // An entry without a calling code, or a missing item, is ignored, and the dialog stays
        // open.
        if (item == null || TextUtils.isEmpty(item.getCountryCallingCode())) {
          return;
        }

        // The listener is not null-checked, so it must be supplied to the constructor.
        listener.onDialogItemClick(item);
        dialog.dismiss();
      }
    });

    return dialog;
  }

  public interface Listener {
    void onDialogItemClick(CountryData item);
  }
}
