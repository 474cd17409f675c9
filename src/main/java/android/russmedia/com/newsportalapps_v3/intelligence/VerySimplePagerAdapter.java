/*
 * Serves a fixed list of RMFragment pages to a ViewPager, with an endless mode in which the page
 * count is multiplied by VIRTUAL_PAGES and positions wrap modulo the fragment count.
 * getRealPosition, getItem and calculateDistanceToPage apply that same modulo when endless, and
 * getStartIndex then picks the middle virtual page.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class VerySimplePagerAdapter extends FragmentStatePagerAdapter {


    private boolean isEndless = false;

    private ArrayList<RMFragment> fragments;

    private static int VIRTUAL_PAGES  = 100;

    public VerySimplePagerAdapter(FragmentManager fm, ArrayList<RMFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // With fewer than four fragments the adapter stays non-endless.
        if (this.fragments.size() < 4) {
            this.isEndless = false;
            return;
        }

    }

    public int getRealPosition(int position) {
        if (!this.isEndless) return position;
        return position % this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        int index = (this.isEndless) ? position % this.fragments.size() : position;
        return this.fragments.get(index);
    }

    @Override
    public int getCount() {
        if (!this.isEndless) return this.fragments.size();
        return VIRTUAL_PAGES * this.fragments.size();
    }

    public void scrollToTop(int position) {
        RMFragment fragment = (RMFragment) this.getItem(position);
        fragment.scrollToTop();
    }

    public int getStartIndex() {
        // Example: endless with 5 fragments gives 500 virtual pages and start 250, and 250 % 5 =
        // 0, so the pager opens on the first fragment with room to swipe either way.
        return (this.isEndless) ? this.getCount() / 2 : 0;
    }

    public int calculateDistanceToPage(int page1, int page2) {
        int count = fragments.size();
        page2 = this.isEndless ? page2 % count : page2;

        int dist1 = page2 - page1;
        int dist2 = (count - page2) + page1;
        // Example with 5 fragments, page1 0 and page2 4: dist1 is 4 and dist2 is 1, so endless
        // returns 1 and non-endless returns -4.
        return dist1 > dist2 && this.isEndless ? dist2 : dist1 * -1;
    }

    public boolean isEndless() {
        return this.isEndless;
    }
}
