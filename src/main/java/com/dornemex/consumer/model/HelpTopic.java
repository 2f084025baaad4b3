/*
 * Models a tree of help topics. Each topic has a title, resource-backed text, a web URL and type,
 * child topics, articles and questions, and may be limited to certain countries. Topics,
 * questions, articles and resource strings are all Parcelable, so a whole subtree can be passed
 * between components. getSubTopics filters children by country through isCountrySupported and
 * caches the filtered list per country code on the parent.
 */
package com.dornemex.consumer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.consumer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpTopic implements Parcelable {

    /**
     * Help-type values 11 and 12 lie outside the input-type values 0 to 4, so the two sets never
     * collide.
     */
    public static final int HELP_TYPE_WEB_URL = 11;
    public static final int HELP_TYPE_LIVE_CHAT = 12;
    public static final int INPUT_TYPE_COUNTRY_SPINNER = 0;
    public static final int INPUT_TYPE_TEXT = 1;
    public static final int INPUT_TYPE_EMAIL = 2;
    public static final int INPUT_TYPE_NAME = 3;
    public static final int INPUT_TYPE_ORDER_NUMBER = 4;
    private String topicTitle;
    private String analyticTag;
    private ResString topicText;
    private List<HelpTopic> subTopics;
    private List<Article> articles;
    private List<Question> questions;
    private List<String> countries;
    /**
     * Per-country cache of filtered sub-topics; it is not written to the Parcel, so an unparcelled
     * topic starts with no cache and refills it on demand.
     */
    private HashMap<String, List<HelpTopic>> countrySubTopics;
    private String webUrl;
    private int type;

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other corrupts every later field.
     */
    protected HelpTopic(Parcel in) {
        topicTitle = in.readString();
        analyticTag = in.readString();
        topicText = in.readParcelable(ResString.class.getClassLoader());
        subTopics = in.createTypedArrayList(HelpTopic.CREATOR);
        articles = in.createTypedArrayList(Article.CREATOR);
        questions = in.createTypedArrayList(Question.CREATOR);
        countries = in.createStringArrayList();
        webUrl = in.readString();
        type = in.readInt();
    }

    public static final Creator<HelpTopic> CREATOR = new Creator<HelpTopic>() {
        @Override
        public HelpTopic createFromParcel(Parcel in) {
            return new HelpTopic(in);
        }

        @Override
        public HelpTopic[] newArray(int size) {
            return new HelpTopic[size];
        }
    };

    /**
     * Text comes from the ResString, so topicText must be set before this is called.
     */
    public String getTopicText() {
        return topicText.getText();
    }

    public String getTopicResName() {
        return topicText.getResName();
    }

    /**
     * Creates the cache map lazily, so a topic that is never filtered by country holds no map.
     */
    private List<HelpTopic> getCachedCountrySubTopics(String countryCode) {
        if (countrySubTopics == null) {
            countrySubTopics = new HashMap<>();
        }
        return countrySubTopics.get(countryCode);
    }

    private void cacheCountrySubTopics(String countryCode, List<HelpTopic> subTopics) {
        if (countrySubTopics == null) {
            countrySubTopics = new HashMap<>();
        }
        countrySubTopics.put(countryCode, subTopics);
    }

    public List<HelpTopic> getSubTopics() {
        return subTopics;
    }

    /**
     * Given children A with no countries, B limited to SG and C limited to MY, code "sg" yields A
     * and B, since the check uppercases the code. The result is cached under the code exactly as
     * given, so "sg" and "SG" are filtered and stored separately, and later changes to subTopics
     * are not seen.
     */
    public List<HelpTopic> getSubTopics(String countryCode) {
        if (subTopics != null && !TextUtils.isEmpty(countryCode)) {
            List<HelpTopic> countrySubTopics = getCachedCountrySubTopics(countryCode);
            if (countrySubTopics != null) return countrySubTopics;
            List<HelpTopic> supportedCountriesSubTopics = new ArrayList<>();
            for (HelpTopic topic : subTopics) {
                if (topic.isCountrySupported(countryCode)) {
                    supportedCountriesSubTopics.add(topic);
                }
            }
            cacheCountrySubTopics(countryCode, supportedCountriesSubTopics);
            return supportedCountriesSubTopics;
        }
        // With no children or an empty country code, the unfiltered list is returned, which may be
        // null.
        return subTopics;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<String> getCountries() {
        return countries;
    }

    public String getAnalyticTag() {
        return analyticTag;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * An empty or missing country list makes the topic available everywhere, and an empty code
     * also passes.
     */
    public boolean isCountrySupported(String countryCode) {
        if (countries == null || countries.isEmpty() || TextUtils.isEmpty(countryCode)) {
            return true;
        }
        // The code is uppercased but the stored list is not, so countries must be held in
        // uppercase to match.
        return countries.contains(countryCode.toUpperCase());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicTitle);
        dest.writeString(analyticTag);
        dest.writeParcelable(topicText, flags);
        dest.writeTypedList(subTopics);
        dest.writeTypedList(articles);
        dest.writeTypedList(questions);
        dest.writeStringList(countries);
        dest.writeString(webUrl);
        dest.writeInt(type);
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * A form question: its resource-backed text, an input type and a flag marking it optional.
     */
    public static final class Question implements Parcelable {

        ResString questionText;
        int inputType;
        boolean isOptional;

        /**
         * Maps the question's string resource id to a tag resource id. Seven ids map to
         * themselves, and the preferred redelivery timeslot maps to the delivery timeslot id. Any
         * other id, or a missing text, gives R.string.message.
         */
        public int getQuestionTag() {
            if (questionText == null) {
                return R.string.message;
            }
            int mainQuestionTagId;
            switch (questionText.getResId()) {
                case R.string.company_name:
                case R.string.company_website:
                case R.string.delivery_time_slot:
                case R.string.help_coupon_code:
                case R.string.help_order_number:
                case R.string.item:
                case R.string.my_address:
                    mainQuestionTagId = questionText.getResId();
                    break;
                case R.string.preferred_redelivery_time_slot:
                    mainQuestionTagId = R.string.delivery_time_slot;
                    break;
                default:
                    mainQuestionTagId = R.string.message;
                    break;
            }
            return mainQuestionTagId;
        }

        public String getQuestionText() {
            return questionText.getText();
        }

        public int getInputType() {
            return inputType;
        }

        public boolean isOptional() {
            return isOptional;
        }

        public Question() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(questionText, flags);
            dest.writeInt(inputType);
            // The flag is stored as byte 1 or 0, and the Parcel constructor treats any non-zero
            // byte as true.
            dest.writeByte((byte) (isOptional ? 1 : 0));
        }

        protected Question(Parcel in) {
            questionText = in.readParcelable(ResString.class.getClassLoader());
            inputType = in.readInt();
            isOptional = in.readByte() != 0;
        }

        public static final Creator<Question> CREATOR = new Creator<Question>() {
            @Override
            public Question createFromParcel(Parcel in) {
                return new Question(in);
            }

            @Override
            public Question[] newArray(int size) {
                return new Question[size];
            }
        };
    }

    /**
     * Pairs a display text with a string resource id and resource name; getQuestionTag switches on
     * the id and getTopicResName exposes the name.
     */
    public static final class ResString implements Parcelable {
        String text;
        int resId;
        String resName;

        public ResString(String text, int resId, String resName) {
            this.text = text;
            this.resId = resId;
            this.resName = resName;
        }

        public int getResId() {
            return resId;
        }

        public String getText() {
            return this.text;
        }

        public String getResName() {
            return resName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeInt(this.resId);
            dest.writeString(this.resName);
        }

        /**
         * Reads text, id and name in the order writeToParcel writes them.
         */
        protected ResString(Parcel in) {
            this.text = in.readString();
            this.resId = in.readInt();
            this.resName = in.readString();
        }

        public static final Creator<ResString> CREATOR = new Creator<ResString>() {
            @Override
            public ResString createFromParcel(Parcel source) {
                return new ResString(source);
            }

            @Override
            public ResString[] newArray(int size) {
                return new ResString[size];
            }
        };
    }

    /**
     * Article text with an optional Integer image value and a list of country codes tied to that
     * image.
     */
    public static final class Article implements Parcelable {
        ResString articleText;
        Integer articleImage;
        List<String> articleImageCountries;

        public Article(ResString articleText, Integer articleImage, List<String> articleImageCountries) {
            this.articleText = articleText;
            this.articleImage = articleImage;
            this.articleImageCountries = articleImageCountries;
        }

        public String getArticleText() {
            return articleText.getText();
        }

        public Integer getArticleImage() {
            return articleImage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(articleText, flags);
            // writeValue is used for the boxed Integer, so a null image survives the Parcel round
            // trip, which writeInt would not allow.
            dest.writeValue(articleImage);
            dest.writeStringList(articleImageCountries);
        }

        protected Article(Parcel in) {
            articleText = in.readParcelable(ResString.class.getClassLoader());
            // Read back with readValue and a cast, matching the writeValue call in writeToParcel.
            articleImage = (Integer) in.readValue(Integer.class.getClassLoader());
            articleImageCountries = in.createStringArrayList();
        }

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(Parcel in) {
                return new Article(in);
            }

            @Override
            public Article[] newArray(int size) {
                return new Article[size];
            }
        };
    }
}
