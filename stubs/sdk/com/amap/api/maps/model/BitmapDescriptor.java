/*
 * Stand-in for AMap's BitmapDescriptor (the AMap map SDK is not served): a marker's icon.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
