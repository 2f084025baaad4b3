/*
 * Lists the languages supported for the session's current country and switches the app's locale
 * when the user picks one other than the current default. A switch changes the default locale,
 * sends it to the server through the user service, clears the store-deal cache and records the
 * language in the session. It then starts a fresh home, settings and language stack so those
 * screens show the new language. The app shortcuts are rebuilt and the choice is tracked. The
 * nested adapter and holder show each language code with a ticker on the current one.
 */
package com.dornemex.consumer.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.util.ShortcutUtils;
import com.dornemex.core.utils.LocaleUtils;

import java.util.Locale;

public class LanguageActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnClickListener {
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Items are set in onCreate; row taps come back through onClick with the tapped position.
     */
    final Adapter adapter = new Adapter();
    private TrackManager trackManager = new TrackManager();

    public static Intent newIntent(Context context) {
        return new Intent(context, LanguageActivity.class);
    }

    /**
     * Compares with the default locale's language code, so once changeLanguage updates it the new
     * code reads as selected. Example: default "en" makes isSelected("en") true.
     */
    public boolean isSelected(String language) {
        return Locale.getDefault().getLanguage().equals(language);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.language);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The list depends on the session's country code, so different countries can offer
        // different languages.
        adapter.setItems(LocaleUtils.getSupportedLanguage(Session.getInstance().getCurrentCountryCode()));
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        AnalyticsHandler.getInstance().trackScreen("Language | Settings");

    }

    /**
     * Order matters here: the default locale must change first, because both the server update and
     * setCurrentLanguage read Locale.getDefault().
     */
    private void changeLanguage(String language) {
        LocaleUtils.changeDefaultLocaleLanguage(this, language,
                Session.getInstance().getCurrentCountryCode());
        LocaleUtils.updateServerWithNewLocale(Locale.getDefault(),
                ApplicationEx.getInstance().getNetworkService().getUserService());

        // clear store deal cache
        Repository.getInstance().clearStoreDealCache();
        Session.getInstance().setCurrentLanguage(Locale.getDefault());

        // rebuild the back stack: home, settings, then this screen
        TaskStackBuilder.create(this)
                .addNextIntent(BaseActivity.getHomeScreenIntent(this, MainActivity.TAB_SHOP))
                .addNextIntent(SettingsActivity.newIntent(this))
                .addNextIntent(LanguageActivity.newIntent(this))
                .startActivities();
        // The old instance, still drawn in the previous language, is closed.
        finish();
    }

    @Override
    public void onClick(int position) {
        String language = adapter.getItem(position);
        // Tapping the language already in use does nothing: no locale change, no shortcut rebuild,
        // no tracking.
        if (isSelected(language)) return;
        changeLanguage(language);
        // refresh shortcuts with new language
        ShortcutUtils.setupShortcuts(this, session.getAvailableServices());
        trackLanguageSelection();
    }


    private void trackLanguageSelection() {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Language Selection");
        // The label is the session language's Locale.toString() form, read after changeLanguage
        // stored it.
        propertyData.putLabel(session.getCurrentLanguage().toString());
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,
                "Language Selection",
                propertyData);
    }


    /**
     * Holds language codes as plain strings; each row is drawn by LanguageItemViewHolder.
     */
    public class Adapter extends BaseRecyclerViewAdapter<String> {
        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            LanguageItemViewHolder viewHolder = (LanguageItemViewHolder) holder;
            viewHolder.bind(this.getItem(position));
        }

        @Override
        public LanguageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageItemViewHolder(parent);
        }
    }

    public class LanguageItemViewHolder extends BaseRecyclerViewHolder<String> {
        @BindView(R.id.ticker) ImageView ticker;
        @BindView(R.id.label) TextView label;

        public LanguageItemViewHolder(ViewGroup parent) {
            super(R.layout.item_language, parent);
        }

        @Override
        public void bind(String language) {
            // Only the row whose code matches the default locale shows the ticker.
            ticker.setVisibility(isSelected(language) ? View.VISIBLE : View.GONE);
            // Each code maps to a fixed string resource; this switch uses "in" as the code for
            // Indonesian.
            switch (language) {
                case "en":
                    label.setText(R.string.english_in_english);
                    break;
                case "zh":
                    label.setText(R.string.traditional_chinese_in_chinese);
                    break;
                case "in":
                    label.setText(R.string.indonesian);
                    break;
                case "th":
                    label.setText(R.string.thai);
                    break;
                case "ja":
                    label.setText(R.string.japanese);
                    break;
            }
        }
    }

}
