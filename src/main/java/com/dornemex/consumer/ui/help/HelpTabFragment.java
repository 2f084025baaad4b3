/*
 * Builds the top-level help menu in a fragment. onViewCreated sets up the toolbar, asks HelpUtils
 * for the topics of the chosen service type and country, drops live chat topics when live chat is
 * off, picks the header image and passes the list to loadTopics. loadTopics checks on an I/O
 * thread whether loyalty is enabled and, back on the main thread, removes the loyalty FAQ topic
 * when loyalty is off or the check fails, then attaches the adapter. Taps are routed by topic type
 * to a web page, live chat or HelpSubTopicActivity.
 */
package com.dornemex.consumer.ui.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils;
import com.dornemex.core.data.enums.ServiceType;

import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Top-level help menu. The topics depend on the service type (forced to DORTEDOR when isSumo is
 * set), the country, whether live chat is on and whether loyalty is on.
 */
public class HelpTabFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerViewAdapter.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.image)
    ImageView helpImage;

    private TrackManager trackManager = new TrackManager();
    private static final String EXTRA_IS_SUMO = "EXTRA_IS_SUMO";
    private final TabTopicAdapter topicAdapter = new TabTopicAdapter();

    public static HelpTabFragment newInstance() {
        return new HelpTabFragment();
    }

    /**
     * The flag goes into the fragment arguments; the no-argument newInstance sets no arguments,
     * which onViewCreated reads as false.
     */
    public static HelpTabFragment newInstance(boolean isSumo) {
        HelpTabFragment SumoHelpFragment = new HelpTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_SUMO, isSumo);
        SumoHelpFragment.setArguments(bundle);
        return SumoHelpFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        getToolbarView().reset();
        getToolbarView().setToolbarTitle(R.string.how_can_we_help_you, true);
        getToolbarView().showToolbarSearchActionIcon(this);
        getToolbarView().show();
        boolean isSumo = false;
        if(getArguments()!=null) {
             isSumo = getArguments().getBoolean(EXTRA_IS_SUMO, false);
        }
        // In sumo mode the topics are built for DORTEDOR, while the analytics in onResume still
        // report the session's service type.
        ServiceType currentServiceType = isSumo ? ServiceType.DORTEDOR : Session.getInstance().getCurrentServiceType();
        List<HelpTopic> topicList = HelpUtils.getHelpTopicList(getActivity(), currentServiceType, Session.getInstance().getCurrentCountryCode());
        // The filter collects into a new list, so the later in-place loyalty removal works on that
        // list rather than on the one HelpUtils returned.
        if (!LiveChatUtils.isLiveChatEnabled()) {
            topicList = StreamSupport.stream(topicList)
                    .filter(topic -> isDisplayable(topic))
                    .collect(Collectors.toList());
        }

        // Sumo takes precedence over laundry; when neither applies, the image from the layout is
        // left unchanged.
        if(isSumo) {
            helpImage.setImageResource(R.drawable.people);
        } else if (Session.getInstance().isLaundry()) {
            helpImage.setImageResource(R.drawable.laundry_concierge_fee);
        }

        loadTopics(topicList);
    }

    // Hides the live chat cell (type 12) when live chat is disabled
    private static boolean isDisplayable(HelpTopic topic) {
        // A topic is dropped only when its type is non-zero and equals HELP_TYPE_LIVE_CHAT.
        return topic.getType() == 0 ||
                topic.getType() != HelpTopic.HELP_TYPE_LIVE_CHAT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the tab logs another screen view.
        AnalyticsHandler.getInstance().trackScreenContactUs(Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onClick(View view) {
        // Fired by the toolbar search icon registered in onViewCreated.
        startActivity(HelpSearchActivity.newIntent(getActivity()));
    }

    @Override
    public void onClick(int position) {
        // Rows exist only after showTopics has attached the adapter, so position refers to the
        // filtered list.
        HelpTopic item = (HelpTopic) topicAdapter.getItem(position);
        if (item.getType() == HelpTopic.HELP_TYPE_WEB_URL) {

            // Web topics open in WebActivity with the laundry string as the title and the topic's
            // own URL.
            startActivity(WebActivity.createIntent(getContext()
                    , getString(R.string.laundry)
                    , item.getWebUrl()
                    , Session.getInstance().getCurrentCountryCode()));
        } else if (HelpTopic.HELP_TYPE_LIVE_CHAT == item.getType()) {
            // When isSafe() is false, nothing is tracked and live chat does not start.
            if (!isSafe()) {
                return;
            }

            AnalyticsHandler.getInstance().trackLiveChat("Contact Us Page", "Live Chat Icon", Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());

            // The second event goes through TrackManager, and its label is built from the service
            // type value: a value X gives "X Homepage".
            PropertyData data = new PropertyData();
            data.putCategory("Top Navigation Bar");
            data.putLabel(String.format("%s Homepage", getSession().getCurrentServiceType().getValue()));
            trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Live Chat", data);

            LiveChatUtils.startLiveChatActivity(getContext());
        } else {
            // Every other type opens the sub-topic screen with search shown, through the
            // two-argument newIntent.
            startActivity(HelpSubTopicActivity.newIntent(getActivity(), item));
        }
    }

    /**
     * Rows use item_help and are bound through TopicHolder; positions whose item is null are left
     * unbound.
     */
    class TabTopicAdapter extends BaseRecyclerViewAdapter {

        private TabTopicAdapter() {}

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

    /**
     * bind writes the topic text into the label; Butter Knife binds the icon view alongside it.
     */
    public static class TopicHolder extends BaseRecyclerViewHolder<HelpTopic> {

        @BindView(R.id.label)
        TextView labelTextView;
        @BindView(R.id.icon)
        ImageView icon;

        TopicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(HelpTopic item) {
            labelTextView.setText(item.getTopicText());
        }

    }

    /**
     * The menu stays empty until the loyalty lookup succeeds or fails. Observing on the main
     * thread lets both callbacks touch the adapter and views.
     */
    private void loadTopics(final List<HelpTopic> topics) {

        Repository.getInstance().getLoyaltyServiceEnable(getSession().getCurrentCountryCode(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean enable) {
                        if (!enable) {
                            removeLoyaltyFaq(topics);
                        }
                        showTopics(topics);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed lookup is treated like loyalty being off, so the FAQ entry is
                        // hidden on error.
                        removeLoyaltyFaq(topics);
                        showTopics(topics);
                    }
                });

    }

    private void removeLoyaltyFaq(List<HelpTopic> topics) {
        // An explicit iterator lets matching topics be removed while looping. Every topic whose
        // resource name is loyalty_faq is removed, changing the caller's list in place.
        for (Iterator<HelpTopic> it = topics.iterator(); it.hasNext(); ) {
            HelpTopic topic = it.next();
            if (topic.getTopicResName().equals("loyalty_faq")) {
                it.remove();
            }
        }
    }

    private void showTopics(List<HelpTopic> topics) {
        // Both loyalty callbacks call this, and it is the only place the list is attached to the
        // recycler view.
        topicAdapter.setItems(topics);
        topicAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicAdapter);
    }

}
