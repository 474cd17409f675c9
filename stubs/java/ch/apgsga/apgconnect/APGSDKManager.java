// Plain stand-in for the APG|SGA connect SDK (proprietary, not served): keeps the token it was set up with, sends nothing.
package ch.apgsga.apgconnect;

import android.app.Application;

public class APGSDKManager {

    public static String token;

    public static void setup(String token, Application application) {
        APGSDKManager.token = token;
    }
}
