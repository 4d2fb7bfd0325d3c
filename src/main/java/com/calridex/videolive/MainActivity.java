/*
 * Launcher activity that reuses the base splash activity unchanged and adds no behavior.
 */
package com.calridex.videolive;

import com.lormedex.calridex.activities.SplashActivity;

public class MainActivity extends SplashActivity{

}
