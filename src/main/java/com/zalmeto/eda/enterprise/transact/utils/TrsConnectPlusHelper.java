package com.zalmeto.eda.enterprise.transact.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Field and compression helpers of the TRS Connect Plus protocol. Delimiters are plain text, not
 * regular expressions, and empty fields (also trailing ones) are kept.
 */
public final class TrsConnectPlusHelper {

    private TrsConnectPlusHelper() {
    }

    /**
     * Returns the field at the 1-based position, or null if the text is null or has fewer fields.
     */
    public static String getFieldValueByPos(String text, String delimiter, int position) {
        List<String> fields = getFieldValuesList(text, delimiter);
        if (fields == null || position < 1 || position > fields.size()) {
            return null;
        }
        return fields.get(position - 1);
    }

    /**
     * Splits the text at every delimiter. Null text gives null; a null or empty delimiter gives
     * the whole text as one field.
     */
    public static List<String> getFieldValuesList(String text, String delimiter) {
        if (text == null) {
            return null;
        }
        List<String> fields = new ArrayList<String>();
        if (delimiter == null || delimiter.isEmpty()) {
            fields.add(text);
            return fields;
        }
        int start = 0;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            fields.add(text.substring(start, end));
            start = end + delimiter.length();
        }
        fields.add(text.substring(start));
        return fields;
    }

    /**
     * Joins the fields with the delimiter (none when it is null); a null field is written as empty.
     * A null list gives null.
     */
    public static String formatTextWithDelimiter(List<String> fields, String delimiter) {
        if (fields == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0 && delimiter != null) {
                sb.append(delimiter);
            }
            if (fields.get(i) != null) {
                sb.append(fields.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Compresses the UTF-8 bytes of the text with zlib (deflate).
     */
    public static byte[] compressText(String text) {
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }
}
