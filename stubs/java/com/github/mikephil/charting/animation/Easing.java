// Plain stand-in for the chart library's easing options (MPAndroidChart 2.x API, not served): the stand-in chart does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * Only Linear here; the library defines many more options.
         */
        Linear
    }
}
