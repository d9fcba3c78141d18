/*
 * Exercises four helper areas with JUnit: a collecting reader that batches the items of an
 * iterating reader, escaping of the String values in a map for XML, charset lookup with a
 * fallback, and EBCDIC conversions checked by running them back through their inverse. Each test
 * builds its input inline and checks exact outputs. Only the charset test touches shared state,
 * the EncodingUtil.INSTANCE singleton, and it puts that state back afterwards.
 */
package com.zalmeto.eda.enterprise.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmeto.eda.enterprise.utils.encoding.EncodingUtil;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.impl.CollectingItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.impl.IteratingItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.xml.XmlEscapeHelper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Item readers, XML helpers, charsets and EBCDIC numbers of 062. */
public class UtilitiesTest {

    @Test
    public void collectingReaderGroupsTheItemsOfItsDelegate() throws Exception {
        // With a batch size of 2 over three items, the first readNext gives [a, b] and the second
        // gives the short remainder [c] unpadded. The third readNext returns null, which marks the
        // end.
        ItemReader<List<String>> reader = CollectingItemReaderFactory
                .collects(2, IteratingItemReaderFactory.iterates(String.class)).newReader(Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("a", "b"), reader.readNext());
        assertEquals(Arrays.asList("c"), reader.readNext());
        assertNull(reader.readNext());
        reader.close();
    }

    @Test
    public void xmlEscapeTouchesOnlyTexts() {
        // A String value and an Integer value are put side by side to show that only Strings are
        // rewritten; the Integer 3 comes back as the same value.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("name", "Tom & \"Jerry\" <co>");
        model.put("count", 3);
        // The map is changed in place and nothing is returned, so the assertions read the same map
        // object.
        XmlEscapeHelper.xmlEscapeStringValues(model);
        assertEquals("Tom &amp; &quot;Jerry&quot; &lt;co&gt;", model.get("name"));
        assertEquals(3, model.get("count"));
    }

    @Test
    public void illegalCharsetNamesFallBackToTheSystemCharset() {
        // EncodingUtil.INSTANCE is one object for the whole JVM, so the charset set here must be
        // reset in the finally block or later tests would see ISO-8859-1.
        EncodingUtil.INSTANCE.setSystemCharset("ISO-8859-1");
        try {
            // A valid, known name resolves to its own charset rather than to the configured system
            // one.
            assertEquals(Charset.forName("UTF-16"), EncodingUtil.INSTANCE.forName("UTF-16"));
            // An illegal name, here one with spaces and "!", does not throw; it yields the system
            // charset set above.
            assertEquals(StandardCharsets.ISO_8859_1, EncodingUtil.INSTANCE.forName("no such charset!"));
        } finally {
            // Resets the system charset to the JVM default's name.
            EncodingUtil.INSTANCE.setSystemCharset(Charset.defaultCharset().name());
        }
    }

    @Test
    public void ebcdicTextAndSignedNumbers() throws Exception {
        assertArrayEquals(new byte[] {(byte) 0xC1, (byte) 0xC2, (byte) 0xF1}, EBCDICTool.toEBCDIC("AB1"));
        assertEquals("AB1", EBCDICTool.translateEBCDIC(EBCDICTool.toEBCDIC("AB1")));
        // -123 is packed and then read with 2 implied decimals, so the digits 123 become "1.23"
        // and the sign is written as "-".
        assertEquals("-1.23", EBCDICTool.translatePackedDecimalEBCDIC(EBCDICTool.toPackedDecimalEBCDIC(-123), 2));
        // The zoned value 4560 read with scale 0 keeps all four digits and gets an explicit "+"
        // because it is positive.
        assertEquals("+4560", EBCDICTool.translateSignedEBCDIC(EBCDICTool.toZonedDecimalEBCDIC(4560), 0));
    }
}
