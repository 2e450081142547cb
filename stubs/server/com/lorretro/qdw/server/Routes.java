// Stands in for the app's HTTP backend (see Server): one group of endpoints, registered on the
// router at start.
package com.lorretro.qdw.server;

public interface Routes {
    void register(Router router, State state);
}
