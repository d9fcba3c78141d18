/*
 * Checks converters that write values into a fixed-width field of a byte record and read them
 * back: signed and unsigned binary in both byte orders, packed decimal, binary floats, zoned and
 * display numbers in EBCDIC and ASCII, text in several charsets, and dates, including Japanese era
 * dates. Every check goes through write or read, which put the field at offset 3 of a 16-byte
 * record and first pass the converter through Java serialisation, so each converter must survive
 * that round trip. Class setup copies the era table into the working directory only when it is
 * absent, and teardown removes only what setup created.
 */
package com.zalmeto.eda.component.pdm.converters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalmeto.eda.framework.runtime.common.values.GenericSMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The physical data model converters read and write field values of a byte layout.
 */
public class ConvertersTest {

    /**
     * One factory is shared by every convert call, in both directions.
     */
    private static final ISMValueFactory FACTORY = new GenericSMValueFactory();
    /**
     * Holds the copied era table only while this class owns it; null means the file was already
     * there and must be left alone.
     */
    private static File eraFile;

    @BeforeClass
    public static void eraTable() throws Exception {
        // JapaneseEmperorDateFormat reads config/JapaneseDates.cfg from the working directory
        eraFile = new File("config/JapaneseDates.cfg");
        // An existing config/JapaneseDates.cfg is used as it stands and is not overwritten.
        if (!eraFile.exists()) {
            eraFile.getParentFile().mkdirs();
            // mkdirs runs first so that the copy has a parent folder to land in when config/ does
            // not exist yet.
            Files.copy(new File("src/main/resources/config/JapaneseDates.cfg").toPath(), eraFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } else {
            // Clearing the reference makes removeEraTable a no-op, so a table the class did not
            // create is never deleted.
            eraFile = null;
        }
    }

    @AfterClass
    public static void removeEraTable() {
        if (eraFile != null) {
            eraFile.delete();
            // File.delete on a directory succeeds only when it is empty, so a config folder that
            // holds other files stays in place.
            eraFile.getParentFile().delete();
        }
    }

    /** Converters reach the agent inside a serialised strategy; this passes one through the same round trip. */
    private static IConverter serialised(IConverter converter) throws Exception {
        // Writing to a byte array and reading back yields a new instance built only from
        // serialised state. Any field that cannot be serialised fails here with
        // NotSerializableException, and any transient state is lost before convert runs.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(converter);
        }
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
            return (IConverter) in.readObject();
        }
    }

    /** Writes the value into a field of a 16-byte record at offset 3 and reads it back. */
    private static byte[] write(IConverter converter, ISMValue value, int length, long precision) throws Exception {
        // The field starts at offset 3, so a converter that ignored the offset would write at
        // bytes 0 to 2 and the copy below would not see its output. Length plus 3 must stay within
        // 16, which allows fields of up to 13 bytes; the 10-byte date field uses bytes 3 to 12.
        byte[] record = new byte[16];
        serialised(converter).convert(value, record, 3, length, precision, FACTORY);
        byte[] field = new byte[length];
        System.arraycopy(record, 3, field, 0, length);
        return field;
    }

    private static ISMValue read(IConverter converter, byte[] field) throws Exception {
        byte[] record = new byte[16];
        // The read side mirrors write: the same offset 3 and a length taken from the field array.
        System.arraycopy(field, 0, record, 3, field.length);
        return serialised(converter).convert(record, 3, field.length, FACTORY);
    }

    private static byte[] hex(String hex) {
        // Each pair of hex digits gives one byte, so "FFFFFF85" gives 4 bytes; with an odd-length
        // string the last digit is dropped by the integer division.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt returns 0 to 255, and the cast to byte wraps anything above 127, so "FF" is
            // stored as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void binaryPackedAndFloatNumbers() throws Exception {
        // -123 in 32-bit two's complement is FFFFFF85. MFBSConverter puts the most significant
        // byte first, and PCBSConverter writes the same bytes in reverse order, giving 85FFFFFF.
        assertArrayEquals(hex("FFFFFF85"), write(new MFBSConverter(0, null), SMValueFactory.makeNumber(-123L), 4, 1));
        assertEquals(-123, read(new MFBSConverter(0, null), hex("FFFFFF85")).getValueAsLong());
        assertArrayEquals(hex("85FFFFFF"), write(new PCBSConverter(0, null), SMValueFactory.makeNumber(-123L), 4, 1));
        assertEquals(-123, read(new PCBSConverter(0, null), hex("85FFFFFF")).getValueAsLong());
        // The unsigned converters read FFFF as 65535 where a signed read would give -1.
        assertEquals(65535, read(new MFBUConverter(0, null), hex("FFFF")).getValueAsLong());
        assertEquals(65535, read(new PCBUConverter(0, null), hex("FFFF")).getValueAsLong());
        // two decimal places: 123.45 is held as 12345
        assertEquals(123.45, read(new MFBSConverter(2, null), hex("00003039")).getValueAsDouble(), 1e-9);

        assertArrayEquals(hex("12345D"), write(new PDConverter(0, null), SMValueFactory.makeNumber(-12345L), 3, 1));
        assertEquals(-12345, read(new PDConverter(0, null), hex("12345D")).getValueAsLong());
        assertEquals(123.45, read(new PDConverter(2, null), hex("12345C")).getValueAsDouble(), 1e-9);

        // As IEEE 754, 1.5 is 3FC00000 in single precision and 3FF8000000000000 in double. The LEF
        // converter with width "8" reads that double with its bytes reversed.
        assertEquals(1.5, read(new BEFConverter("4", null), hex("3FC00000")).getValueAsDouble(), 0.0);
        assertEquals(1.5, read(new LEFConverter("8", null), hex("000000000000F83F")).getValueAsDouble(), 0.0);
        assertArrayEquals(hex("3FC00000"), write(new BEFConverter("4", null), SMValueFactory.makeNumber("1.5"), 4, 1));
    }

    @Test
    public void signedBinaryRefusesANegativeValueBelowTheWidthsMinimum() throws Exception {
        // -128 is the smallest value that fits one signed byte and is written as 80. The loop then
        // requires both byte orders to throw ConversionException for -129 rather than wrap it.
        assertArrayEquals(hex("80"), write(new MFBSConverter(0, null), SMValueFactory.makeNumber(-128L), 1, 1));
        for (IConverter converter : new IConverter[] {new MFBSConverter(0, null), new PCBSConverter(0, null)}) {
            try {
                write(converter, SMValueFactory.makeNumber(-129L), 1, 1);
                fail("-129 does not fit in one signed byte");
            } catch (ConversionException expected) {
                // overflow is reported, not written as a positive number
            }
        }
    }

    @Test
    public void dateWithDecimalPlacesReadsBackAsWritten() throws Exception {
        // Both round trips use 2 decimal places with a date format, in a 10-byte ASCII zoned field
        // and in a 4-byte big-endian binary field, and each must give back 15 March 2024.
        ISMValue date = SMValueFactory.makeDate("20240315", "yyyyMMdd");
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        IConverter display = new AZDUConverter(2, DateFormatFactory.makeDateFormatter("yyyyMMdd"));
        assertEquals("20240315", yyyyMMdd.format(read(display, write(display, date, 10, 1)).getValueAsDate()));
        IConverter binary = new MFBSConverter(2, DateFormatFactory.makeDateFormatter("yyyyMMdd"));
        assertEquals("20240315", yyyyMMdd.format(read(binary, write(binary, date, 4, 1)).getValueAsDate()));
    }

    @Test
    public void pcFloatKeepsADateFormatSetAsAPropertyThroughSerialisation() throws Exception {
        IConverter pcFloat = new PCFConverter("8", null);
        // A date format set as a property after construction has to be kept in serialised state,
        // not rebuilt from the constructor.
        pcFloat.setProperty("Date Format", "yyyyMMdd");
        assertEquals("yyyyMMdd", serialised(pcFloat).getProperty("Date Format"));
    }

    @Test
    public void zonedKeepsItsDateFormatThroughSerialisation() throws Exception {
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        // EBCDIC digits are F0 to F9, so these 8 bytes spell 20240315, which both the unsigned and
        // the signed zoned converters must parse with the yyyyMMdd format.
        byte[] field = hex("F2F0F2F4F0F3F1F5");
        assertEquals("20240315", yyyyMMdd.format(
                read(new ZDUConverter(0, DateFormatFactory.makeDateFormatter("yyyyMMdd")), field).getValueAsDate()));
        assertEquals("20240315", yyyyMMdd.format(
                read(new ZDSConverter(0, DateFormatFactory.makeDateFormatter("yyyyMMdd")), field).getValueAsDate()));
    }

    @Test
    public void zonedAndDisplayNumbersInEbcdicAndAscii() throws Exception {
        // EBCDIC zoned, trailing sign in the last zone: -123 is F1 F2 D3
        assertArrayEquals(hex("F1F2D3"), write(new EZDTConverter(0, null), SMValueFactory.makeNumber(-123L), 3, 1));
        assertEquals(-123, read(new EZDTConverter(0, null), hex("F1F2D3")).getValueAsLong());
        // With no sign zone in the last byte (F3), the unsigned converter reads 123.
        assertEquals(123, read(new EZDUConverter(0, null), hex("F1F2F3")).getValueAsLong());
        // ASCII zoned unsigned
        assertEquals(123, read(new AZDUConverter(0, null), "123".getBytes("ASCII")).getValueAsLong());
        // display numeric with a leading sign character
        assertEquals(-42, read(new ADNLConverter(0, null), "-0042".getBytes("ASCII")).getValueAsLong());
        // 60 is the EBCDIC minus sign, followed by the digits 0042.
        assertEquals(-42, read(new EDNLConverter(0, null), hex("60F0F0F4F2")).getValueAsLong());
        // Writing -42 into 5 bytes puts the sign first and pads the digits with zeros, giving
        // "-0042".
        assertEquals("-0042", new String(write(new ADNLConverter(0, null), SMValueFactory.makeNumber(-42L), 5, 1),
                "ASCII"));
    }

    @Test
    public void textSjisUtf16AndJapaneseEraDates() throws Exception {
        // Cp037 is an EBCDIC code page in which C1 to C3 are A to C. Writing 5 bytes pads with 40,
        // the EBCDIC space, and trim drops that padding on read.
        assertEquals("ABC", read(new CEConverter("Cp037", null), hex("C1C2C3")).getValueAsString().trim());
        assertArrayEquals(hex("C1C2C34040"), write(new CEConverter("Cp037", null), SMValueFactory.makeString("ABC"), 5, 1));
        assertEquals("ABC", read(new CAConverter("ASCII", null), "ABC  ".getBytes("ASCII")).getValueAsString().trim());

        // The two kanji take 2 bytes each in Shift_JIS, so the field is 4 bytes long.
        byte[] sjis = "\u65e5\u672c".getBytes("Shift_JIS");
        assertEquals("\u65e5\u672c", read(new SJISConverter("Shift_JIS", null), sjis).getValueAsString().trim());
        // The charset name is empty, so the byte order comes from the converter class alone: AB
        // becomes 00 41 00 42 big-endian and 41 00 42 00 little-endian.
        assertArrayEquals(hex("00410042"), write(new UTF16BEConverter("", null), SMValueFactory.makeString("AB"), 4, 1));
        assertEquals("AB", read(new UTF16LEConverter("", null), hex("41004200")).getValueAsString().trim());

        // Heisei year 1 began on 8 January 1989: 1 February 1989 is H010201
        SimpleDateFormat era = DateFormatFactory.makeDateFormatter("JyyMMdd");
        // The era table copied in setup is what lets the JyyMMdd format read H010201 as 1 February
        // 1989 and write 15 March 2020 as R020315.
        CAConverter dates = new CAConverter("ASCII", era);
        ISMValue date = read(dates, "H010201".getBytes("ASCII"));
        assertEquals("19890201", new SimpleDateFormat("yyyyMMdd").format(date.getValueAsDate()));
        assertEquals("R020315", new String(write(dates, SMValueFactory.makeDate("20200315", "yyyyMMdd"), 7, 1),
                "ASCII"));
    }
}
