/*
 * Two static helpers for HTTP code. One sets a JVM-wide keep-alive property on old platforms only.
 * The other drains a stream into a UTF-8 string.
 */
package com.sk.horizontalrecyclerview.util;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServiceUtil {

    // HTTP connection reuse was buggy before Froyo, so keep-alive is turned off there only.
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    // Reads the whole stream as UTF-8 and closes it.
    public static String convertInputStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; each pass copies just the n bytes read, so a
            // short last read adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once over all bytes, so a multi-byte UTF-8 character split across
            // two reads still comes out whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
