/*
 * Holds three string constants in a nested holder class: two permission names and one action name,
 * so other code can refer to them by constant instead of by literal.
 */
package com.calridex.videolive;

public final class AppPermissions {

    public static final class PushIntents {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.tuhao.lulu.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.tuhao.lulu.permission.MIPUSH_RECEIVE";
        public static final String ANDPERMISSION_BRIDGE_ACTION = "com.tuhao.lulu.andpermission.bridge";
    }
}
