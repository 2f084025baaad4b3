package com.dornemex.core.utils.json;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton facade that routes every call to one shared converter.
 */
public class JsonUtils {

    private final static JsonUtils instance = new JsonUtils();
    /**
     * Raw type token for a string-keyed HashMap, exposed for callers that deserialize loose
     * objects.
     */
    public final static Type GSON_STRING_OBJECT_TYPE = new TypeToken<HashMap<String, Object>>() {}.getType();
    /**
     * Static and final, so every JsonUtils call shares one GsonUtils and one Gson instance.
     */
    private final static JsonConverter converter = new GsonUtils();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return instance;
    }

    /**
     * Serializes the specified object into its equivalent {@code String} representation. This method should be used
     * when the specified object is a generic type. For non-generic objects, use {@link #toJson(Object)} instead.
     *
     * @param src       the object for which Json representation is to be created
     * @param typeOfSrc The specific genericized type of src. You can obtain
     *                  this type by using the {@link com.google.gson.reflect.TypeToken} class. For example,
     *                  to get the type for {@code Collection<Foo>}, you should use:
     *                  <pre>
     *                  Type type = new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     *                  </pre>
     * @return Json representation of {@code src}.
     */
    public String toJson(Object src, Type typeOfSrc) {
        return converter.toJson(src, typeOfSrc);
    }

    /**
     * Serializes the specified object into its equivalent representation.
     *
     * @param src the object for which Json representation is to be created
     * @return Json representation of {@code src}, or {@code null} if {@code src} is {@code null}.
     */
    public String toJson(@NonNull Object src) {
        return converter.toJson(src);
    }

    /**
     * Converts &lt;{@link String} JSON String&gt; into an object of type
     * {@code clazz}. If {@code json} is {@code null} or empty, {@code null} is returned.
     *
     * @param <T>   the type of the desired object
     * @param json  The Json data being deserialized
     * @param clazz The type of the desired object
     * @return an object of type {@code clazz} from the string, or {@code null} if it cannot be parsed.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return converter.fromJson(json, clazz);
    }

    /**
     * Converts &lt;{@link String} JSON String&gt; into an object of type
     * {@code type}. If {@code json} is {@code null} or empty, {@code null} is returned.
     *
     * @param <T>  the type of the desired object
     * @param json the Json data being deserialized
     * @param type The type of the desired object
     * @return an object of type {@code type} from the string, or {@code null} if it cannot be parsed.
     */
    public <T> T fromJson(String json, Type type) {
        return converter.fromJson(json, type);
    }

    /**
     * Parses a JSON object into a string-keyed map; returns null for null or empty input or
     * malformed JSON, as fromJson does.
     */
    public Map<String, Object> toKeyValueMap(String json) {
        // The unchecked cast is needed because the Type overload erases the generic result type.
        return (Map<String, Object>) converter.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * Package-private so only this package can supply an implementation.
     */
    interface JsonConverter {
        /**
         * Serializes the specified object into its equivalent JSON representation.
         */
        String toJson(@NonNull Object object);

        /**
         * Converts a JSON string into an object of the given class.
         */
        <T> T fromJson(String json, Class<T> clazz);

        /**
         * Converts a JSON string into an object of the given type.
         */
        <T> T fromJson(String json, Type type);

        /**
         * Serializes the specified object of the given type into its equivalent JSON representation.
         */
        String toJson(Object src, Type typeOfSrc);
    }

}
