package ie.brisavia.viewmodel

import ie.brisavia.billing.sdk.model.MeteredAccessResponse

/**
 * The article screen's view model; only its state, which tracking reads, is here.
 */
class SingleArticleFragmentViewModel {
    /**
     * @param isWallVisible whether a wall covers the article
     * @param userWall the text of the wall that the reader sees, if any
     */
    data class ArticleState(
        val meteredAccessResponse: MeteredAccessResponse?,
        val isWallVisible: Boolean,
        val userWall: String?
    )
}
