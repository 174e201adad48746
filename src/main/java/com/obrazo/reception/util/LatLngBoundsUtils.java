package com.obrazo.reception.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

/**
 * LatLngBoundsUtils class including methods for LatLng bounds.
 */
public final class LatLngBoundsUtils {
    private LatLngBoundsUtils() {
    }

    /**
     * Build {@link LatLngBounds} including all provided positions.
     *
     * @param center    The center position of area to be shown
     * @param positions Positions included in the area
     * @return A {@link LatLngBounds} rectangle perfectly centered in the center {@link LatLng} and including all latitude
     * and longitudes from provided positions.
     */
    public static LatLngBounds fromCenterAndPositions(LatLng center, Iterable<LatLng> positions) {
        // The center is always included. With no positions the result is a zero-size box at the
        // center.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(center);
        // Example: center (10, 20) and position (12, 23) give mirror (8, 17). The bounds span
        // latitude 8..12 and longitude 17..23, which is centered on (10, 20).
        for (LatLng position : positions) {
            // Mirror point with respect to the center
            LatLng mirrorPoint = new LatLng(2 * center.latitude - position.latitude,
                    2 * center.longitude - position.longitude);
            builder.include(position);
            // Add mirror point in order to center the bounds
            builder.include(mirrorPoint);
        }
        return builder.build();
    }

    /**
     * Build {@link LatLngBounds} including all provided positions.
     *
     * @param center    The center position of area to be shown
     * @param positions Positions included in the area
     * @return A {@link LatLngBounds} rectangle perfectly centered in the center {@link LatLng} and including all latitude
     * and longitudes from provided positions.
     */
    public static LatLngBounds fromCenterAndPositions(LatLng center, LatLng... positions) {
        return fromCenterAndPositions(center, Arrays.asList(positions));
    }

}
