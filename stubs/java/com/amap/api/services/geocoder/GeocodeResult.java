// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves.
package com.amap.api.services.geocoder;

/**
 * The answer to an address-to-point search; the app never starts one, so it carries nothing.
 */
public class GeocodeResult {
}
