// Plain stand-in for the in-house debug console library (not published): keeps the listener, tags and settings it is given;
// no console service runs.
package com.russmedia.debugconsole;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class Logger {

    public interface ConsoleListener {
        void onSettingChanged(String key, boolean val);

        void onAppRestartRequired();

        void onConsoleRestartRequired();
    }

    private static final Logger INSTANCE = new Logger();

    public ConsoleListener consoleListener;
    public ArrayList<String> tags;
    public HashMap<String, Boolean> settings;
    public boolean running;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void checkPermission(Activity activity) {
    }

    public void setConsoleListener(ConsoleListener listener) {
        consoleListener = listener;
    }

    public void startService(Context context, ArrayList<String> tags, HashMap<String, Boolean> settings) {
        this.tags = tags;
        this.settings = settings;
        running = true;
    }

    public void stopService() {
        running = false;
    }
}
