/*
 * Stand-in for AMap's marker options (a map renderer's drawing settings; nothing is drawn).
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        return this;
    }
}
