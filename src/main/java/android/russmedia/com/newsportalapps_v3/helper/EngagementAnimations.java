/*
 * Adds five gold circle views to the given layout, centred and spread sideways. Each one moves up
 * by half the layout's height while fading out, starting 120 ms after the previous one, and
 * removes itself from the layout when its animation ends. A null layout makes the call do nothing.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Lets a few engagement coins rise from the middle of the screen to the action bar and fade out.
 */
public class EngagementAnimations {

    private static final int COINS = 5;

    public static void animateEngagementCoins(final RelativeLayout appwrapper, CubeActivity act) {
        if (appwrapper == null) return;
        int size = Utils.dpToPx(act.getResources(), 24);
        for (int i = 0; i < COINS; i++) {
            ShapeDrawable coin = new ShapeDrawable(new OvalShape());
            coin.getPaint().setColor(Color.parseColor("#F4C430"));
            final ImageView coinView = new ImageView(act);
            coinView.setImageDrawable(coin);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            appwrapper.addView(coinView, lp);
            // COINS / 2 is 2 in integer division, so offsets run from -2 to +2 coin widths; with
            // 24 dp coins they sit at -48, -24, 0, 24 and 48 dp.
            coinView.setTranslationX((i - COINS / 2) * size);
            // The last coin starts after 4 × 120 = 480 ms and ends at 1280 ms. The height is read
            // when the call is made, so a layout that has not been measured gives 0 and the coins
            // only fade in place.
            coinView.animate()
                    .translationY(-appwrapper.getHeight() / 2f)
                    .alpha(0f)
                    .setStartDelay(i * 120L)
                    .setDuration(800)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Removing each coin at the end keeps repeated animations from piling
                            // invisible views into the layout.
                            appwrapper.removeView(coinView);
                        }
                    });
        }
    }
}
