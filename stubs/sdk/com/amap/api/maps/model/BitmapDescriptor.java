/*
 * Stand-in for an AMap marker icon: the default pin in a hue.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
