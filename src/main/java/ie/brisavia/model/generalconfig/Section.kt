package ie.brisavia.model.generalconfig

class Section {
    var title: String? = null
    var contentURL: String? = null
    var subSections: ArrayList<Section> = ArrayList()
}
