package com.dornemex.core.data.enums;

/**
 * Maps capitalised handling labels such as "Frozen" to constants and back through getTitle.
 */
public enum SpecialTreatmentTag {
    SPECIAL_TREATMENT_DRY("Dry"),
    SPECIAL_TREATMENT_CHILLED("Chilled"),
    SPECIAL_TREATMENT_FROZEN("Frozen"),
    SPECIAL_TREATMENT_PERISHABLE("Perishable"),
    SPECIAL_TREATMENT_FRAGILE("Fragile");

    private String title;

    SpecialTreatmentTag(String title) {
        this.title = title;
    }

    /**
     * Matching is exact and case-sensitive, so "frozen" matches nothing; an unmatched or null
     * title returns null instead of throwing.
     */
    public static SpecialTreatmentTag fromTitle(String title) {
        for (SpecialTreatmentTag tag : values()) {
            if (tag.title.equals(title)) {
                return tag;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }


}
