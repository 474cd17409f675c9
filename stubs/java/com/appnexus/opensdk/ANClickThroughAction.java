// Plain stand-in for the AppNexus/Xandr ad SDK's click-through setting (SDK not served).
package com.appnexus.opensdk;

public enum ANClickThroughAction {
    OPEN_DEVICE_BROWSER
}
