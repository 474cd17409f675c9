// Plain stand-in for the AppNexus/Xandr ad SDK's request result (SDK not served).
package com.appnexus.opensdk;

public class ResultCode {
}
