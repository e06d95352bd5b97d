package ie.brisavia.model.generalconfig

import ie.brisavia.util.datastructure.MPUAd

class Section {
    var id: String? = null
    var title: String? = null
    var contentURL: String? = null
    var subSections: ArrayList<Section> = ArrayList()

    /** The section's MPU ad slot; none when null. */
    var mpuAd: MPUAd? = null

    /** The Ad Manager targeting of the section's ads. */
    var targeting: HashMap<String, String> = HashMap()

    /** The section's Grapeshot keywords, sent as ad targeting; none when null. */
    var grapeshot: Array<String>? = null
}
