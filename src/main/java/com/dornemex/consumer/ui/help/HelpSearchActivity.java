/*
 * Builds a flat list of searchable help topics once, when the screen is created, by walking the
 * topic tree for the session's service type and country. Each change of the toolbar search text,
 * and each search submit, filters that list again and replaces the adapter's rows. A tapped row
 * opens either the article screen or the sub-topic screen. countryCode is read before the tree is
 * walked, and both the walk and the tap handling use it to pick sub-topics.
 */
package com.dornemex.consumer.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.ToolbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the help topics of the current service and country, at every level, by their text and
 * the text of their articles. A topic with sub-topics opens the sub-topic list (without another
 * search icon), any other topic its article.
 */
public class HelpSearchActivity extends BaseActivity implements ToolbarView.ToolBarSearchListener,
        ToolbarView.ToolBarSearchClickListener, BaseRecyclerViewAdapter.OnClickListener {

    /**
     * Holds only the rows of the latest search; nothing is shown until the first query.
     */
    private final TopicAdapter adapter = new TopicAdapter();
    /**
     * Filled once in onCreate, parents before their sub-topics; search results keep this order.
     */
    private final List<HelpTopic> searchableTopics = new ArrayList<>();
    private String countryCode;

    public static Intent newIntent(Context context) {
        return new Intent(context, HelpSearchActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_sub_topic);

        // Must be set before collectTopics, which passes it to getSubTopics at every level.
        countryCode = session.getCurrentCountryCode();
        collectTopics(HelpUtils.getHelpTopicList(this, session.getCurrentServiceType(), countryCode));

        ToolbarView toolbarView = getToolbarView();
        toolbarView.showUpButton();
        toolbarView.enableToolbarSearch();
        toolbarView.setToolbarSearchHint(getString(R.string.search_article));
        toolbarView.setToolBarSearchListener(this);
        toolbarView.setToolBarSearchClickListener(this);

        // The reused layout must provide this recycler view id.
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreen("Help Search");
    }

    /**
     * Live chat and web page rows have no text to search and are left out.
     */
    private void collectTopics(List<HelpTopic> topics) {
        // A null list ends the walk at that branch; a topic without sub-topics is still added by
        // its parent's loop.
        if (topics == null) {
            return;
        }
        for (HelpTopic topic : topics) {
            if (topic.getType() == HelpTopic.HELP_TYPE_LIVE_CHAT || topic.getType() == HelpTopic.HELP_TYPE_WEB_URL) {
                continue;
            }
            searchableTopics.add(topic);
            // Depth first: topic A with sub-topics B and C gives A, B, C. The sub-topics of a
            // skipped live chat or web row are never reached.
            collectTopics(topic.getSubTopics(countryCode));
        }
    }

    @Override
    public void onSearchTextChanged(String query) {
        search(query);
    }

    @Override
    public void onSearchClick(String query) {
        search(query);
    }

    private void search(String query) {
        List<HelpTopic> results = new ArrayList<>();
        // The query is trimmed and lower-cased: "  Refund " becomes "refund". A blank query leaves
        // results empty, which clears the list.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        if (!TextUtils.isEmpty(needle)) {
            for (HelpTopic topic : searchableTopics) {
                if (matches(topic, needle)) {
                    results.add(topic);
                }
            }
        }
        // The whole data set is replaced on each query, so a full refresh is signalled, not
        // single-item changes.
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
    }

    /**
     * The topic's own text is tried first, then each article in turn; the first hit returns true,
     * and a topic with neither a text hit nor articles is not a match.
     */
    private static boolean matches(HelpTopic topic, String needle) {
        if (contains(topic.getTopicText(), needle)) {
            return true;
        }
        if (topic.getArticles() != null) {
            for (HelpTopic.Article article : topic.getArticles()) {
                if (contains(article.getArticleText(), needle)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(String text, String needle) {
        // Both sides are lower-cased with the default locale, so this is a case-insensitive
        // substring test: "refund" matches "Refunds and returns". Null text never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(needle);
    }

    @Override
    public void onClick(int position) {
        // The position indexes the current search results, not the full topic list.
        HelpTopic topic = adapter.getItem(position);
        List<HelpTopic> subTopics = topic.getSubTopics(countryCode);
        // A topic opens its article when getSubTopics gives null or an empty list for this
        // country; otherwise its sub-topics open.
        if (subTopics == null || subTopics.isEmpty()) {
            startActivity(HelpArticleActivity.newIntent(this, topic.getAnalyticTag(), topic, countryCode));
        } else {
            startActivity(HelpSubTopicActivity.newIntent(this, topic, false));
        }
    }

    /**
     * An inner class, so each adapter holds a reference to its activity.
     */
    class TopicAdapter extends BaseRecyclerViewAdapter<HelpTopic> {
        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            ((TopicHolder) holder).bind(getItem(position));
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
            return new TopicHolder(view);
        }
    }

    static class TopicHolder extends BaseRecyclerViewHolder<HelpTopic> {
        private final TextView labelTextView;

        TopicHolder(View itemView) {
            super(itemView);
            labelTextView = itemView.findViewById(R.id.label);
        }

        @Override
        public void bind(HelpTopic item) {
            // Each row shows only the topic's text; article text is searched but never shown.
            labelTextView.setText(item.getTopicText());
        }
    }
}
