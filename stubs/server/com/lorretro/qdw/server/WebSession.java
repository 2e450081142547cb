// Stands in for the app's HTTP backend (see Server): a session (cookie qdw_session) with its CSRF
// token; anonymous until a login sets the user.
package com.lorretro.qdw.server;

import java.util.HashMap;
import java.util.Map;

public class WebSession {
    public String id;
    public String token;
    /** null for an anonymous session. */
    public String user_id;
    /** Per-session flow state of multi-step requests (e.g. a checked code). */
    public Map<String, String> attrs = new HashMap<>();
}
