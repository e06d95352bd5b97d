package ie.brisavia.model.article

/**
 * An article, with what tracking reads of it.
 */
class Article {
    var id: String? = null
    var homeSectionUrl: String? = null
    var articleType: String? = null
    var byline: String? = null
    var headline: String? = null
    var isPremium: Boolean = false
    var isMetered: Boolean = false

    @get:JvmName("requiresRegistration")
    var requiresRegistration: Boolean = false

    /** The articles shown as related content under this one. */
    var relatedArticles: ArrayList<Article> = ArrayList()
}
