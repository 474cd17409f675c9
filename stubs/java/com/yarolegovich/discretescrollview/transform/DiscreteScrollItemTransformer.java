// Small working replacement for DiscreteScrollView's item transform type (the library is not served).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    /** position: -1..1, the item's distance from the centre in item sizes, 0 = centred */
    void transformItem(View item, float position);
}
