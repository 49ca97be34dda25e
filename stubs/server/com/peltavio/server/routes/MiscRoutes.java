// Stand-in server: endpoints of one part of the app.
package com.peltavio.server.routes;

import com.peltavio.server.StandInServer;

public class MiscRoutes {

    public static void register(StandInServer s) {
    }
}
