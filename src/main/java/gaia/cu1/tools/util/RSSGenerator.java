package gaia.cu1.tools.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a small RSS 2.0 feed of titled links.
 */
public class RSSGenerator {

    /** the title of the channel */
    private static final String TITLE = "Gaia news";
    /** the link of the channel */
    private static final String LINK = "http://localhost/";

    private final List<String[]> items = new ArrayList<String[]>();

    /**
     * Add an item to the feed.
     */
    public void addItem(String title, String link) {
        items.add(new String[] { title, link });
    }

    /**
     * Write the feed to a file.
     * 
     * @param fileName path of the file
     * @throws IOException if it cannot be written
     */
    public void toFile(String fileName) throws IOException {
        FileUtils.writeString2File(new File(fileName), toString());
    }

    /**
     * @return the feed as RSS XML
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        sb.append("  <title>").append(TITLE).append("</title>\n");
        sb.append("  <link>").append(LINK).append("</link>\n");
        sb.append("  <description>").append(TITLE).append("</description>\n");
        for (String[] item : items) {
            sb.append("  <item>\n    <title>").append(escape(item[0])).append("</title>\n");
            sb.append("    <link>").append(escape(item[1])).append("</link>\n  </item>\n");
        }
        return sb.append("</channel>\n</rss>\n").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
