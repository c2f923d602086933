/*
 * Stand-in for AMap's reverse geocoding result; the app asks for none.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
