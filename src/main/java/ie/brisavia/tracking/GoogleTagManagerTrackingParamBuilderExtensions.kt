package ie.brisavia.tracking

import ie.brisavia.model.article.Article
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState

fun isWallVisible(articleState: ArticleState?): Boolean = articleState?.isWallVisible ?: false

fun getUserWallString(articleState: ArticleState?): String? = articleState?.userWall

/** The ids of the related articles, joined by "|"; null when there are none. */
fun getArticleRelatedContent(article: Article): String? =
    article.relatedArticles.mapNotNull { it.id }.joinToString("|").ifEmpty { null }
