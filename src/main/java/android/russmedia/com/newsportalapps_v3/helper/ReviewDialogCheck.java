/*
 * Decides whether to ask the user for a store rating and, if so, shows either the activity's
 * in-app review or a custom dialog. Eligibility comes from two preferences, a reviewed flag and
 * the time the dialog was last shown. It also uses two remote settings read through the activity,
 * an on/off switch and a waiting period in days. The custom dialog records when it was shown, and
 * its positive button sets the reviewed flag.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class ReviewDialogCheck {

    private static final String TAG_ReviewDialog = "ReviewDialog";

    /**
     * Only the custom dialog path stores review_popup_lastShown; the in-app review path leaves the
     * stored time unchanged.
     */
    public static void checkReviewPopup(final CubeActivity ctx) {
        if (checkShowReviewDialog(ctx)) {
            if (ctx.getRemoteBool("inapp_review_dialog"))
                ctx.showNewReview();
            else {

                Log.d(TAG_ReviewDialog, "Showing Review Dialog.");
                // remember when the dialog was shown
                SharedPreferencesCache.putLong(ctx, "review_popup_lastShown", Calendar.getInstance().getTime().getTime());

                RMAlertDialog dg = new RMAlertDialog();

                // set texts
                dg.setHeadline("Dir gefällt NEWS.EXAMPLE?");
                dg.setText("Dann bewerte uns jetzt mit 5 Sternen \nim Play Store!");

                // set btns
                dg.setPositiveButton("Jetzt bewerten");
                dg.setNeutralButton("später");

                // set img
                dg.setPicture(ctx.getResources().getDrawable(R.drawable.five_stars));

                // set listeners
                dg.setNeutralListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d(TAG_ReviewDialog, "User requested to show popup later");
                    }
                });

                dg.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // rate now
                        SharedPreferencesCache.putBoolean(ctx, "review_popup_reviewed", true);
                        Log.d(TAG_ReviewDialog, "User requested agreed reviewing app");

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
                            ctx.startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                });

                // show dialog
                dg.showDialog(ctx);
            }
        } else {
            Log.d(TAG_ReviewDialog, "No review request.");
        }
    }

    /**
     * Returns true only when no review is recorded, the remote switch is on and, if the dialog was
     * shown before, the waiting period has passed. Example: shown at noon on the 1st with 14 days,
     * it is true only after noon on the 15th. For a user already recorded as reviewed, it still
     * calls showNewReview before returning false.
     */
    private static boolean checkShowReviewDialog(CubeActivity activity) {

        // user has already shown positive feedback
        if (SharedPreferencesCache.getBoolean(activity, "review_popup_reviewed", false)) {
            Log.d(TAG_ReviewDialog, "User has already placed a review. ");
            activity.showNewReview();
            return false;
        }

        int diffDays = activity.getRemoteInt("show_review_popup_later");

        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        Long timestamp = SharedPreferencesCache.getLong(activity, "review_popup_lastShown", 0L);

        // 0 means the dialog was never shown, so only the remote switch decides.
        if (timestamp != 0L) {

            cal.setTime(new Date(timestamp));
            // Adding to Calendar.DATE counts whole days and rolls over month and year ends.
            cal.add(Calendar.DATE, diffDays);

            Log.d(TAG_ReviewDialog, "Last Dialog has been shown " + cal.getTime().compareTo(now.getTime()) + " days ago. Threshold is " + diffDays + " days.");

            if (cal.getTime().compareTo(now.getTime()) < 0) {
                return activity.getRemoteBool("show_review_popup");
            }

            return false;

        } else {
            return activity.getRemoteBool("show_review_popup");
        }
    }
}
