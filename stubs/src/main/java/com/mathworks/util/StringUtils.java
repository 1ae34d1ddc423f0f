/* Stand-in for the maker's utility library class (not available): string helpers.
   Only the members the parts call. */
package com.mathworks.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Converts plain text to HTML: escapes the markup characters and, when asked, turns line
     * breaks into &lt;br&gt; and spaces into non-breaking spaces.
     */
    public static String convertToHTML(String text, boolean convertNewlines, boolean convertSpaces) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html>");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n':
                    sb.append(convertNewlines ? "<br>" : "\n");
                    break;
                case ' ':
                    sb.append(convertSpaces ? "&nbsp;" : " ");
                    break;
                default: sb.append(c);
            }
        }
        return sb.append("</html>").toString();
    }

    /** Doubles every single quote. */
    public static String quoteSingleQuotes(String text) {
        return text == null ? null : text.replace("'", "''");
    }
}
