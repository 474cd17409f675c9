// Plain stand-in for the AppNexus/Xandr ad SDK's native ad type (SDK not served); no native ads are served.
package com.appnexus.opensdk;

public interface NativeAdResponse {
}
