/*
 * Shows one help sub-topic as a list of a title row, its article rows and its question inputs,
 * then sends the answers as a contact-us message. The static builders pack the topic and country
 * code into intent extras, and onCreate reads them back before fetching the country list.
 * populateList runs after that fetch so a preselected country spinner can be added, and it leaves
 * spinner questions out if the fetch fails. Holders write typed answers and errors into shared
 * HelpListItem objects, which onSubmitClick validates and turns into a bracketed text body. The
 * response listener then opens a confirmation screen or shows an alert.
 */
package com.dornemex.consumer.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.MessageActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.ContactUsResponse;
import com.dornemex.core.data.model.Country;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.google.guava.compact.base.Optional;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * This is the activity that is here to display selected help topic.
 */
public class HelpArticleActivity extends BaseActivity {

    private static final String TAG = HelpArticleActivity.class.getSimpleName();

    /**
     * Intent extra keys written by newIntent and read back in getBundleData; only the
     * event-location key is optional, and it falls back to a default.
     */
    private static final String EXTRA_TOPIC_ANALYTIC_TAG = "EXTRA_TOPIC_ANALYTIC_TAG";
    private static final String EXTRA_SUB_TOPIC = "EXTRA_SUB_TOPIC";
    private static final String EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE";
    private static final String EXTRA_EVENT_LOCATION = "EXTRA_EVENT_LOCATION";

    /**
     * View-type ids returned by getItemViewType and switched on in createViewHolderForType. They
     * are distinct from question input types: a name question (input type 3) gets view type 5,
     * which gives a plain text row.
     */
    private static final int ITEM_TYPE_TITLE = 0;
    private static final int ITEM_TYPE_ARTICLE = 1;
    private static final int ITEM_TYPE_QUESTION_SPINNER = 2;
    private static final int ITEM_TYPE_QUESTION_EMAIL = 3;
    private static final int ITEM_TYPE_ORDER_ID = 4;
    private static final int ITEM_TYPE_QUESTION = 5;

