/*
 * Tests ListItemProviderAdapter inside a RecyclerView that is measured and laid out by hand. It
 * checks that header and progress providers each make a row, that a provider's update call rebinds
 * its row, and that setProviders removes a dropped provider but not a kept one.
 */
package ie.brisavia.widget.listitemprovider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListItemProviderAdapterTest {

    /**
     * A real header provider that also counts its binds and records whether remove was called.
     */
    private class CountingHeader(title: String) : SubSectionHeaderProvider(SubSectionHeaderProviderModel(title)) {
        var binds = 0
        var removed = false
        override fun updateViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            binds++
            super.updateViewHolder(viewHolder, position)
        }
        override fun remove() {
            removed = true
            super.remove()
        }
    }

    private val adapter = ListItemProviderAdapter()
    /**
     * No activity or window is involved; rows are only created when layOut runs.
     */
    private val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@ListItemProviderAdapterTest.adapter
    }

    /**
     * Exact 1000 by 2000 specs leave room for every row these tests add.
     */
    private fun layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    @Test
    fun showsAHeaderRowWithItsTitleAndAProgressRow() {
        adapter.setProviders(listOf(SubSectionHeaderProvider(SubSectionHeaderProviderModel("Sport")), ProgressProvider()))
        layOut()
        assertEquals(2, list.childCount)
        assertEquals("Sport", (list.getChildAt(0).findViewById<TextView>(R.id.textview_sub_section_title)).text.toString())
        assertNotNull(list.getChildAt(1).findViewById(R.id.progressBar_itemLoading))
    }

    @Test
    fun callUpdateListenerRebindsTheRow() {
        val header = CountingHeader("News")
        adapter.setProviders(listOf(header))
        layOut()
        // The first layout binds the row once.
        assertEquals(1, header.binds)
        // Goes through the adapter's listener to notifyItemChanged(0); the rebind happens only at
        // the next layout, hence the second layOut.
        header.callUpdateListener()
        layOut()
        assertEquals(2, header.binds)
    }

    @Test
    fun droppingAProviderRemovesIt() {
        val kept = CountingHeader("Kept")
        val dropped = CountingHeader("Dropped")
        adapter.setProviders(listOf(kept, dropped))
        // The second list keeps kept and drops dropped; removal happens inside setProviders, so no
        // layout is needed.
        adapter.setProviders(listOf(kept))
        assertTrue(dropped.removed)
        assertFalse(kept.removed)
    }
}
