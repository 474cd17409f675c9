// Plain stand-in for Pushwoosh's received push: the data of the push as the push service delivered it.
package com.pushwoosh.notification;

import android.os.Bundle;

public class PushMessage {

    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    public Bundle toBundle() {
        return data;
    }
}
