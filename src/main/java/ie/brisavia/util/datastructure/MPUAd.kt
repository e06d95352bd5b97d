package ie.brisavia.util.datastructure

/**
 * An MPU ad slot of a section: its Ad Manager unit and its position on the page.
 */
class MPUAd {
    var adUnitId: String? = null
    var position: String? = null
}
