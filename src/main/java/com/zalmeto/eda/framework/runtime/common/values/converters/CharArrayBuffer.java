package com.zalmeto.eda.framework.runtime.common.values.converters;

public class CharArrayBuffer {

    char[] chars;

    int length = 0;

    /**
     * Constructor for A char array buffer class
     *
     * @param size initial capacity
     */
    public CharArrayBuffer(final int size) {
        this.chars = new char[size];
    }

    /**
     * Constructor for A char array buffer class
     */
    public CharArrayBuffer() {
        this(16);
    }

    public void append(final char c) {
        if (length == chars.length) {
            expandCapacity(length + 1);
        }
        chars[length++] = c;
    }

    public void append(final double value) {
        SMCharArray ca = ToString.doubleToCharArray(value);
        append(ca.data, ca.start, ca.length);
    }

    public void append(final CharArrayBuffer buf) {
        int len = buf.length;
        if (len > 0) {
            if (buf.chars.length < len) {
                len = buf.chars.length;
            }
            append(buf.chars, 0, len);
        }
    }

    public void append(final SMCharArray value) {
        int len = value.length;
        if (len > 0) {
            append(value.data, value.start, len);
        }
    }

    public void append(final char[] data) {
        int len = data.length;
        if (len > 0) {
            append(data, 0, len);
        }
    }

    public void append(final char[] data, final int start,
                       final int length) {
        if (length > 0) {
            int newCapacity = this.length + length;
            if (newCapacity > chars.length) {
                expandCapacity(newCapacity);
            }

            if (length == 1) {
                chars[this.length] = data[start];
            } else {
                System.arraycopy(data, start, chars, this.length, length);
            }
            this.length = newCapacity;
        }
    }

    public void setLength(final int newLength) {
        if (newLength < 0) {
            throw new StringIndexOutOfBoundsException(newLength);
        }

        if (newLength > chars.length) {
            expandCapacity(newLength);
        }
        if (length < newLength) {
            while (length < newLength) {
                chars[length++] = '\u0000';
            }
        }
        length = newLength;
    }

    private void copy(final int capacity) {
        char[] buffer = new char[capacity];
        System.arraycopy(chars, 0, buffer, 0, length);
        chars = buffer;
    }

    void expandCapacity(final int amount) {

        int newCapacity = (chars.length + 1) * 2;
        if (newCapacity < amount) {
            newCapacity = amount;
        }

        copy(newCapacity);
    }

    public SMCharArray getValue() {
        return new SMCharArray(chars, 0, length);
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }
}
