/*
 * Parses a qualifier path into name qualifiers with optional indexes, and checks that formatting
 * and building by hand give the same path. It also compares paths by prefix and order and converts
 * between UUIDs and hyphen-free GUID strings.
 */
package com.zalmeto.eda.id.management.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

/**
 * Qualifier paths parsed, formatted and compared, with GUID conversion.
 */
public class QualifierPathJobTest {

    @Test
    public void pathsParsedFormattedAndCompared() {
        // Splits on dots into three qualifiers; `Items[3]` gives identifier `Items` with index 3.
        QualifierPath<NameQualifier> path = QualifierPath.getQualifierPath(NameQualifier.class, "Order.Items[3].Code");
        assertEquals(3, path.size());
        assertEquals("Order.Items[3].Code", path.toString());
        assertEquals(3, path.asList().get(1).getIndex());
        assertEquals("Items", path.asList().get(1).getIdentifier());

        // Building qualifier by qualifier gives a path equal to the parsed one.
        QualifierPath<NameQualifier> built = new QualifierPath<>(QualifierFactory.createNameQualifier("Order"))
            .addLast(QualifierFactory.createNameQualifier("Items", 3)).addLast(QualifierFactory.createNameQualifier("Code"));
        assertEquals(path, built);
        assertTrue(built.startsWith(QualifierPath.getQualifierPath(NameQualifier.class, "Order")));
        // A shorter path sorts first.
        assertTrue(path.removeLast().compareTo(path) < 0);

        UUID id = UUID.fromString("0002ad68-5ffa-11df-99ef-001e0bbb8ac0");
        // The GUID is the UUID's 32 hex digits without hyphens, as the expected value shows.
        String guid = UUIDUtils.toGUID(id);
        assertEquals("0002ad685ffa11df99ef001e0bbb8ac0", guid);
        assertEquals(id, UUIDUtils.fromGUID(guid));
        // A path of GUID segments, with an optional index, counts as a valid UUID qualifier path.
        assertTrue(UUIDUtils.isValidUUIDQualifierPath(guid + "." + guid + "[0]"));
        // A partial, hyphenated string is not a GUID.
        assertFalse(UUIDUtils.isGUID("0002ad68-5ffa"));
    }
}
