/*
 * Loads help topics for a service type from bundled raw JSON resources, turns them into HelpTopic
 * trees, and opens help screens for a requested topic or sub-topic. getHelpTopicList picks the raw
 * file by service type, reads it whole and parses it with a Gson whose deserializers resolve
 * string and drawable resource names, filter topics by country, and follow string entries that
 * name further raw files. The Gson is memoized in static fields keyed by country code, and the
 * deserializers call back into createGson for nested elements, so they reuse that instance while
 * it stays cached. After parsing, each sub-topic is given its parent topic's text as its title.
 */
package com.dornemex.consumer.ui.help;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.consumer.R;
import com.dornemex.consumer.model.HelpTopic;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class HelpUtils {

    /**
     * Resource names that callers can pass to getHelpTopic or showHelpActivity, which compare them
     * case-insensitively with each topic's res name.
     */
    public static final String TOPIC_ABOUT = "about_topic";
    public static final String TOPIC_ABOUT_SUB_TOPIC_GET_IN_TOUCH = "about_topic_4";

    public static final String DELIVERY_TOPIC_RES_NAME = "delivery_topic";
    public static final String DELIVERY_SUB_TOPIC_DELIVERY_COST = "delivery_topic_5";

    public static final String PAYMENTS_TOPIC_RES_NAME = "payments_topic";
    public static final String PAYMENTS_SUB_TOPIC_SAME_PRICE = "payments_topic_1";
    public static final String CONCIERGE_SUB_TOPIC_RES_NAME = "payments_topic_4";
    public static final String FOOD_CONCIERGE_SUB_TOPIC_RES_NAME = "help_food_payments_concierge_fee";
    public static final String TOPIC_FRESH_MATCH_PRICE = "help_fresh_match_price_title";
    public static final String TOPIC_FRESH_STORE = "help_fresh_store";
    public static final String LOYALTY_FAQ = "loyalty_faq";

    /**
     * Memoized Gson and the country code it was built for; createGson reuses the instance only
     * while a later call asks for the same non-null code, and the two-argument getHelpTopicList
     * passes this cached code along.
     */
    private static Gson gson;
    private static String cachedCountryCode;

    /**
     * Uses the country code of the last Gson built; before any build that is null, which
     * createGson treats as a cache miss, so it builds a Gson for a null country.
     */
    public static List<HelpTopic> getHelpTopicList(Context context, ServiceType serviceType) {
        return getHelpTopicList(context, serviceType, cachedCountryCode);
    }

    /**
     * Returns an empty list for a null context or when reading the raw file throws IOException;
     * otherwise returns the parsed top-level topics, already filtered to those whose
     * isCountrySupported accepts the country code.
     */
    public static List<HelpTopic> getHelpTopicList(Context context, ServiceType serviceType, String countryCode) {
        if (context == null) return Collections.emptyList();
        try {
            InputStream inputStream = context.getResources().openRawResource(getRawResId(serviceType));
            // Reads the resource in a single read into a buffer sized by available() and decodes
            // it with the default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            inputStream.close();

            Type listType = new TypeToken<List<HelpTopic>>() {
            }.getType();
            // Parsing as List<HelpTopic> sends the top-level array through TopicListDeserializer,
            // which does the country filtering.
            List<HelpTopic> result = createGson(context, countryCode).fromJson(json, listType);
            propagateTopicTitles(result);
            return result;
        } catch (IOException ex) {
            return Collections.emptyList();
        }
    }

    /**
     * Sets each direct sub-topic's title to its parent's topic text, one level deep only; deeper
     * levels get titles only when their list is loaded from a raw file by TopicListDeserializer.
     */
    private static void propagateTopicTitles(List<HelpTopic> result) {
        for (HelpTopic topic : result) {
            List<HelpTopic> subTopics = topic.getSubTopics();
            if (subTopics != null) {
                for (HelpTopic subTopic : subTopics) {
                    subTopic.setTopicTitle(topic.getTopicText());
                }
            }
        }
    }

    /**
     * Rereads and parses the help file on each call, then returns the first top-level topic whose
     * res name matches resName ignoring case; returns null for a null context, an empty name or no
     * match, and does not search sub-topics.
     */
    @Nullable
    public static HelpTopic getHelpTopic(Context context, ServiceType serviceType, String resName) {
        if (context == null || TextUtils.isEmpty(resName)) {
            return null;
        } else {
            List<HelpTopic> topicList = getHelpTopicList(context, serviceType);
            if (topicList.isEmpty()) return null;
            Optional<HelpTopic> optionalHelpTopic = StreamSupport.stream(topicList).filter
                    (helpTopic -> isSameResName(resName, helpTopic)).findFirst();
            return optionalHelpTopic.isPresent() ? optionalHelpTopic.get(): null;
        }
    }

    private static boolean isSameResName(String resName, HelpTopic helpTopic) {
        return resName.equalsIgnoreCase(helpTopic.getTopicResName());
    }

    /**
     * Any service type other than laundry, food and dortedor falls back to the general help file. A
     * null service type throws on the equals call.
     */
    @RawRes
    private static int getRawResId(ServiceType serviceType) {
        if (serviceType == ServiceType.LAUNDRY) {
            return R.raw.help_laundry;
        } else if (serviceType.equals(ServiceType.FOOD)) {
            return R.raw.help_food;
        } else if (serviceType.equals(ServiceType.DORTEDOR)) {
            return R.raw.help_sumo;
        } else {
            return R.raw.help;
        }
    }

    /**
     * Returns the cached Gson when it was built for an equal, non-null country code; otherwise
     * builds a new one with the three deserializers and replaces both static fields, so callers
     * that alternate between countries rebuild it each time.
     */
    private static Gson createGson(Context context, String countryCode) {
        if (gson != null && cachedCountryCode != null && cachedCountryCode.equals(countryCode)) {
            return gson;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();

        //custom deserializer
        Type listType = new TypeToken<List<HelpTopic>>() {
        }.getType();
        // Registered for List<HelpTopic>, so it handles both the top-level list and every field of
        // that declared type inside a topic.
        gsonBuilder.registerTypeAdapter(listType, new TopicListDeserializer(context, countryCode));
        gsonBuilder.registerTypeAdapter(HelpTopic.ResString.class, new ResStringDeserializer(context));
        gsonBuilder.registerTypeAdapter(HelpTopic.Article.class, new ArticleDeserializer(context, countryCode));

        // Deserializers that call createGson with this code during parsing get back the instance
        // cached here instead of building another.
        cachedCountryCode = countryCode;
        return (gson = gsonBuilder.create());
    }

    /**
     * Turns a JSON topic list into HelpTopic objects for one country. An array is parsed element
     * by element, and only topics whose isCountrySupported accepts the code are kept. A plain
     * string instead names a raw resource holding another topic list, which is loaded and parsed
     * with the same type, so its arrays are filtered the same way.
     */
    static class TopicListDeserializer implements JsonDeserializer {

        final Resources resources;
        final String packageName;
        private String countryCode;
        private Context appContext;

        private TopicListDeserializer(Context context, String countryCode) {
            this.appContext = context;
            this.resources = context.getResources();
            this.packageName = context.getPackageName();
            this.countryCode = countryCode;
        }

        @Override
        public List<HelpTopic> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<HelpTopic> result = new ArrayList<>();
            if (json.isJsonArray()) {
                JsonArray jsonArray = json.getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is parsed through createGson, so its ResString, Article and
                    // nested list fields go through the registered deserializers.
                    HelpTopic topic = createGson(appContext, countryCode).fromJson(jsonArray.get(i), HelpTopic.class);
                    if (topic.isCountrySupported(countryCode)) {
                        result.add(topic);
                    }
                }
                return result;
            } else {
                // The string is looked up by name as a raw resource id through Utils; that file's
                // content is then parsed recursively, and an IOException while reading it gives an
                // empty list.
                final String originalTopicResName = json.getAsString();
                int topicResId = Utils.getRawIDByResourceIdName(resources, packageName, originalTopicResName);
                try {
                    InputStream inputStream = resources.openRawResource(topicResId);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    String subJson = new String(buffer);
                    inputStream.close();
                    List<HelpTopic> subTopicList = createGson(appContext, countryCode).fromJson(subJson, typeOfT);
                    // Loaded lists get their sub-topics' titles here, since getHelpTopicList only
                    // does this for the top level.
                    propagateTopicTitles(subTopicList);
                    return subTopicList;
                } catch (IOException ex) {
                    return Collections.emptyList();
                }
            }
        }
    }

    /**
     * Resolves a JSON string naming a string resource into a ResString holding the localized text,
     * the resource id and the original name.
     */
    static class ResStringDeserializer implements JsonDeserializer {

        final Resources resources;
        final String packageName;

        public ResStringDeserializer(Context context) {
            this.resources = context.getResources();
            this.packageName = context.getPackageName();
        }

        @Override
        public HelpTopic.ResString deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
                JsonParseException {
            final String originalStringResName = json.getAsString();
            int stringResId = Utils.getStringIDByResourceIdName(resources, packageName, originalStringResName);
            // When the lookup gives id 0, the name itself becomes the text; for example an unknown
            // name "help_foo" yields text "help_foo" with id 0.
            return new HelpTopic.ResString(stringResId == 0 ? originalStringResName : resources.getString
                    (stringResId), stringResId, originalStringResName);
        }
    }

    /**
     * Builds an Article from an object with optional articleText, articleImage and
     * articleImageCountries keys, resolving the text the way ResStringDeserializer does and the
     * image to a drawable id that may depend on the country code.
     */
    static class ArticleDeserializer implements JsonDeserializer {

        final Resources resources;
        final String packageName;
        final String countryCode;

        public ArticleDeserializer(Context context, String countryCode) {
            this.resources = context.getResources();
            this.packageName = context.getPackageName();
            this.countryCode = countryCode;
        }

        @Override
        public HelpTopic.Article deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject articleJsonObject = json.getAsJsonObject();
            String originalStringResName = null;
            int articleImageResId = 0;
            int articleTextResId = 0;
            List<String> articleImageCountries = null;
            if (articleJsonObject.has("articleImageCountries")) {
                articleImageCountries = parseCountries(articleJsonObject.getAsJsonArray("articleImageCountries"));
            }

            if (articleJsonObject.has("articleText")) {
                originalStringResName = articleJsonObject.get("articleText").getAsString();
                articleTextResId = Utils.getStringIDByResourceIdName(resources, packageName, originalStringResName);
            }

            if (articleJsonObject.has("articleImage")) {
                // A country listed in articleImageCountries selects a per-country drawable named
                // by the image name plus "_" and the lowercased code, looked up by name; for
                // example "help_timeslot" with code "SG" gives "help_timeslot_sg". Any other case
                // sends the base name through the fixed table below.
                if (articleImageCountries != null && !articleImageCountries.isEmpty()
                        && articleImageCountries.contains(countryCode)) {
                    final String articleImageName = articleJsonObject.get("articleImage").getAsString() + "_" + countryCode.toLowerCase();
                    articleImageResId = Utils.getDrawableIDByResourceIdName(resources, packageName, articleImageName);
                } else {
                    final String articleImageName = articleJsonObject.get("articleImage").getAsString();
                    articleImageResId = getArticleImageResId(articleImageName);
                }
            }
            // Without an articleText key, the text and name are null and the id is 0; a missing
            // image, or an image id of 0, becomes a null image id.
            HelpTopic.ResString articleText = new HelpTopic.ResString(articleTextResId == 0 ? originalStringResName :
                    resources.getString(articleTextResId), articleTextResId, originalStringResName);
            return new HelpTopic.Article(articleText,
                    articleImageResId == 0 ? null : articleImageResId, articleImageCountries);
        }

        /**
         * A null array gives an empty list rather than null.
         */
        private List<String> parseCountries(JsonArray jsonArray) {
            List<String> result = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    result.add(jsonArray.get(i).getAsString());
                }
            }
            return result;
        }

        /**
         * Maps known base image names to drawable ids; any other name returns 0, which the caller
         * turns into no image.
         */
        private int getArticleImageResId(String stringResName) {
            switch (stringResName) {
                case "image_not_applied":
                    return R.drawable.image_not_applied;
                case "image_applied":
                    return R.drawable.image_applied;
                case "image_apply":
                    return R.drawable.image_apply;
                case "img_coupon_wallet":
                    return R.drawable.img_coupon_wallet;
                case "img_coupon_code":
                    return R.drawable.img_coupon_code;
                case "help_img_cancel":
                    return R.drawable.help_img_cancel;
                case "help_timeslot":
                    return R.drawable.help_timeslot;
                case "image_special_request":
                    return R.drawable.image_special_request;
                case "dortedor":
                    return R.drawable.dortedor_faq;
                case "fast_transferred":
                    return R.drawable.fast_transferred_faq;
                case "buy_reward_with_coins":
                    return R.drawable.buy_reward_with_coins;
                case "buy_from_reward_market":
                    return R.drawable.buy_from_reward_market;
                case "dialog_rewards_welcome":
                    return R.drawable.dialog_rewards_welcome;
                case "go_to_rewards":
                    return R.drawable.go_to_rewards;
                case "your_rewards":
                    return R.drawable.your_rewards;
                case "apply_reward":
                    return R.drawable.apply_reward;
                case "earn_coin_table":
                    return R.drawable.earn_coin_table;
                case "external_booking_flow_faq":
                    return R.drawable.external_booking_flow_faq;
                case "image_help_oos":
                    return R.drawable.image_help_oos;
            }
            return 0;
        }
    }

    /**
     * Looks up the topic for the session's current service type and opens the sub-topic list
     * screen for it; returns false when no topic matches.
     */
    public static boolean showHelpActivity(@NonNull Context context, @NonNull String topicResName) {
        HelpTopic topic = getHelpTopic(context, Session.getInstance().getCurrentServiceType(), topicResName);
        if (topic != null) {
            context.startActivity(HelpSubTopicActivity.newIntent(context, topic));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the topic, then the first of its sub-topics for the session's country whose res name
     * matches ignoring case, and opens the article screen with the topic's analytic tag and that
     * country code; returns false if either lookup fails.
     */
    public static boolean showHelpActivity(
            @NonNull Context context,
            @NonNull String topicResName,
            @NonNull String subTopicResName) {
        HelpTopic topic = getHelpTopic(context, Session.getInstance().getCurrentServiceType(), topicResName);
        if (topic == null) {
            return false;
        } else {
            Optional<HelpTopic> optional = StreamSupport.stream(topic.getSubTopics(
                    Session.getInstance().getCurrentCountryCode())).filter
                    (subTopic -> isSameResNameIgnoreCase(subTopicResName, subTopic)).findFirst();
            if (optional.isPresent()) {
                context.startActivity(
                        HelpArticleActivity.newIntent(
                                context,
                                topic.getAnalyticTag(),
                                optional.get(),
                                Session.getInstance().getCurrentCountryCode()));

                return true;
            } else {
                return false;
            }
        }
    }

    private static boolean isSameResNameIgnoreCase(@NonNull String resName, HelpTopic helpTopic) {
        return resName.equalsIgnoreCase(helpTopic.getTopicResName());
    }
}
