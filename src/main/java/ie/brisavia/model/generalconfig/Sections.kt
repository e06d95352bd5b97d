package ie.brisavia.model.generalconfig

/**
 * The app's sections, in the order that the section list and the side menu show them.
 */
class Sections {
    var sections: ArrayList<Section> = ArrayList()
}
