/*
 * Supplies the fragments of a ViewPager2 from a list that callers fill through addFragment, one
 * page per entry in the order added. getItemCount reports the list size and createFragment returns
 * the fragment stored at that index, so all fragments must be added before the pager first asks
 * for pages.
 */
package android.russmedia.com.newsportalapps_v3.adapters

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class SliderFragmentStateAdapter (fragmentManager: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle), Adapter {
    /**
     * Page order: pager position n maps to index n here.
     */
    private val fragmentList = ArrayList<Fragment>()

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance itself rather than a new one; a position outside 0 until
        // size throws IndexOutOfBoundsException.
        return (fragmentList[position])
    }

    fun addFragment(fragment: Fragment){
        // Appends at the end, so call order decides page order; nothing here notifies the pager of
        // the change.
        fragmentList.add(fragment)
    }

    override fun registerDataSetObserver(observer: DataSetObserver?) {
        TODO("Not yet implemented")
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        TODO("Not yet implemented")
    }

    override fun getCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getItem(position: Int): Any {
        TODO("Not yet implemented")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        TODO("Not yet implemented")
    }

    override fun getViewTypeCount(): Int {
        TODO("Not yet implemented")
    }

    override fun isEmpty(): Boolean {
        TODO("Not yet implemented")
    }
}
