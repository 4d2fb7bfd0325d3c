// Stand-in for the closed AMap (Gaode) location SDK: the callback of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
