/*
 * Stand-in for an AMap marker: where it stands.
 */
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
