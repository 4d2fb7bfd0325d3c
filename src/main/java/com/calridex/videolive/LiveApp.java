/*
 * Application subclass that runs the base class start-up first, then initializes the beauty
 * renderer with this application and registers this app's package name with the base class.
 */
package com.calridex.videolive;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.beauty.BeautyStrategyFactory;

public class LiveApp extends CalridexApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化美颜SDK
        BeautyStrategyFactory.getInstance().createStrategy(null).initRender(this);
        setChinapayPackageName("com.calridex.videolive");
    }
}
