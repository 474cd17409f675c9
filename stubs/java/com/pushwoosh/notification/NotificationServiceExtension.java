// Plain stand-in for Pushwoosh's notification extension: the app names its subclass in the manifest meta-data
// "com.pushwoosh.notification_service_extension" and gets every received push in onMessageReceived (see
// Pushwoosh.receiveMessage); a push that it does not handle is not shown here.
package com.pushwoosh.notification;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Bundle;

public class NotificationServiceExtension {

    public final void handleMessage(Bundle pushBundle) {
        onMessageReceived(new PushMessage(pushBundle));
    }

    /** @return true when the app has handled (shown) the push itself */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    protected Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
