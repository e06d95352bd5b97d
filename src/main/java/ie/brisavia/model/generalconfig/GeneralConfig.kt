package ie.brisavia.model.generalconfig

/**
 * The app's general config, as the config server serves it.
 */
class GeneralConfig {
    var sections: Sections? = null
    var articleTemplates: ArticleTemplates? = null
    var snippets: ArrayList<Snippet>? = null

    /**
     * The templates that articles are shown with; the app reads none of their fields yet.
     */
    class ArticleTemplates
}
