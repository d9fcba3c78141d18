/*
 * Checks a row of column headers against an expected header list. Null or empty input fails at
 * once with code "19108". Otherwise each given header is matched off against a set of the expected
 * ones. Given headers left unmatched are reported as unknown ("19115"). Expected headers left
 * unmatched are reported as missing ("19116"), but only when missing-header checking is switched
 * on. Each error carries one single-element array per offending header.
 */
package com.zalmeto.eda.enterprise.bpa.validation;

import com.zalmeto.eda.enterprise.bpa.validation.api.ColumnHeaderValidator;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IddColumnHeaderValidator implements ColumnHeaderValidator {

    private List<String> iddHeaders;
    /**
     * Defaults to false, so missing headers are ignored until setValidateMissingHeaders(true) is
     * called.
     */
    private boolean validateMissingHeaders;

    public IddColumnHeaderValidator(List<String> iddHeaders) {
        this.iddHeaders = iddHeaders;
    }

    public void setValidateMissingHeaders(boolean validateMissingHeaders) {
        this.validateMissingHeaders = validateMissingHeaders;
    }

    @Override
    public void validate(String[] columnHeaders) throws InterfaceBrokerBusinessException {
        if (columnHeaders == null || columnHeaders.length == 0) {
            throw new InterfaceBrokerBusinessException("19108", new String[0]);
        }
        validateHeaders(columnHeaders);
    }

    private void validateHeaders(String[] columnHeaders) throws InterfaceBrokerBusinessException {
        List<String> unknownHeaders = new ArrayList<String>(Arrays.asList(columnHeaders));
        Set<String> missingHeaders = new HashSet<String>(iddHeaders);

        for (Iterator<String> unknownHeaderIter = unknownHeaders.iterator(); unknownHeaderIter.hasNext();) {
            String unknownHeader = unknownHeaderIter.next();
            // Removal consumes the expected header, so a repeated given header stays unknown:
            // given "A","A" against expected {"A"} reports the second "A".
            boolean exist = missingHeaders.remove(unknownHeader);
            if (exist) {
                unknownHeaderIter.remove();
            }
        }

        // Missing headers are checked first, so when both kinds exist only "19116" is thrown. The
        // HashSet reports them in no fixed order, while unknown headers keep input order.
        if (validateMissingHeaders && !missingHeaders.isEmpty()) {
            throw new InterfaceBrokerBusinessException("19116", toSingletonArrays(missingHeaders));
        }
        if (!unknownHeaders.isEmpty()) {
            throw new InterfaceBrokerBusinessException("19115", toSingletonArrays(unknownHeaders));
        }
    }

    private static List<String[]> toSingletonArrays(Collection<String> list) {
        List<String[]> singletonArrays = new ArrayList<String[]>();
        for (String item : list) {
            singletonArrays.add(toArray(item));
        }
        return singletonArrays;
    }

    /**
     * Varargs wraps the single item into a new one-element array.
     */
    private static String[] toArray(String... items) {
        return items;
    }
}
