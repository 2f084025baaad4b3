/*
 * Swaps colon-wrapped placeholder words in a string for HTML numeric character references. The
 * result shows as emoji only once it is rendered as HTML, for example through HtmlUtils.fromHtml.
 */
package com.dornemex.consumer.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EmojiUtils {
    private static final Map<String, String> EMOJI_MAP = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put(":grin:", "&#128513;");
            put(":blush:", "&#128522;");
            put(":truck:", "&#128666;");
            put(":tada:", "&#127881;");
            put(":sunglasses:", "&#128526;");
            put(":heart:", "&#10084;");
            put(":ramen:", "&#127836;");
        }
    });

    public static String replaceEmojiPlaceholders(String text) {
        String result = text;
        for (String placeholder : EMOJI_MAP.keySet()) {
            // replaceAll reads the key as a regular expression. These keys hold only colons and
            // letters, so they match literally. A null text throws here.
            result = result.replaceAll(placeholder, EMOJI_MAP.get(placeholder));
        }
        return result;
    }
}
