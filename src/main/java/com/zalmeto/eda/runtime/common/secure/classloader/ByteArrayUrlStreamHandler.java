/*
 * Serves one fixed byte array as the content of any URL opened through this handler.
 * openConnection wraps the array in a connection, and each getInputStream call reads it from its
 * first byte.
 */
package com.zalmeto.eda.runtime.common.secure.classloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler that handles a supplied byte [ ]
 */
public class ByteArrayUrlStreamHandler extends URLStreamHandler {

    private final byte[] byteArray;

    ByteArrayUrlStreamHandler(final byte[] byteArray) {
        // The array is stored as given, not copied.
        this.byteArray = byteArray;
    }

    protected URLConnection openConnection(URL u) {
        return new ByteArrayUrlConnection(u, byteArray);
    }

    private static class ByteArrayUrlConnection extends URLConnection {
        private final byte[] byteArray;

        ByteArrayUrlConnection(URL url, byte[] byteArray) {
            super(url);
            this.byteArray = byteArray;
        }

        public void connect() {
            // Nothing is opened, so connecting only sets the flag.
            connected = true;
        }

        public InputStream getInputStream() {
            connect();
            return new ByteArrayInputStream(byteArray);
        }
    }
}
