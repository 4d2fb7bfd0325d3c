/*
 * Part of the backend stand-in (not part of the app): the live room's welfare strip
 * (/activity/welfare, LiveWelfareLayout). The user's welfare is the map under "welfare" in
 * state.room(uid) (pic, jumpUrl, btnType); without one the answer is an empty object.
 */
package com.lormedex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class RoomWidgetRoutes {

    private RoomWidgetRoutes() {
    }

    static void install(BackendServer backend) {
        BackendServer.State state = backend.state;
        backend.route("/activity/welfare", call -> {
            Object welfare = state.room(LiveApiRoutes.uid(call)).get("welfare");
            return welfare != null ? welfare : new LinkedHashMap<String, Object>();
        });
    }
}
