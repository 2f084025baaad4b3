package com.dornemex.consumer.util;

import androidx.annotation.Nullable;

import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixElement;
import com.google.maps.model.DistanceMatrixElementStatus;
import com.google.maps.model.DistanceMatrixRow;

/**
 * Reads the driving time out of a Distance Matrix answer for one origin and one destination.
 */
public class DistanceMatrixUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private DistanceMatrixUtils() {
    }

    /**
     * Minutes of the first element of the first row, rounded up. DistanceMatrixService emits null
     * when the request fails, and a missing or failed element has no duration: both give 0.
     */
    public static int getDurationInMin(@Nullable DistanceMatrix distanceMatrix) {
        if (distanceMatrix == null || distanceMatrix.rows == null || distanceMatrix.rows.length == 0) {
            return 0;
        }
        DistanceMatrixRow row = distanceMatrix.rows[0];
        if (row == null || row.elements == null || row.elements.length == 0) {
            return 0;
        }
        DistanceMatrixElement element = row.elements[0];
        // Any status other than OK, such as NOT_FOUND or ZERO_RESULTS, carries no usable duration.
        if (element == null || element.status != DistanceMatrixElementStatus.OK || element.duration == null) {
            return 0;
        }
        long seconds = element.duration.inSeconds;
        // Rounds up: 61 seconds gives 2, 60 gives 1, 0 gives 0.
        return (int) ((seconds + 59) / 60);
    }
}
