/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): the HUAWEI ID kit.
 */
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;

public class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();
}
