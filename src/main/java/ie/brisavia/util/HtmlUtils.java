package ie.brisavia.util;

public class HtmlUtils {

    /**
     * Line breaks of plain text as HTML line breaks, so that Html.fromHtml keeps them.
     */
    public static String replaceNewLines(String text) {
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