    // Question input types
    private static final int INPUT_TYPE_SPINNER = 0;
    /**
     * Any input type not listed here falls into the default branches: free text that is required
     * unless optional and that is appended to the message body.
     */
    private static final int INPUT_TYPE_EMAIL = 2;
    private static final int INPUT_TYPE_NAME = 3;
    private static final int INPUT_TYPE_ORDER = 4;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.submit_btn)
    Button submitBtn;

    /**
     * Both come from the launching intent; eventLocation is only reported to analytics, and only
     * for delivery-area submissions.
     */
    private String analyticTag;
    private String eventLocation;
    /**
     * The sub-topic being shown; when it is null, onCreate finishes at once.
     */
    private HelpTopic topic;

    /**
     * Created with the activity so onSubmitClick reads the same items the holders write answers
     * into.
     */
    final HelpItemAdapter adapter = new HelpItemAdapter();
    /**
     * Comes from the intent; a spinner selection overrides it only for the message being sent,
     * never this field.
     */
    private String countryCode;
    /**
     * Set in onCreate when the topic text matches the delivery-areas string; it turns on
     * address-update analytics and the alternate confirmation screen.
     */
    private boolean isDeliveryAreaUpdate = false;

    /**
     * Confirmation texts used by the response listener; thanksWithName is a format string that
     * takes the user's name.
     */
    @BindString(R.string.well_be_in_touch_soon)
    String beInTouchSoon;
    @BindString(R.string.thank_you)
    String thankYou;
    @BindString(R.string.thanks_with_name)
    String thanksWithName;
    @BindString(R.string.weve_received_your_message)
    String weveReceivedYourMessage;
    @BindString(R.string.youll_receive_email)
    String youllReceiveEmail;


    /**
     * Searches the groceries help topics, two levels deep, for the first sub-topic whose text
     * equals the delivery-areas string ignoring case, and returns an intent for it with a fixed
     * event location. Sub-topics are looked up with the session's current country code, while the
     * given countryCode only goes into the intent. Returns null when the context is null or no
     * sub-topic matches.
     */
    @Nullable
    public static Intent newIntentForUpdateDeliveryArea(Context context, String countryCode) {
        if (context == null) {
            return null;
        }
        HelpTopic deliveryTopic = null;
        String topicText = context.getString(R.string.contact_us_delivery_areas_updates);
        List<HelpTopic> topicList = HelpUtils.getHelpTopicList(context, ServiceType.GROCERIES);
        for (HelpTopic topic : topicList) {
            // Stops the outer loop once the inner loop has found a match.
            if (deliveryTopic != null) {
                break;
            }
            List<HelpTopic> subTopics = topic.getSubTopics(Session.getInstance().getCurrentCountryCode());
            // Topics with no sub-topics for the session's country are passed over.
            if (subTopics == null || subTopics.isEmpty()) {
                continue;
            }
            for (HelpTopic subTopic : subTopics) {
                if (topicText.equalsIgnoreCase(subTopic.getTopicText())) {
                    deliveryTopic = subTopic;
                    break;
                }
            }
        }
        if (deliveryTopic == null) {
            return null;
        } else {
            return HelpArticleActivity.newIntent(context,
                                                 deliveryTopic.getAnalyticTag(),
                                                 deliveryTopic,
                                                 countryCode,
                                                 "Serviceable Address");
        }
    }

    /**
     * Adds the event location on top of the four-extra intent; with a null context the extra lands
     * on an empty intent.
     */
    public static Intent newIntent(Context context, String analyticTag, HelpTopic subTopic, String countryCode, String eventLocation) {
        final Intent newIntent = newIntent(context, analyticTag, subTopic, countryCode);
        newIntent.putExtra(EXTRA_EVENT_LOCATION, eventLocation);
        return newIntent;
    }

    /**
     * A null context yields an empty Intent rather than null, so callers such as the overload
     * above can still add extras to it.
     */
    public static Intent newIntent(Context context, String analyticTag, HelpTopic subTopic, String countryCode) {
        if (context == null) {
            return new Intent();
        }
        final Intent intent = new Intent(context, HelpArticleActivity.class);
        intent.putExtra(EXTRA_TOPIC_ANALYTIC_TAG, analyticTag);
        intent.putExtra(EXTRA_SUB_TOPIC, subTopic);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_content);

        // Views and string resources must be bound before anything below touches recyclerView,
        // submitBtn or the bound strings.
        ButterKnife.bind(this);

        getBundleData();

        // Without a topic there is nothing to render, so the screen closes instead of showing an
        // empty list.
        if (topic == null) {
            finish();
            return;
        }

        // An empty topic title falls back to a generic heading.
        if (TextUtils.isEmpty(topic.getTopicTitle())) {
            getToolbarView().setToolbarTitle(R.string.how_can_we_help_you);
        } else {
            getToolbarView().setToolbarTitle(topic.getTopicTitle());
        }
        getToolbarView().showUpButton();

        isDeliveryAreaUpdate = isDeliveryAreaTopic(getApplicationContext(), topic);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts empty; rows only appear once the country fetch ends and calls
        // populateList.
        recyclerView.setAdapter(adapter);

        // Dismissed at the end of populateList, which both the success and the error callbacks
        // call.
        showLoadingDialog();
        // Results are moved to the main thread because the callbacks build the list and touch
        // views.
        ApplicationEx.getInstance().getNetworkService()
                .getCountryService()
                .fetchCountries()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Country>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                        // The list is still built on failure, but with no adapter every spinner
                        // question is left out.
                        populateList(null, 0);
                    }

                    @Override
                    public void onNext(List<Country> countries) {
                        onCountriesLoaded(countries);
                    }

                    // Preselects the country matching the intent's country code. If the code is
                    // unknown or no country matches, position stays 0 and the first country is
                    // shown. For example, countries [A, B, C] with a code matching B give position
                    // 1.
                    private void onCountriesLoaded(List<Country> countries) {
                        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter(HelpArticleActivity.this, countries);
                        CountryUtils.CountryData countryData = com.dornemex.consumer.util.CountryUtils.fromCountryCode(countryCode);
                        int position = 0;
                        if (countryData != null) {
                            for (int i = 0; i < countries.size(); i++) {
                                if (countries.get(i).getCountryCode().equalsIgnoreCase(countryData.getCountryCode())) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        populateList(countrySpinnerAdapter, position);
                    }
                });
    }


    /**
     * Copies the intent extras into fields; only the event location has a default, so a missing
     * topic extra leaves topic null.
     */
    @Override
    public void getBundleData() {
        analyticTag = getIntent().getStringExtra(EXTRA_TOPIC_ANALYTIC_TAG);
        topic = getIntent().getParcelableExtra(EXTRA_SUB_TOPIC);
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        if (getIntent().hasExtra(EXTRA_EVENT_LOCATION)) {
            eventLocation = getIntent().getStringExtra(EXTRA_EVENT_LOCATION);
        } else {
            eventLocation = "Contact Us";
        }
    }

    /**
     * Case-insensitive match of the topic text against the localized delivery-areas string.
     */
    private boolean isDeliveryAreaTopic(Context context, HelpTopic topic) {
        String deliveryArea = context.getString(R.string.contact_us_delivery_areas_updates);
        return deliveryArea.equalsIgnoreCase(topic.getTopicText());
    }

    /**
     * Builds the rows in display order: the topic text as the title row, then each article, then
     * each question. The submit button is shown only when the topic has questions. A spinner
     * question is kept only when a countries adapter exists, and it gets the preselected position;
     * every other question becomes an input row.
     */
    private void populateList(CountrySpinnerAdapter countrySpinnerAdapter, int position) {
        // Returns early when the topic or the bound list view is missing.
        if (topic == null || recyclerView == null) {
            return;
        }
        final List<HelpListItem> listItems = new ArrayList<>();

        listItems.add(new HelpListItem(topic.getTopicText()));
        if (topic.getArticles() != null && !topic.getArticles().isEmpty()) {
            for (HelpTopic.Article article : topic.getArticles()) {
                listItems.add(new HelpListItem(article));
            }
        }
        if (topic.getQuestions() != null && !topic.getQuestions().isEmpty()) {
            submitBtn.setVisibility(View.VISIBLE);
            for (HelpTopic.Question question : topic.getQuestions()) {
                switch (question.getInputType()) {
                    case INPUT_TYPE_SPINNER:
                        if (countrySpinnerAdapter == null) {
                            // continue moves on to the next question, so the spinner row is simply
                            // not added.
                            continue;
                        } else {
                            listItems.add(new HelpListItem(question, countrySpinnerAdapter, position));
                        }
                        break;
                    default:
                        listItems.add(new HelpListItem(question));
                        break;
                }
            }
        }

        adapter.setItems(listItems);
        adapter.notifyDataSetChanged();

        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topic != null) {
            // Reports a help screen view on every resume, using the session's service type and
            // country rather than the intent's country code.
            AnalyticsHandler.getInstance().trackScreenHelp(Session.getInstance().getCurrentServiceType(),
                    Session.getInstance().getCurrentCountryCode(),
                    topic.getAnalyticTag());
        }
    }

    /**
     * Validates every question row and collects name, email and country separately, putting every
     * other non-empty answer into the message body. On any error it refreshes the list so the
     * errors show and scrolls to the first bad row; otherwise it appends device details and sends
     * the message.
     */
    @OnClick(R.id.submit_btn)
    void onSubmitClick() {
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        UIUtils.hideKeyboard(this);

        // Copies the list but shares its HelpListItem objects, so the errors set below are the
        // ones the holders display.
        List<HelpListItem> listItems = new ArrayList<>(adapter.getItems());
        // A local copy, so a spinner selection changes only this submission's country.
        String countryCode = this.countryCode;

        final StringBuilder stringBuilder = new StringBuilder();
        String name = "";
        String email = "";
        boolean isValid = true;
        int firstErrorIndex = -1;
        for (int index = 0, size = listItems.size(); index < size; index++) {
            final HelpListItem listItem = listItems.get(index);
            // Clears the previous attempt's error before checking again; title and article rows
            // have no question and are skipped.
            listItem.setError(null);
            HelpTopic.Question question = listItem.getQuestion();
            if (question == null) {
                continue;
            }
            switch (question.getInputType()) {
                case INPUT_TYPE_NAME:
                    // Name and email go to their own request parameters, not the body; if several
                    // such questions exist, the last one wins.
                    name = listItem.getText();
                    if (!question.isOptional() && TextUtils.isEmpty(name)) {
                        listItem.setError(getString(R.string.error_empty_name));
                        // Keeps the lowest failing index: errors at rows 3 and 5 leave
                        // firstErrorIndex at 3.
                        firstErrorIndex = firstErrorIndex == -1 ? index : firstErrorIndex;
                        isValid = false;
                    }
                    break;
                case INPUT_TYPE_EMAIL:
                    email = listItem.getText();
                    if (!question.isOptional()) {
                        if (TextUtils.isEmpty(email)) {
                            listItem.setError(getString(R.string.error_email_is_required));
                            firstErrorIndex = firstErrorIndex == -1 ? index : firstErrorIndex;
                            isValid = false;
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            listItem.setError(getString(R.string.error_email_is_not_valid));
                            firstErrorIndex = firstErrorIndex == -1 ? index : firstErrorIndex;
                            isValid = false;
                        }
                    }
                    break;
                case INPUT_TYPE_SPINNER:
                    // Maps the selected country name back to its code; when no country matches,
                    // the intent's code is kept.
                    Optional<CountryUtils.CountryData> countryData = com.dornemex.consumer.util.CountryUtils.fromCountryName(listItem.getText());
                    if (countryData.isPresent()) {
                        countryCode = countryData.get().getCountryCode();
                    }
                    break;
                default:
                    // Empty optional answers are left out of the body; non-empty answers are
                    // labelled with the string of the question's tag resource.
                    if (TextUtils.isEmpty(listItem.getText())) {
                        if (!question.isOptional()) {
                            listItem.setError(getString(R.string.error_empty_input, question.getQuestionText()));
                            firstErrorIndex = firstErrorIndex == -1 ? index : firstErrorIndex;
                            isValid = false;
                        }
                    } else {
                        appendField(stringBuilder, getString(question.getQuestionTag()), listItem.getText());
                    }
                    break;
            }
        }
        // Rebinding makes each holder show its item's error; firstErrorIndex is a valid adapter
        // position because the copy kept the order.
        if (!isValid) {
            adapter.setItems(listItems);
            adapter.notifyDataSetChanged();

            recyclerView.smoothScrollToPosition(firstErrorIndex);
            return;
        }
        // At this point the body holds only the answers, since device fields are appended
        // afterwards.
        if (isDeliveryAreaUpdate) {
            AnalyticsHandler.getInstance().trackAddressUpdateFormSubmission(stringBuilder.toString(),
                    eventLocation, name, email, countryCode);
        }
        final HelpTopic originTopic = topic;
        ServiceType serviceType = session.getCurrentServiceType();
        // Falls back to groceries when the session has no usable service type.
        if (serviceType == null || serviceType == ServiceType.NONE) {
            serviceType = ServiceType.GROCERIES;
        }
        // Country and device details come after the answers, so they always close the body.
        appendField(stringBuilder, "Country", countryCode);
        appendField(stringBuilder, "App Version", "3.5.0.1");
        appendField(stringBuilder, "OS Version", "Android " + Utils.getOsVersion());
        appendField(stringBuilder, "Device", Utils.getDeviceName());

        showLoadingDialog();
        LogUtils.d(TAG, "zendesk request params = " + stringBuilder.toString());
        ApplicationEx.getInstance().getNetworkService().sendContactUsMessage(name,
                email,
                originTopic.getTopicText(),
                stringBuilder.toString(),
                countryCode,
                serviceType, responseListener);
    }

    /**
     * Formats one body entry with the English locale: key Country and value FR give "[Country: FR]
     * \r\n ", and a null value prints as null.
     */
    private void appendField(StringBuilder stringBuilder, String key, String value) {
        stringBuilder.append(String.format(Locale.ENGLISH, "[%s: %s] \r\n ", key, value));
    }

    /**
     * Handles the contact-us reply; both outcomes dismiss the loading dialog shown by
     * onSubmitClick.
     */
    private final NetworkResponseListener<ContactUsResponse> responseListener = new NetworkResponseListener<ContactUsResponse>() {
        @Override
        public void handleResponse(HashMap method, ContactUsResponse response, Bundle payload) {
            handleContactResponse(method, response, payload);
        }

        // Does nothing once the activity is finishing. Otherwise it opens the confirmation screen
        // and closes this one. Delivery-area updates get their own illustration, a thank-you that
        // names the signed-in user when a name is known, and the email notice.
        public void handleContactResponse(HashMap<String, String> parameters, ContactUsResponse responseObject, Bundle payload) {
            if (HelpArticleActivity.this.isFinishing()) {
                return;
            }
            HelpArticleActivity.this.dismissLoadingDialog();
            String toastMessage = weveReceivedYourMessage;
            int drawableResId = R.drawable.illustration_confirmed;
            String detail = beInTouchSoon;
            if (isDeliveryAreaUpdate) {
                drawableResId = R.drawable.update_delivery_area_confirmed;
                UserDetails user = Session.getInstance().getUser();
                String name = user != null ? user.getName() : null;
                toastMessage = !TextUtils.isEmpty(name) ? String.format(thanksWithName, name) : thankYou;
                detail = youllReceiveEmail;
            }
            Intent intent = MessageActivity.buildIntent(HelpArticleActivity.this, drawableResId, toastMessage, detail);
            startActivity(intent);
            HelpArticleActivity.this.finish();
        }

        @Override
        public void onError(HBError hbError) {
            // Leaves the form and its answers in place so the user can submit again.
            DialogUtils.showAlertDialog(HelpArticleActivity.this, getString(R.string.contact_us_failed_message));
            HelpArticleActivity.this.dismissLoadingDialog();
        }

    };


    /**
     * Chooses a row layout from each item's view type and hands the item to the matching holder's
     * bindItem.
     */
    static class HelpItemAdapter extends BaseRecyclerViewAdapter {

        /**
         * Any other view type, including ITEM_TYPE_QUESTION, gets the plain text input layout;
         * email and order questions share QuestionHolder but each has its own layout.
         */
        public BaseRecyclerViewHolder createViewHolderForType(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_TITLE) {
                return TitleHolder.createHolder(parent);
            } else if (viewType == ITEM_TYPE_ARTICLE) {
                return ContentHolder.createHolder(parent);
            } else if (viewType == ITEM_TYPE_QUESTION_SPINNER) {
                return SpinnerQuestionHolder.createSpinnerHolder(parent);
            } else if (viewType == ITEM_TYPE_QUESTION_EMAIL) {
                return QuestionHolder.createEmailHolder(parent);
            } else if (viewType == ITEM_TYPE_ORDER_ID) {
                return QuestionHolder.createOrderHolder(parent);
            } else {
                return QuestionHolder.createTextHolder(parent);
            }
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolderForType(parent, viewType);
        }

        @Override
        public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
            final HelpListItem listItem = (HelpListItem) getItem(position);
            if (viewHolder instanceof TitleHolder) {
                ((TitleHolder) viewHolder).bindItem(listItem);
            } else if (viewHolder instanceof ContentHolder) {
                ((ContentHolder) viewHolder).bindItem(listItem);
            } else if (viewHolder instanceof SpinnerQuestionHolder) {
                ((SpinnerQuestionHolder) viewHolder).bindItem(listItem);
            } else if (viewHolder instanceof QuestionHolder) {
                ((QuestionHolder) viewHolder).bindItem(listItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            final HelpListItem listItem = (HelpListItem) getItem(position);
            if (!TextUtils.isEmpty(listItem.getTitle())) {
                return ITEM_TYPE_TITLE;
            } else if (listItem.getArticle() != null) {
                return ITEM_TYPE_ARTICLE;
            } else if (listItem.getQuestion() == null) {
                return ITEM_TYPE_TITLE;
            } else {
                if (listItem.getQuestion().getInputType() == INPUT_TYPE_SPINNER) {
                    return ITEM_TYPE_QUESTION_SPINNER;
                } else if (listItem.getQuestion().getInputType() == INPUT_TYPE_EMAIL) {
                    return ITEM_TYPE_QUESTION_EMAIL;
                } else if (listItem.getQuestion().getInputType() == INPUT_TYPE_ORDER) {
                    return ITEM_TYPE_ORDER_ID;
                } else {
                    return ITEM_TYPE_QUESTION;
                }
            }
        }
    }

    /**
     * Backing model for one row. Each constructor sets exactly one of title, article or question;
     * text and error hold the user's answer and its validation message, and they outlive the
     * holders that display them.
     */
    static final class HelpListItem {
        String title;
        HelpTopic.Article article;
        HelpTopic.Question question;
        String error;

        String text;
        /**
         * Used only by spinner question rows; the position is updated as the user picks a country.
         */
        int spinnerPosition;
        HelpArticleActivity.CountrySpinnerAdapter spinnerAdapter;

        public HelpListItem(String title) {
            this.title = title;
            this.article = null;
            this.question = null;
        }

        public HelpListItem(HelpTopic.Article article) {
            this.title = null;
            this.article = article;
            this.question = null;
        }

        public HelpListItem(HelpTopic.Question question) {
            this.title = null;
            this.article = null;
            this.question = question;
        }

        public HelpListItem(HelpTopic.Question question, HelpArticleActivity.CountrySpinnerAdapter adapter, int spinnerPosition) {
            this.title = null;
            this.article = null;
            this.spinnerPosition = spinnerPosition;
            this.spinnerAdapter = adapter;
            this.question = question;
        }

        public String getTitle() {
            return title;
        }

        public HelpTopic.Article getArticle() {
            return article;
        }

        public HelpTopic.Question getQuestion() {
            return question;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Shows each country by the name the device locale gives its code, so code DE with English as
     * the default language shows Germany. getView and getDropDownView render the same text and
     * reuse convertView when one is given.
     */
    static class CountrySpinnerAdapter extends ArrayAdapter<Country> {
        public CountrySpinnerAdapter(Context context, List<Country> countries) {
            super(context, R.layout.item_spinner, countries);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            }
            //noinspection ConstantConditions
            ((TextView) convertView.findViewById(R.id.textView)).setText(getCountryDisplayName(getItem(position)));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            }
            //noinspection ConstantConditions
            ((TextView) convertView.findViewById(R.id.textView)).setText(getCountryDisplayName(getItem(position)));
            return convertView;
        }

        private String getCountryDisplayName(Country data) {
            // Pairs the device's language with the country's code so Locale can give the country
            // name in that language.
            Locale locale = new Locale(Locale.getDefault().getLanguage(), data.getCountryCode());
            return locale.getDisplayCountry();
        }

    }

    /**
     * Hosts the country spinner and writes each selection back into its HelpListItem.
     */
    static class SpinnerQuestionHolder extends BaseRecyclerViewHolder implements AdapterView.OnItemSelectedListener {
        @BindView(R.id.country_spinner)
        Spinner countrySpinner;

        HelpListItem item;

        public static SpinnerQuestionHolder createSpinnerHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_question_spinner, parent, false);
            return new SpinnerQuestionHolder(view);
        }

        public SpinnerQuestionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data) {
            bindItem((HelpListItem) data);
        }

        /**
         * Without an adapter the spinner stays empty and no listener is attached.
         */
        public void bindItem(HelpListItem listItem) {
            this.item = listItem;

            if (listItem.spinnerAdapter == null) {
                return;
            }
            countrySpinner.setAdapter(listItem.spinnerAdapter);
            // Restores the item's saved position so a recycled row shows the earlier choice.
            countrySpinner.setSelection(listItem.spinnerPosition);

            countrySpinner.setOnItemSelectedListener(this);
        }

        /**
         * Stores the chosen position and the country's model name; onSubmitClick later maps that
         * name back to a code.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (item == null) {
                return;
            }
            Object object = parent.getSelectedItem();
            if (object == null || !(object instanceof Country)) {
                return;
            }
            Country selectedItem = (Country) object;
            item.spinnerPosition = position;
            item.setText(selectedItem.getCountryName());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // DO nothing
        }
    }

    /**
     * Text input row whose edits flow into the bound HelpListItem through an Rx text watcher; the
     * subscription is replaced on each bind.
     */
    static class QuestionHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.input_edit_text)
        EditText editText;
        @BindView(R.id.input_edit_text_textlayout)
        TextInputLayout editTextInputLayout;

        HelpListItem item;

        Subscription subscription;

        public static QuestionHolder createEmailHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_question_email, parent, false);
            return new QuestionHolder(view);
        }

        public static QuestionHolder createOrderHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_question_order, parent, false);
            return new QuestionHolder(view);
        }

        public static QuestionHolder createTextHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_question, parent, false);
            return new QuestionHolder(view);
        }

        public QuestionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data) {
            bindItem((HelpListItem) data);
        }

        /**
         * Prefills email and name rows from the signed-in user only while the item's text is
         * empty, so typed answers are not overwritten on rebind.
         */
        public void bindItem(HelpListItem listItem) {
            this.item = listItem;
            final HelpTopic.Question question = listItem.getQuestion();
            if (question.getInputType() == INPUT_TYPE_EMAIL) {
                if (TextUtils.isEmpty(listItem.getText())) {
                    UserDetails user = Session.getInstance().getUser();
                    if (user != null) {
                        listItem.setText(user.getEmail());
                    }
                }
            }

            if (question.getInputType() == INPUT_TYPE_NAME) {
                if (TextUtils.isEmpty(listItem.getText())) {
                    UserDetails user = Session.getInstance().getUser();
                    if (user != null) {
                        listItem.setText(user.getName());
                    }
                }
            }

            editTextInputLayout.setHint(question.getQuestionText());

            // The text is set before the watcher is attached, so restoring it does not count as an
            // edit.
            editText.setText(listItem.getText());

            bindTextWatcher(editText, item);

            // Shows or clears the error stored on the item, which onSubmitClick sets.
            if (!TextUtils.isEmpty(item.getError())) {
                editTextInputLayout.setErrorEnabled(true);
                editTextInputLayout.setError(item.getError());
            } else {
                editTextInputLayout.setErrorEnabled(false);
                editTextInputLayout.setError(null);
            }
        }

        /**
         * Unsubscribes the previous watcher first, so a recycled holder stops writing into the
         * item it showed before. The item is stored as the view's tag and read back on each event.
         */
        private void bindTextWatcher(EditText editText, HelpListItem listItem) {
            releaseResources();

            editText.setTag(listItem);
            subscription = RxTextView.afterTextChangeEvents(editText)
                    .observeOn(AndroidSchedulers.mainThread())
                    .skip(1) // skip the initial event emitted on subscription
                    .subscribe(new Subscriber<TextViewAfterTextChangeEvent>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(TextViewAfterTextChangeEvent event) {
                            onTextChanged(event);
                        }

                        // Saves the new text and clears any error, so the message disappears as
                        // soon as the user edits.
                        private void onTextChanged(TextViewAfterTextChangeEvent event) {
                            final Object dataObject = event.view().getTag();
                            if (dataObject == null || !(dataObject instanceof HelpListItem)) {
                                return;
                            }
                            final HelpListItem itemData = (HelpListItem) dataObject;
                            itemData.setText(event.editable().toString());
                            itemData.setError(null);
                            editTextInputLayout.setErrorEnabled(false);
                            editTextInputLayout.setError(null);
                        }

                    });

        }

        /**
         * Also drops the text subscription; bindTextWatcher relies on this before it subscribes
         * again.
         */
        @Override
        public void releaseResources() {
            super.releaseResources();
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

    /**
     * Article row; the image view is optional because the row layout may not contain it.
     */
    static class ContentHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.image)
        @Nullable
        ImageView imageView;
        @BindView(R.id.text)
        TextView textView;

        public static ContentHolder createHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_content, parent, false);
            return new ContentHolder(view);
        }

        public ContentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data) {
            bindItem((HelpListItem) data);
        }

        /**
         * Renders the article text as HTML and turns web links, email addresses, phone numbers and
         * map addresses into tappable links; empty text hides the view.
         */
        public void bindItem(HelpListItem listItem) {
            final HelpTopic.Article article = listItem.getArticle();
            final String articleText = article.getArticleText();
            if (!TextUtils.isEmpty(articleText)) {
                textView.setVisibility(View.VISIBLE);
                //noinspection deprecation
                textView.setText(Html.fromHtml(articleText));
                Linkify.addLinks(textView, Linkify.ALL);
                // Without this movement method, taps on the links would not open them.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setVisibility(View.GONE);
            }

            if (imageView == null) {
                return;
            }

            // A null or zero image value means no image; the view is then hidden and cleared so a
            // recycled row does not keep a previous picture.
            if (article.getArticleImage() != null && article.getArticleImage().intValue() != 0) {
                imageView.setVisibility(View.VISIBLE);
                ImageHandlerV2.getInstance().with(getContext())
                        .load(article.getArticleImage().intValue())
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows the topic text as the heading row of the list.
     */
    static class TitleHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.text)
        TextView textView;

        public static TitleHolder createHolder(ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_content_title, parent, false);
            return new TitleHolder(view);
        }

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data) {
            bindItem((HelpListItem) data);
        }

        public void bindItem(HelpListItem listItem) {
            textView.setText(listItem.getTitle());
        }
    }
}
