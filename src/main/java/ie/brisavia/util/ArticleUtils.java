package ie.brisavia.util;

import android.net.Uri;

import java.util.List;

import ie.brisavia.model.article.Article;

public class ArticleUtils {

    /**
     * The id of the article's home section: the last segment of its home section URL.
     */
    public static String extractSectionId(Article article) {
        List<String> segments = Uri.parse(article.getHomeSectionUrl()).getPathSegments();
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }
}
