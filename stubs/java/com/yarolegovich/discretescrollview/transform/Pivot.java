// Small working replacement for DiscreteScrollView's pivot points (the library is not served): where on an item scaling is anchored.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    public enum X {
        /**
         * The library also has LEFT and RIGHT.
         */
        CENTER(0.5f);

        private final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }

        void setOn(View view) {
            view.setPivotX(view.getWidth() * fraction);
        }
    }

    public enum Y {
        BOTTOM(1f);

        private final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }

        void setOn(View view) {
            view.setPivotY(view.getHeight() * fraction);
        }
    }
}
