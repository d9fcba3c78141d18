/*
 * Checks that a business exception builds its error code from environment, component abbreviation
 * and number, keeps its parameters and gets its own UUID, and that error details print as labelled
 * lines.
 */
package com.zalmeto.eda.framework.errorhandling.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;

import org.junit.Test;

/**
 * Error codes, exceptions carrying them, and the printed error details.
 */
public class ErrorDetailsJobTest {

    @Test
    public void errorCodesExceptionsAndDetails() {
        BusinessException first = new BusinessException(ErrorCode.EnvironmentType.EDITOR, new ComponentAbbrev("LDM"), "00018", "a", "b");
        BusinessException second = new BusinessException(ErrorCode.EnvironmentType.EDITOR, new ComponentAbbrev("LDM"), "00018");
        // The code ends with the component abbreviation and the number, LDM then 00018, after a
        // prefix from the exception kind and the EDITOR environment.
        assertEquals("BEEDLDM00018", first.getErrorCode().getErrorCode());
        assertArrayEquals(new String[] {"a", "b"}, first.getErrorParams());
        // Two exceptions with the same code still get different UUIDs, so each occurrence can be
        // told apart.
        assertNotEquals(first.getUUID(), second.getUUID());

        ErrorDetails details = new ErrorDetails("Duplicate valid value", "Flags.Flag", null);
        // Message and Details are joined by the platform line separator; the null third argument
        // adds no line.
        assertEquals("Message: Duplicate valid value" + System.lineSeparator() + "Details: Flags.Flag", details.toString());
    }
}
