/*
 * Stand-in for the closed Huawei HMS 2.x SDK (needs HMS Core on a Huawei device and Huawei's servers): what a HUAWEI ID sign-in asks for.
 */
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {

        /**
         * The given options are ignored and build() returns an empty options object, unlike the
         * SDK, whose builder starts from the given options and adds to them.
         */
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
