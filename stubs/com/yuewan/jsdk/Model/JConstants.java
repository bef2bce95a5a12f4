// Stand-in for the channel SDK's constants: its URLs point at the stand-in LoginServer on this machine.
package com.yuewan.jsdk.Model;

public class JConstants {
    public static class URL {
        public static final String TOKEN_URL = "http://127.0.0.1:18765/token";
        public static final String DEMO_NOTIFY = "http://127.0.0.1:18765/notify";
    }
}
