// Small working replacement for DiscreteScrollView's orientation (the library is not served).
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

public enum DSVOrientation {
    /**
     * The library also offers VERTICAL.
     */
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int recyclerViewOrientation;

    DSVOrientation(int recyclerViewOrientation) {
        this.recyclerViewOrientation = recyclerViewOrientation;
    }
}
