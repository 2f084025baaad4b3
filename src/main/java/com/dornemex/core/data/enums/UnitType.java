package com.dornemex.core.data.enums;

/**
 * Maps unit titles, all starting with "unit_type_", to constants and back through getTitle.
 */
public enum UnitType {
    ITEMS("unit_type_item"),
    GRAMS("unit_type_grams"),
    CARTON("unit_type_carton"),
    PACK("unit_type_pack");

    private String title;

    UnitType(String title) {
        this.title = title;
    }

    /**
     * Only the full prefixed title matches: "grams" returns null, "unit_type_grams" returns GRAMS.
     */
    public static UnitType fromTitle(String title) {
        for (UnitType type : values()) {
            if (type.title.equals(title)) {
                return type;
            }
        }
        return null;
    }

    public String getTitle() {
        return this.title;
    }
}
