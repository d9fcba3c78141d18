package com.zalmeto.eda.enterprise.mq.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Converts JMS message and correlation ids to the 24-byte ids of WebSphere MQ.
 */
public final class JmsWmqUtils {

    /**
     * Length of MQMD MsgId and CorrelId.
     */
    public static final int MQ_ID_LENGTH = 24;

    private JmsWmqUtils() {
    }

    /**
     * Turns an id whose "ID:" prefix is already removed into MQ id bytes. A string of hex digits
     * (the form a JMS provider gives an MQ id) is decoded; any other text is taken as its UTF-8
     * bytes. The result is zero-padded or cut to 24 bytes. Null stays null.
     */
    public static byte[] stringToBytes(String id) {
        if (id == null) {
            return null;
        }
        final byte[] bytes;
        if (id.length() % 2 == 0 && id.matches("[0-9a-fA-F]*")) {
            bytes = new byte[id.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
            }
        } else {
            bytes = id.getBytes(StandardCharsets.UTF_8);
        }
        return Arrays.copyOf(bytes, MQ_ID_LENGTH);
    }
}
