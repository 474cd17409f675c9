// Small working replacement for Firebase Remote Config's settings (the old API the app calls; firebase-config is not served).
// Developer mode only changes how often the server may be asked, and there is no server here (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
