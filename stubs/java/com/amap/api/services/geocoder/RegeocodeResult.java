// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves.
package com.amap.api.services.geocoder;

/**
 * The answer to a RegeocodeQuery.
 */
public class RegeocodeResult {

    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
