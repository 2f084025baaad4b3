/*
 * Holds a fixed table of seven regions and looks them up by region code, by country code, or by
 * country code plus name. A static block fills three maps from the regions array, lower-casing
 * keys with the default locale. Each lookup lower-cases its argument the same way, so matching
 * ignores case.
 */
package com.dornemex.consumer.util;

import com.dornemex.consumer.R;

import java.util.HashMap;
import java.util.Locale;

public class RegionUtils {

    /**
     * Plain holder with public mutable fields; map keys are read from these fields once, in the
     * static block, so later edits do not re-key the maps.
     */
    public static class RegionData {
        public String name;
        public String code;
        public String countryCode;
        public int imageResId;

        public RegionData(String name, String code, String countryCode, int imageResId) {
            this.name = name;
            this.code = code;
            this.countryCode = countryCode;
            this.imageResId = imageResId;
        }
    }

    public static final RegionData jp_niseko = new RegionData("Niseko", "jp_niseko", "JP", R.drawable.jp_niseko);
    public static final RegionData hk_island = new RegionData("Hong Kong Island", "hk_island", "HK", R.drawable.hk);
    public static final RegionData hk_kowloon = new RegionData("Kowloon", "hk_kowloon", "HK", R.drawable.hk_kowloon);
    public static final RegionData id_jakarta = new RegionData("Jakarta", "id_jakarta", "ID", R.drawable.id_jakarta);
    public static final RegionData my_kuala_lumpur = new RegionData("Kuala Lumpur", "my_kuala_lumpur", "MY", R.drawable.my);
    public static final RegionData tw_taipei = new RegionData("Taipei", "tw_taipei", "TW", R.drawable.tw_taipei);
    public static final RegionData ph_manila = new RegionData("Manila", "ph_manila", "PH", R.drawable.ph_manila);

    /**
     * Order matters for the country-code map: a later region with the same country code replaces
     * an earlier one.
     */
    private static final RegionData[] regions = new RegionData[] {
            jp_niseko,
            hk_island,
            hk_kowloon,
            id_jakarta,
            my_kuala_lumpur,
            tw_taipei,
            ph_manila
    };

    private static final HashMap<String, RegionData> regionsByCode = new HashMap<>();
    private static final HashMap<String, RegionData> regionsByCountryCode = new HashMap<>();
    private static final HashMap<String, RegionData> regionsByName = new HashMap<>();
    static {
        for (RegionData regionData : regions) {
            regionsByCode.put(regionData.code.toLowerCase(Locale.getDefault()), regionData);
            // Name keys join country code and name with no separator, so "HK" and "Kowloon" become
            // "hkkowloon".
            regionsByName.put((regionData.countryCode + regionData.name).toLowerCase(Locale.getDefault()), regionData);
            // hk_island and hk_kowloon share "HK", so "hk" maps to hk_kowloon, the later of the
            // two.
            regionsByCountryCode.put(regionData.countryCode.toLowerCase(Locale.getDefault()), regionData);
        }
    }

    public static RegionData fromRegionCode(String code) {
        if (code == null) return null;
        return regionsByCode.get(code.toLowerCase(Locale.getDefault()));
    }

    public static RegionData fromCountryCode(String countryCode) {
        if (countryCode == null) return null;
        return regionsByCountryCode.get(countryCode.toLowerCase(Locale.getDefault()));
    }

    /**
     * Only name is checked for null; a null countryCode is concatenated as the text "null", so no
     * key matches.
     */
    public static RegionData fromName(String countryCode, String name) {
        if (name == null) return null;
        return regionsByName.get((countryCode + name).toLowerCase(Locale.getDefault()));
    }
}
