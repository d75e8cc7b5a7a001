/*
 * String helpers for image markers in chapter text, which are wrapped in <img> and </img>.
 */
package com.cyrinix.book.util;

public class ImageUtil {

    private static final String IMG_TAG = "<img>";
    private static final String IMG_TAG_END = "</img>";

    private ImageUtil() {

    }

    /**
     * Removes newlines and the tags in all-lower or all-upper case, while mixed-case tags remain.
     */
    public static String prepareImageName(String line) {
        String name = line.replace("\n", "");
        name = name.replace(IMG_TAG, "");
        name = name.replace(IMG_TAG_END, "");
        name = name.replace(IMG_TAG.toUpperCase(), "");
        name = name.replace(IMG_TAG_END.toUpperCase(), "");
        return name;
    }

    /**
     * Puts each lowercase tag pair on its own line, so "ab<img>x</img>cd" becomes
     * "ab\n<img>x</img>\ncd".
     */
    public static String prepareChapterImageLines(String text) {
        text = text.replaceAll("([^\n])<img>", "$1\n<img>");
        text = text.replaceAll("</img>([^\n])", "</img>\n$1");
        return text;
    }

    public static boolean checkStartsWithImage(String text) {
        if(text.startsWith(IMG_TAG) || text.startsWith(IMG_TAG.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }
}
