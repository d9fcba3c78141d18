/*
 * Serialises three small reason-code tables as alias.ser files on the class path root. They are
 * then read through LookUpManager and through ByteArrayLookUp, whose calls work on fixed-width
 * byte areas. Requests are built by hand: alias and signature padded to 8 bytes each, a 4-byte
 * count, 4-byte codes and 32-byte description slots, all as ISO-8859-1 text.
 */
package com.zalmeto.eda.component.decisionagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reason-code descriptions from a serialised JavaLookUp, directly and over the byte protocol.
 */
public class ReasonCodeTest {

    /**
     * The code page is passed to ByteArrayLookUp by name, as ISO-8859-1 bytes.
     */
    private static final byte[] CP = "Cp1252".getBytes(StandardCharsets.ISO_8859_1);

    @SuppressWarnings("unchecked")
    private static void writeLookUp(String alias, String signature) throws Exception {
        JavaLookUp lookUp = new JavaLookUp();
        lookUp.setSignature(signature);
        // Codes are put out of order so that getAllReasonCodes has to sort them.
        lookUp.put("R003", "Applicant too young");
        lookUp.put("R001", "Income below threshold");
        lookUp.put("R002", "Adverse bureau record");
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(TestStrategies.classPathRoot(), alias + ".ser")))) {
            out.writeObject(lookUp);
        }
    }

    @BeforeClass
    public static void writeLookUps() throws Exception {
        // Three copies under different aliases; RCOTHER is read only with a wrong signature.
        writeLookUp("RCTABLE", "RCSIG001");
        writeLookUp("RCSOCK", "RCSIG001");
        writeLookUp("RCOTHER", "RCSIG001");
    }

    @Test
    public void lookUpManagerReadsTheTableAndChecksItsSignature() {
        LookUpManager manager = LookUpManager.getInstance("RCTABLE", "RCSIG001");

        assertEquals("Adverse bureau record", manager.getSingleReasonCodeDesc("R002"));
        // Sorted order, although R003 was put first.
        assertEquals(Arrays.asList("R001", "R002", "R003"), manager.getAllReasonCodes());
        assertEquals("Applicant too young", manager.getMultipleReasonCodeDescs(Arrays.asList("R003")).get("R003"));

        // A signature mismatch and a missing file both give null rather than an exception.
        assertNull(LookUpManager.getInstance("RCOTHER", "WRONGSIG"));
        assertNull(LookUpManager.getInstance("RCNONE", "RCSIG001"));
    }

    private static byte[] request(String alias, String signature, int count, String... codes) {
        // 20 header bytes, then count 4-byte codes, then count 32-byte descriptions. Count 2 gives
        // 20 + 8 + 64 = 92 bytes, with codes at 20 and 24 and descriptions at 28 and 60. Only
        // codes.length codes are written, so a lone "*" with count 3 leaves the other code slots
        // zero.
        byte[] area = new byte[20 + count * 4 + count * 32];
        System.arraycopy(String.format("%-8s%-8s", alias, signature).getBytes(StandardCharsets.ISO_8859_1), 0,
                area, 0, 16);
        ByteArrayConvertor.write(count, area, 16, 4);
        for (int i = 0; i < codes.length; i++) {
            System.arraycopy(String.format("%-4s", codes[i]).getBytes(StandardCharsets.ISO_8859_1), 0, area,
                    20 + 4 * i, 4);
        }
        return area;
    }

    private static String text(byte[] area, int offset, int length) {
        // Decodes a fixed-width field and trims its padding.
        return new String(area, offset, length, StandardCharsets.ISO_8859_1).trim();
    }

    @Test
    public void byteProtocolGivesDescriptionsOfTheCodesSentOrOfAllCodesForStar() {
        byte[] area = request("RCSOCK", "RCSIG001", 2, "R003", "R001");
        // Descriptions come back in request order in the slots after the codes: R003 at 28, R001
        // at 60.
        assertEquals(0, ByteArrayLookUp.instance().execute(area, CP, 0));
        assertEquals(2, ByteArrayConvertor.read(area, 16, 4));
        assertEquals("Applicant too young", text(area, 28, 32));
        assertEquals("Income below threshold", text(area, 60, 32));

        byte[] all = request("RCSOCK", "RCSIG001", 3, "*");
        // For "*" the code slots are overwritten with all three codes in sorted order, and
        // descriptions start at 20 + 12 = 32. The second one, for R002, sits at 64.
        assertEquals(0, ByteArrayLookUp.instance().execute(all, CP, 0));
        assertEquals(3, ByteArrayConvertor.read(all, 16, 4));
        assertEquals("R001R002R003", text(all, 20, 12));
        assertEquals("Adverse bureau record", text(all, 32 + 32, 32));

        byte[] unknown = request("RCNONE", "RCSIG001", 1, "R001");
        // An unknown table gives -1, both as the return value and in the count field.
        assertEquals(-1, ByteArrayLookUp.instance().execute(unknown, CP, 0));
        assertEquals(-1, ByteArrayConvertor.read(unknown, 16, 4));
    }

    @Test
    public void getReasonCodesFillsSeparateArraysWith256ByteDescriptions() {
        byte[] codes = "R002R001".getBytes(StandardCharsets.ISO_8859_1);
        // One 256-byte field per code, filled in the order of the codes array, so R002 comes
        // first.
        byte[] descriptions = new byte[2 * 256];

        assertEquals(2, ByteArrayLookUp.instance().getReasonCodes("RCSOCK  ".getBytes(StandardCharsets.ISO_8859_1),
                "RCSIG001".getBytes(StandardCharsets.ISO_8859_1), 2, codes, descriptions, CP));

        assertEquals("Adverse bureau record", text(descriptions, 0, 256));
        assertEquals("Income below threshold", text(descriptions, 256, 256));
        // An unknown code page name gives -37.
        assertEquals(-37, ByteArrayLookUp.instance().getReasonCodes("RCSOCK  ".getBytes(StandardCharsets.ISO_8859_1),
                "RCSIG001".getBytes(StandardCharsets.ISO_8859_1), 2, codes, descriptions,
                "NO-SUCH-CP".getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void descriptionsWiderThan256BytesArePaddedToTheEndOfTheirField() {
        byte[] codes = "R002R001".getBytes(StandardCharsets.ISO_8859_1);
        byte[] descriptions = new byte[2 * 300];
        // The buffer is prefilled with x. The trimmed texts then show that each description fills
        // its whole 300-byte field with padding that trim removes, not just its own characters.
        Arrays.fill(descriptions, (byte) 'x');

        // The two trailing arguments, 4 and 300, match the code width and the field width used
        // here.
        assertEquals(2, ByteArrayLookUp.instance().getReasonCodes("RCSOCK  ".getBytes(StandardCharsets.ISO_8859_1),
                "RCSIG001".getBytes(StandardCharsets.ISO_8859_1), 2, codes, descriptions, CP, 4, 300));

        assertEquals("Adverse bureau record", text(descriptions, 0, 300));
        assertEquals("Income below threshold", text(descriptions, 300, 300));
    }
}
