// Plain stand-in for the Pushwoosh push service SDK (only the old 4.x SDK is served, without this class): no push service is
// contacted. The device id (hwid) and the push token are made here and kept in the app's SharedPreferences ("pushwoosh").
// A received push (receiveMessage, where the push service would deliver it) goes to the app's notification extension.
package com.pushwoosh;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.notification.NotificationServiceExtension;

import java.util.UUID;

public class Pushwoosh {

    /** Answers a registration with the device's push token. */
    public interface RegisterCallback {
        void onRegistered(String token);
    }

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
    }

    private String getOrCreate(String key) {
        String value = prefs().getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(key, value).apply();
        }
        return value;
    }

    /** The device id, made once and kept. */
    public String getHwid() {
        return getOrCreate("hwid");
    }

    /** Registers the device; the callback gets the token (the same one until unregistered) on the main thread. */
    public void registerForPushNotifications(final RegisterCallback callback) {
        final String token = getOrCreate("push_token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onRegistered(token);
            }
        });
    }

    /**
     * What the push service does with a push for this device: hands its data to the app's NotificationServiceExtension,
     * the class named by the manifest meta-data "com.pushwoosh.notification_service_extension", if any.
     */
    public void receiveMessage(Bundle data) throws PackageManager.NameNotFoundException, ReflectiveOperationException {
        Context app = ActivityThread.currentApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String extension = meta == null ? null : meta.getString("com.pushwoosh.notification_service_extension");
        if (extension != null) {
            ((NotificationServiceExtension) Class.forName(extension).getDeclaredConstructor().newInstance()).handleMessage(data);
        }
    }

    /** Drops the token; a later registration gets a new one. */
    public void unregisterForPushNotifications() {
        prefs().edit().remove("push_token").apply();
    }
}
