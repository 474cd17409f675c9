package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.view.View;

/**
 * Extended lead-story card (list type 49): a news teaser bound like every Aufmacher card, in the
 * aufmacher_extended layout.
 */
public class AufmacherExtendedViewHolder extends AufmacherViewHolder {

    public AufmacherExtendedViewHolder(View v) {
        // The page is always Dashboard, whichever page shows the card. 0 is passed on as is.
        super(v, RMFragment.Page.Dashboard, 0);
    }
}
