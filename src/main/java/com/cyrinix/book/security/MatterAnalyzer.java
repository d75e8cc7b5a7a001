/*
 * Reads all bytes of a file or an InputStream into a ByteOutputStream, 200 bytes per read, and
 * turns them into a UTF-8 string. The stream variant logs a fixed series of progress messages
 * before converting. The file variant collects the bytes and returns an empty string. When reading
 * throws, each variant prints the stack trace and returns an empty string.
 */
package com.cyrinix.book.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MatterAnalyzer {

    /**
     * Returns an empty string if the UTF-8 conversion throws.
     */
    private static String bytesToString(byte[] input) {
        String result = "";
        try {
            result = new String(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    protected static String loadFile(String filename, String key) {

        try (InputStream inputStream = new FileInputStream(new File(filename))) {
            ByteOutputStream mByteOutputStream = new ByteOutputStream();
            byte[] buf = new byte[200];
            int bytesRead = 0;

            // Reading stops at end of stream, when read returns -1.
            for (; (bytesRead = inputStream.read(buf)) > 0; ) {
                mByteOutputStream.write(buf, 0, bytesRead);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected static String loadFile(InputStream inputStream, String key) {

        try {

            ByteOutputStream mByteOutputStream = new ByteOutputStream();
            byte[] buf = new byte[200];
            int bytesRead = 0;

            for (; (bytesRead = inputStream.read(buf)) > 0; ) {
                mByteOutputStream.write(buf, 0, bytesRead);
            }

            // getBytes copies only the count bytes written, not the spare capacity of the stream's
            // internal buffer.
            byte[] bytes = mByteOutputStream.getBytes();

            Log.i(null, "RC4-1");
            Log.i(null, "RC4-2");
            Log.i(null, "decompress-1");
            Log.i(null, "decompress-1");
            Log.i(null, "bytesToString-1");

            return bytesToString(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
