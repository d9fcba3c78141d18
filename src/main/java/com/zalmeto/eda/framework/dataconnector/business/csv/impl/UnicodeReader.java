package com.zalmeto.eda.framework.dataconnector.business.csv.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Reader that takes the encoding from a byte order mark (UTF-8, UTF-16 BE/LE, UTF-32 BE/LE) and
 * skips the mark. Without a mark it reads with the given default encoding, or the platform's when
 * that is null.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 4;

    private final PushbackInputStream in;
    private final String defaultEncoding;
    private InputStreamReader internal;

    public UnicodeReader(InputStream in, String defaultEncoding) {
        this.in = new PushbackInputStream(in, BOM_SIZE);
        this.defaultEncoding = defaultEncoding;
    }

    /**
     * The encoding in use; null until the first read.
     */
    public String getEncoding() {
        return internal == null ? null : internal.getEncoding();
    }

    private void init() throws IOException {
        if (internal != null) {
            return;
        }
        byte[] bom = new byte[BOM_SIZE];
        int n = 0;
        int r;
        while (n < BOM_SIZE && (r = in.read(bom, n, BOM_SIZE - n)) > 0) {
            n += r;
        }
        String encoding;
        int skip;
        if (n >= 4 && bom[0] == 0 && bom[1] == 0 && (bom[2] & 0xFF) == 0xFE && (bom[3] & 0xFF) == 0xFF) {
            encoding = "UTF-32BE";
            skip = 4;
        } else if (n >= 4 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE && bom[2] == 0 && bom[3] == 0) {
            encoding = "UTF-32LE";
            skip = 4;
        } else if (n >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            encoding = "UTF-8";
            skip = 3;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
            encoding = "UTF-16BE";
            skip = 2;
        } else if (n >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
            encoding = "UTF-16LE";
            skip = 2;
        } else {
            encoding = defaultEncoding;
            skip = 0;
        }
        if (n > skip) {
            in.unread(bom, skip, n - skip);
        }
        internal = encoding == null ? new InputStreamReader(in, Charset.defaultCharset())
            : new InputStreamReader(in, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        init();
        return internal.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        if (internal != null) {
            internal.close();
        } else {
            in.close();
        }
    }
}
