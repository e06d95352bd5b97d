package ie.brisavia.activity

import android.os.Bundle
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belfast.telegraph.R
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel
import ie.brisavia.viewmodel.SectionListViewModel
import ie.brisavia.viewmodel.SharedViewModel
import ie.brisavia.widget.listitemprovider.ListItemProviderAdapter
import ie.brisavia.widget.listitemprovider.ProgressProvider
import ie.brisavia.widget.listitemprovider.SubSectionHeaderProvider

/**
 * The app's start: the e-paper button above the list of the first section's rows, which shows a
 * progress row until the config has loaded.
 */
class SectionListActivity : ComponentActivity() {

    private val adapter = ListItemProviderAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_list)
        val sectionListViewModel = ViewModelProvider(this).get(SectionListViewModel::class.java)
        val sharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)

        val ePaperButton = findViewById<Button>(R.id.button_epaper)
        ePaperButton.setOnClickListener { sectionListViewModel.ePaperClicked(this) }
        sectionListViewModel.ePaperButtonState.observe(this) { state ->
            ePaperButton.text = when (state) {
                is SectionListViewModel.EpaperButtonState.NotLoading -> state.text
                else -> getString(R.string.label_epaper_loading)
            }
        }

        val list = findViewById<RecyclerView>(R.id.recyclerView_sections)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setProviders(listOf(ProgressProvider()))
        sharedViewModel.appSectionsConfig.observe(this) { sections ->
            val section = sections.sections.firstOrNull() ?: return@observe
            adapter.setProviders(section.subSections.map {
                SubSectionHeaderProvider(SubSectionHeaderProviderModel(it.title))
            })
        }
    }

    override fun onDestroy() {
        adapter.setProviders(emptyList())
        super.onDestroy()
    }
}
