/*
 * Offers public static decoding entry points that pass a file path or a stream, with its key, to
 * the inherited MatterAnalyzer loaders; the string variant returns an empty string.
 */
package com.cyrinix.book.security;

import java.io.InputStream;

public class MatterDecoder extends MatterAnalyzer {


    public static String decodeFile(String filename, String key) {
        return loadFile(filename, key);
    }

    public static String decodeString(String toDecode, String key) {

        String result = "";
        return result;
    }

    public static String decodeStream(InputStream inputStream, String key) {
        return loadFile(inputStream, key);
    }

}
