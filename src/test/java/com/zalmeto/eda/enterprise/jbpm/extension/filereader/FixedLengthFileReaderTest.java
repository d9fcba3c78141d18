/*
 * Checks two fixed-length readers against small temporary files. The plain reader must skip a
 * header and return records across a buffer refill, and the trailer reader is given a file that is
 * nothing but trailer.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FixedLengthFileReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aShortLastRecordAcrossARefillKeepsItsLength() throws Exception {
        File input = folder.newFile("records.dat");
        // After the 12-char header 21 chars remain: two full 8-char records and a 5-char tail,
        // which the reader must return as it is, shorter than the record size.
        FileUtils.writeStringToFile(input, "HEADER012345AAAAAAAABBBBBBBBENDxy", StandardCharsets.UTF_8);
        FixedLengthFileReader reader = new FixedLengthFileReader();
        // a 20-char block: ENDx is its last 4 chars, y comes with the refill
        reader.setFileBufferLength(20);
        reader.setFixedLengthSize(8);
        reader.setHeaderLength(12);
        reader.init(input);
        assertEquals("AAAAAAAA", reader.read());
        assertEquals("BBBBBBBB", reader.read());
        assertEquals("ENDxy", reader.read());
        assertNull(reader.read());
    }

    @Test
    public void aFileWithOnlyATrailerHasNoRecord() throws Exception {
        File input = folder.newFile("trailer.dat");
        FileUtils.writeStringToFile(input, "TRAILER-0000000", StandardCharsets.UTF_8);
        LargeSizeTrailerFixedLengthFileReader reader = new LargeSizeTrailerFixedLengthFileReader();
        reader.setFixedLengthSize(8);
        // The trailer length equals the whole 15-char file, so no record data is left and the
        // first read returns null.
        reader.setTrailerLength(15);
        reader.init(input);
        assertNull(reader.read());
    }
}
