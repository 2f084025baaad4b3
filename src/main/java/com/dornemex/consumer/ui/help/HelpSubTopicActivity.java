/*
 * Shows the sub-topics of one help topic as a list and routes each tap either to an article or,
 * when the tapped topic has sub-topics of its own, to another instance of this screen, so nested
 * topics are walked one level per activity. The topic arrives as a parcelable intent extra built
 * by newIntent. onCreate reads it, picks the sub-topics for the session's country and finishes
 * when there are none. The activity serves as both the row click listener and the toolbar search
 * listener.
 */
package com.dornemex.consumer.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

import java.util.List;

public class HelpSubTopicActivity extends BaseActivity implements View.OnClickListener, BaseRecyclerViewAdapter.OnClickListener {

    public static final String EXTRA_HELP_TOPIC = "EXTRA_HELP_TOPIC";
    public static final String EXTRA_SHOW_SEARCH = "EXTRA_SHOW_SEARCH";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    final SubTopicAdapter subTopicAdapter = new SubTopicAdapter();
    HelpTopic topic;

    public static Intent newIntent(Context context, HelpTopic topic) {
        return newIntent(context, topic, true);
    }

    /**
     * Returns a bare Intent with no target or extras when context or topic is null; otherwise the
     * topic and the search flag travel as extras that onCreate reads back.
     */
    public static Intent newIntent(Context context, HelpTopic topic, boolean showSearch) {
        if (context == null || topic == null) {
            return new Intent();
        }
        Intent intent = new Intent(context, HelpSubTopicActivity.class);
        intent.putExtra(EXTRA_HELP_TOPIC, topic);
        intent.putExtra(EXTRA_SHOW_SEARCH, showSearch);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_sub_topic);
        ButterKnife.bind(this);

        topic = getIntent().getParcelableExtra(EXTRA_HELP_TOPIC);
        // Sub-topics are requested for the session's current country, so a topic can have children
        // in one country and none in another.
        List<HelpTopic> subTopics = topic == null ? null : topic.getSubTopics(Session.getInstance().getCurrentCountryCode());

        // finish() does not stop onCreate from running on, so the return is what keeps the toolbar
        // and list setup from running without sub-topics.
        if (topic == null || subTopics == null || subTopics.isEmpty()) {
            finish();
            return;
        }

        getToolbarView().setToolbarTitle(topic.getTopicText());
        getToolbarView().showUpButton();

        // Defaults to true when the extra is absent, which matches the two-argument newIntent.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_SEARCH, true)) {
            getToolbarView().showToolbarSearchActionIcon(this);
        }

        subTopicAdapter.setItems(subTopics);
        subTopicAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subTopicAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // topic is null only when the intent carried no topic extra.
        if (topic != null) {
            AnalyticsHandler.getInstance().trackScreenHelp(Session.getInstance().getCurrentServiceType(),
                    Session.getInstance().getCurrentCountryCode(), topic.getAnalyticTag());
        }
    }

    @Override
    public void onClick(int position) {
        if (subTopicAdapter == null) {
            return;
        }
        HelpTopic item = (HelpTopic) subTopicAdapter.getItem(position);
        // The tapped item gets the current topic's text as its title before it is put into the
        // next intent.
        item.setTopicTitle(topic.getTopicText());
        // The country-independent getSubTopics() decides the route: a leaf opens an article tagged
        // with the parent's analytics tag, and any other item opens this screen again with search
        // shown. If the child has no sub-topics for the current country, that new screen finishes
        // itself in onCreate.
        if (item.getSubTopics() == null || item.getSubTopics().isEmpty()) {
            startActivity(HelpArticleActivity.newIntent(this, topic.getAnalyticTag(), item, Session.getInstance().getCurrentCountryCode()));
        } else {
            startActivity(newIntent(this, item));
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(HelpSearchActivity.newIntent(this));
    }

    class SubTopicAdapter extends BaseRecyclerViewAdapter {

        private SubTopicAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopicHolder(parent, viewType);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder holder, int position) {
            HelpTopic item = (HelpTopic) getItem(position);
            if (item != null) {
                TopicHolder viewHolder = (TopicHolder) holder;
                viewHolder.bind(item);
            }
        }

        public BaseRecyclerViewHolder createTopicHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
            return new TopicHolder(view);
        }

    }

    public static class TopicHolder extends BaseRecyclerViewHolder<HelpTopic> {

        @BindView(R.id.label)
        TextView labelTextView;

        TopicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HelpTopic item) {
            labelTextView.setText(item.getTopicText());
        }

    }
}
