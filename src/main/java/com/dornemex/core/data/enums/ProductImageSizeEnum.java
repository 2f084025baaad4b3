package com.dornemex.core.data.enums;

/**
 * Square sizes, in pixels, that product images are published in; the size fills the
 * [pixel_size] part of a product image URL.
 */
public enum ProductImageSizeEnum {
    _240x240(240),
    _480x480(480),
    _720x720(720),
    _960x960(960),
    _1440x1440(1440);

    private final int size;

    ProductImageSizeEnum(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /**
     * The published size nearest to the given side length; on a tie the smaller size wins.
     */
    public static ProductImageSizeEnum findClosestSize(int size) {
        // Ties keep the earlier, smaller constant, so order must stay ascending. E.g. 360 gives
        // 240 and 1200 gives 960, both ties.
        ProductImageSizeEnum closest = values()[0];
        for (ProductImageSizeEnum value : values()) {
            if (Math.abs(value.size - size) < Math.abs(closest.size - size)) {
                closest = value;
            }
        }
        return closest;
    }
}
