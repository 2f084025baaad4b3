/*
 * Filters a list of items by a text query, matching the text each item exposes through
 * ISearchUtils without regard to case. Both public search methods hand the work to collectMatches,
 * which walks the list once and appends every hit to a result list. It can also record a rank for
 * each hit. The sorted variant orders hits by that rank: prefix matches (-2) first, then substring
 * matches (-1), then fuzzy matches scored by an adjusted edit distance from 0 to 5.
 */
package com.dornemex.consumer.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchUtils {

    /**
     * Supplies the text an item is searched by; an item for which it returns null or an empty
     * string never matches.
     */
    public interface ISearchUtils <T> {
        String getText(T searchItem);
    }

    /**
     * Either output may be null, but with both null there is nothing to fill, so the method
     * returns at once. Each match goes into both outputs together, so when both are given every
     * item in the result list has a rank in the map.
     */
    private static <T> void collectMatches(@NonNull final List<T> list, @NonNull String query, @NonNull ISearchUtils<T> iSearchUtils, @NonNull final ArrayList<T> resultArrayList, @Nullable final HashMap<T, Integer> distanceHashMap) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(query) || iSearchUtils == null) {
            return;
        }

        if (resultArrayList == null && distanceHashMap == null) {
            return;
        }

        // The query and each item text are lowercased with the same default locale, so matching
        // ignores case.
        query = query.toLowerCase(Locale.getDefault());

        String itemName;
        String lowerCaseItemName;
        int result;
        for (T item : list) {
            itemName = iSearchUtils.getText(item);
            if (TextUtils.isEmpty(itemName)) {
                continue;
            }

            lowerCaseItemName = itemName.toLowerCase(Locale.getDefault());
            if (lowerCaseItemName.startsWith(query)) {
                if (resultArrayList != null) {
                    resultArrayList.add(item);
                }

                if (distanceHashMap != null) {
                    distanceHashMap.put(item, -2);
                }
            } else if (lowerCaseItemName.contains(query)) {
                if (resultArrayList != null) {
                    resultArrayList.add(item);
                }

                if (distanceHashMap != null) {
                    distanceHashMap.put(item, -1);
                }
            } else {
                // Levenshtein distance adjusted by the length difference between query and item name
                result = query.length() - lowerCaseItemName.length() + getLevenshteinDistance(query, lowerCaseItemName);
                // Example: query "aple" against "apple" is neither a prefix nor a substring;
                // distance 1 gives 4 - 5 + 1 = 0, so it is kept with rank 0. Query "xy" against
                // "ab" gives 2 - 2 + 2 = 2, which equals the query length, so it is dropped, as is
                // any score above 5.
                if (result == query.length() || result > 5) {
                    continue;
                }

                if (resultArrayList != null) {
                    resultArrayList.add(item);
                }

                if (distanceHashMap != null) {
                    distanceHashMap.put(item, Math.max(0, result));
                }
            }
        }
    }

    /**
     * Returns matches in input order; an empty query returns a copy of the whole list.
     */
    public static <T> ArrayList<T> searchWithoutSort(@NonNull final List<T> list, @NonNull final String query, @NonNull final ISearchUtils<T> iSearchUtils) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(query) || iSearchUtils == null) {
            return new ArrayList<>(list);
        }

        ArrayList<T> result = new ArrayList<>();
        collectMatches(list, query, iSearchUtils, result, null);

        return result;
    }

    public static <T> ArrayList<T> searchAndSortList(@NonNull final List<T> list, @NonNull final String query, @NonNull final ISearchUtils<T> iSearchUtils) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(query) || iSearchUtils == null) {
            return new ArrayList<>(list);
        }

        final ArrayList<T> result = new ArrayList<>();
        final HashMap<T, Integer> distanceHashMap = new HashMap<>();

        collectMatches(list, query, iSearchUtils, result, distanceHashMap);

        // Collections.sort is stable, so items with equal rank keep their input order. Every
        // lookup finds a rank because collectMatches fills the list and the map together.
        Collections.sort(result, new Comparator<T>() {
            @Override
            public int compare(T left, T right) {
                int leftValue = distanceHashMap.get(left);
                int rightValue = distanceHashMap.get(right);

                return leftValue < rightValue ? -1 : (leftValue == rightValue ? 0 : 1);
            }
        });

        return result;
    }

    /**
     * Computes the edit distance (insertions, deletions and substitutions) while keeping only two
     * rows of the dynamic-programming table. When one string is empty, the distance is the length
     * of the other.
     */
    public static int getLevenshteinDistance (@NonNull String s, @NonNull String t) {
        if (s == null && t == null) {
            return 0;
        }

        if (s == null || s.length() == 0) {
            return t.length();
        }

        if (t == null || t.length() == 0) {
            return s.length();
        }

        if (s.equals(t)) {
            return 0;
        }

        int[] v0 = new int[t.length() + 1];
        int[] v1 = new int[t.length() + 1];
        int[] vtemp;

        // Row 0: turning an empty prefix of s into the first i characters of t takes i insertions.
        for (int i = 0; i < v0.length; i++) {
            v0[i] = i;
        }

        for (int i = 1; i <= s.length(); i++) {
            // Column 0: reaching an empty prefix of t takes deleting all i characters of the
            // prefix of s.
            v1[0] = i;
            for (int j = 1; j <= t.length(); j++) {
                int cost = (s.charAt(i - 1) == t.charAt(j - 1)) ? 0 : 1;

                // Takes the cheapest of an insertion, a deletion, or a diagonal step that costs 1
                // only when the characters differ. Example: "cat" to "cut" ends at 1, a single
                // substitution.
                v1[j] = Math.min(Math.min(v1[j - 1] + 1, v0[j] + 1), v0[j - 1] + cost);
            }

            // The swap leaves v0 holding the row just computed, which is why the answer is read
            // from v0 after the loop.
            vtemp = v0;
            v0 = v1;
            v1 = vtemp;
        }

        return v0[t.length()];
    }

}
