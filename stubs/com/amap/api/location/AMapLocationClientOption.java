// Stand-in for the closed AMap (Gaode) location SDK: the client's options. They steer AMap's own
// positioning, which the stand-in does not have, so they are taken and dropped (the stand-in
// answers each start once, as the app's single-fix option asks).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }
}
