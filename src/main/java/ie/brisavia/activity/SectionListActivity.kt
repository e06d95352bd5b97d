/*
 * The e-paper button shows the section view model's button state and passes its clicks to that
 * model. The list starts with a single progress row. Each time the shared config is emitted, the
 * list's rows are rebuilt from the first section. Outbrain rows get the activity's click listener
 * as they attach, and that listener reads the recommendation of the newest Outbrain row.
 */
package ie.brisavia.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import com.outbrain.OBSDK.Outbrain
import ie.brisavia.feed.CxenseSegmentsFetcher
import ie.brisavia.manager.OutbrainManager
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.viewmodel.SectionListViewModel
import ie.brisavia.viewmodel.SharedViewModel
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.ListItemProviderAdapter
import ie.brisavia.widget.listitemprovider.MpuAdProvider
import ie.brisavia.widget.listitemprovider.OutbrainProvider
import ie.brisavia.widget.listitemprovider.OutbrainProvider.OutBrainArticleViewHolder
import ie.brisavia.widget.listitemprovider.ProgressProvider
import ie.brisavia.widget.listitemprovider.SubSectionHeaderProvider
import ie.brisavia.widget.listitemprovider.TaboolaProvider

/**
 * The app's start: the e-paper button above the list of the first section's rows, which shows a
 * progress row until the config has loaded: a header for each sub-section, the section's MPU ad,
 * an Outbrain recommendation and the Taboola widget.
 */
class SectionListActivity : ComponentActivity() {

    /**
     * One adapter serves the activity's whole life, and its rows are replaced as a set on each
     * config emission.
     */
    private val adapter = ListItemProviderAdapter()
    /**
     * Passed to every MPU row built here, across config emissions.
     */
    private val cxenseSegmentsFetcher = CxenseSegmentsFetcher()
    /**
     * Stays null until the config rows are built, so Outbrain clicks before then open nothing.
     */
    private var outbrainProvider: OutbrainProvider? = null

    private val outbrainClickListener = object : OutBrainArticleViewHolder.OutbrainClickListener {
        // A null anywhere in the chain reaches open() as null and is ignored.
        override fun onArticleClick(v: View) = open(outbrainProvider?.outbrainRecommendation?.url)
        override fun onLogoClick(v: View) = open(Outbrain.getAboutUrl())
        override fun onAdChoiceClick(v: View) = open(outbrainProvider?.outbrainRecommendation?.disclosure?.clickUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GoogleTagManagerClient.getInstance().connect(this)
        setContentView(R.layout.activity_section_list)
        val sectionListViewModel = ViewModelProvider(this).get(SectionListViewModel::class.java)
        val sharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)

        val ePaperButton = findViewById<Button>(R.id.button_epaper)
        ePaperButton.setOnClickListener { sectionListViewModel.ePaperClicked(this) }
        // NotLoading shows its own text, and every other state shows the loading label.
        sectionListViewModel.ePaperButtonState.observe(this) { state ->
            ePaperButton.text = when (state) {
                is SectionListViewModel.EpaperButtonState.NotLoading -> state.text
                else -> getString(R.string.label_epaper_loading)
            }
        }

        val list = findViewById<RecyclerView>(R.id.recyclerView_sections)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Setting the listener on each attach covers recycled holders as well as new ones.
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                (list.getChildViewHolder(view) as? OutBrainArticleViewHolder)?.setOutbrainClickListener(outbrainClickListener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        adapter.setProviders(listOf(ProgressProvider()))
        sharedViewModel.appSectionsConfig.observe(this) { sections ->
            val section = sections.sections.firstOrNull() ?: return@observe
            val rows = ArrayList<ListItemProvider>()
            // Rows go in this order: one header per sub-section, then the MPU ad if there is one,
            // then Outbrain, then Taboola. For example, two sub-sections and no MPU ad give four
            // rows.
            section.subSections.mapTo(rows) { SubSectionHeaderProvider(SubSectionHeaderProviderModel(it.title)) }
            section.mpuAd?.let { rows.add(MpuAdProvider(section, it, false, section.grapeshot, cxenseSegmentsFetcher)) }
            // Each build gets a new manager with no batch yet, and the field moves to it so that
            // clicks follow the newest row.
            rows.add(OutbrainProvider(OutbrainManager(section.contentURL)).also { outbrainProvider = it })
            rows.add(TaboolaProvider(section))
            adapter.setProviders(rows)
        }
    }

    private fun open(url: String?) {
        // Opens the URL in whichever app handles viewing it. Null does nothing.
        if (url != null) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onDestroy() {
        // Handing the adapter an empty list drops every row before the activity goes away.
        adapter.setProviders(emptyList())
        super.onDestroy()
    }
}
