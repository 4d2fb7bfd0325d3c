/*
 * Registered with ARouter under "/route/LiveRouteService", it lets other modules reach the live
 * feature through LiveRouteService. postLiveEvent posts a new LiveBaseActivity.LiveEvent on the
 * default EventBus, and init does nothing.
 */
package com.lormedex.calridex.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.gj.basemodule.route.service.LiveRouteService;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/route/LiveRouteService", name = "/route/liveRouteName")
public class LiveRouteServiceImpl implements LiveRouteService {
    @Override
    public void postLiveEvent() {
        EventBus.getDefault().post(new LiveBaseActivity.LiveEvent());
    }

    @Override
    public void init(Context context) {

    }
}
