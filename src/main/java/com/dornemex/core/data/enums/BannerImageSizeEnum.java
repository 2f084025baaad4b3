package com.dornemex.core.data.enums;

/**
 * Widths, in pixels, that banner images are published in; the size fills the [pixel_size] part of
 * a banner URL.
 */
public enum BannerImageSizeEnum {
    _320(320),
    _480(480),
    _720(720),
    _960(960),
    _1080(1080),
    _1440(1440);

    private final int size;

    BannerImageSizeEnum(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /**
     * The published size nearest to the given width; on a tie the smaller size wins.
     */
    public static BannerImageSizeEnum findClosestSize(int size) {
        // Starts at the smallest size. The strict < keeps the earlier constant on a tie, so the
        // constants must stay in ascending order.
        BannerImageSizeEnum closest = values()[0];
        for (BannerImageSizeEnum value : values()) {
            // E.g. 400 is 80 from both 320 and 480 and gives 320. 2000 gives 1440, and 0 or a
            // negative width gives 320.
            if (Math.abs(value.size - size) < Math.abs(closest.size - size)) {
                closest = value;
            }
        }
        return closest;
    }
}
