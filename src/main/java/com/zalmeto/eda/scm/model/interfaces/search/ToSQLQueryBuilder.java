/*
 * Builds the text of a SQL-style condition by appending clauses for string, date, yes/no and
 * component-type criteria into one shared buffer. Each public append method first joins its clause
 * to any existing text with OR, so clauses appear in call order and the first one gets no
 * connector. AND is used only between the two bounds of a date range. Private helpers write field
 * names, LIKE, quoted values and cast date literals. Call toQueryString after the last append to
 * read the result.
 */
package com.zalmeto.eda.scm.model.interfaces.search;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class ToSQLQueryBuilder {
    private static final String LIKE = "LIKE";

    private static final String AND = "AND";

    private static final String OR = "OR";

    /**
     * Quote character that opens and closes every literal value written into the query.
     */
    private static final String SEPARATOR = "'";

    /**
     * Holds the whole query as it grows. Whether it is empty decides if a connector or a leading
     * space is written.
     */
    private final StringBuffer stringBuffer;

    public ToSQLQueryBuilder() {
        this.stringBuffer = new StringBuffer(512);
    }

    private void appendAnd() {
        if (stringBuffer.length() > 0) {
            this.stringBuffer.append(String.format(" %s ", AND));
        }
    }

    /**
     * Used before each public clause and between alternatives inside groups. On an empty buffer it
     * writes nothing, so a condition never starts with OR.
     */
    private void appendOR() {
        if (stringBuffer.length() > 0) {
            this.stringBuffer.append(String.format(" %s ", OR));
        }
    }

    private void appendLike() {
        if (stringBuffer.length() == 0) {
            throw new UnsupportedOperationException("Like cannot be added without field name");
        }
        this.stringBuffer.append(String.format("%s ", LIKE));
    }

    /**
     * Rejects a null or empty name with IllegalArgumentException and puts a space before the very
     * first token. It always leaves a trailing space, so the operator that follows is separated
     * from the name.
     */
    private void appendFieldName(final String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name to build query is invalid");
        }
        if (stringBuffer.length() == 0) {
            this.stringBuffer.append(" ");
        }
        this.stringBuffer.append(String.format("%s ", fieldName));
    }

    /**
     * Writes the contains pattern '%value%' for a non-whole-word search. When case does not
     * matter, the value is lowercased to match the lower(field) that append wrote. For a
     * whole-word search it writes nothing, because append sends those to
     * appendSearchStringWholeWord.
     */
    private void appendSearchStringNoWholeWord(final SearchString searchString) {
        if (this.stringBuffer.length() == 0) {
            throw new UnsupportedOperationException("Field value cannot be added without previous operand(s)");
        }
        String value;
        if (!searchString.isMatchCase()) {
            value = searchString.getValue().toLowerCase();
        } else {
            value = searchString.getValue();
        }
        value = cleanString(value);
        if (!searchString.isWholeWord()) {
            this.stringBuffer.append(
                    String.format("%s%c%s%c%s ", SEPARATOR,  '%', value,  '%', SEPARATOR));
        }
    }

    /**
     * Doubles each single quote so the value stays inside its quoted literal; for example, it's
     * becomes it''s.
     */
    private String cleanString(String value) {
        return value.replace("'", "''");
    }

    /**
     * Matches the value as a separate word by ORing four LIKE tests on the same field: the value
     * between spaces, at the end after a space, at the start before a space, and the exact value.
     * With match case and value ab, this gives name LIKE '% ab %'  OR name LIKE '% ab'  OR name
     * LIKE 'ab %'  OR name LIKE 'ab'. Without match case, both field and value are lowercased.
     * append wraps this in parentheses so the inner ORs stay grouped.
     */
    private void appendSearchStringWholeWord(final String fieldName, final SearchString searchString) {
        if (this.stringBuffer.length() == 0) {
            throw new UnsupportedOperationException("Field value cannot be added without previous operand(s)");
        }
        String tmpFieldName;
        String value;
        if (searchString.isMatchCase()) {
            tmpFieldName = fieldName;
            value = searchString.getValue();
        } else {
            tmpFieldName = String.format("lower(%s)", fieldName);
            value = searchString.getValue().toLowerCase();
        }
        value = cleanString(value);

        appendFieldName(tmpFieldName);
        appendLike();
        this.stringBuffer.append(String.format("%s%c %s %c%s ", SEPARATOR,  '%', value,  '%', SEPARATOR));
        appendOR();
        appendFieldName(tmpFieldName);
        appendLike();
        this.stringBuffer.append(String.format("%s%c %s%s ", SEPARATOR,  '%', value, SEPARATOR));
        appendOR();
        appendFieldName(tmpFieldName);
        appendLike();
        this.stringBuffer.append(String.format("%s%s %c%s ", SEPARATOR, value,  '%', SEPARATOR));
        appendOR();
        appendFieldName(tmpFieldName);
        appendLike();
        this.stringBuffer.append(String.format("%s%s%s ", SEPARATOR, value, SEPARATOR));
    }

    private String formatDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Date cannot be null");
        }
        // Z yields a numeric offset such as +0100. For a four-digit year, the first 26 characters
        // end at the offset's hour digits, so a colon is inserted there to give +01:00. The text
        // is then wrapped in cast('...' as date).
        SimpleDateFormat sdfmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String dateIso8601 = sdfmt.format(date);
        return String.format("cast(%s%s:%s%s as date)", SEPARATOR, dateIso8601.substring(0, 26), dateIso8601.substring(26), SEPARATOR);
    }

    /**
     * Each date helper checks the date it needs and throws IllegalArgumentException when it is
     * null. It then writes a comparison right after the field name: >= for an after date or range
     * start, <= for a before date or range end.
     */
    private void appendAfterDate(final SearchDate searchDate) {
        if (searchDate.getAfterDate() == null) {
            throw new IllegalArgumentException("After date cannot be null");
        }
        this.stringBuffer.append(String.format(">= %s", formatDate(searchDate.getAfterDate())));
    }

    private void appendBeforeDate(final SearchDate searchDate) {
        if (searchDate.getBeforeDate() == null) {
            throw new IllegalArgumentException("Before date cannot be null");
        }
        this.stringBuffer.append(String.format("<= %s", formatDate(searchDate.getBeforeDate())));
    }

    private void appendBetweenStartDate(final SearchDate searchDate) {
        if (searchDate.getBetweenStartDate() == null) {
            throw new IllegalArgumentException("Start date cannot be null");
        }
        this.stringBuffer.append(String.format(">= %s", formatDate(searchDate.getBetweenStartDate())));
    }

    private void appendBetweenEndDate(final SearchDate searchDate) {
        if (searchDate.getBetweenEndDate() == null) {
            throw new IllegalArgumentException("End date cannot be null");
        }
        this.stringBuffer.append(String.format("<= %s", formatDate(searchDate.getBetweenEndDate())));
    }

    /**
     * Add a String into query
     * @param fieldName field name on which string will be applied.
     * @param searchString the SearchString used to build the query.
     * @return this builder
     */
    public ToSQLQueryBuilder append(final String fieldName, final SearchString searchString) {
        // An empty search string adds nothing, leaving the buffer and its connectors unchanged.
        if (searchString.isEmpty()) {
            return this;
        }
        appendOR();
        // A contains search compares the field, or lower(field) when case is ignored, using LIKE
        // '%value%'. A whole-word search writes a parenthesised group of alternatives instead.
        // Example on an empty builder: field name, value Foo and case ignored give " lower(name)
        // LIKE '%foo%' ".
        if (!searchString.isWholeWord()) {
            if (searchString.isMatchCase()) {
                this.appendFieldName(fieldName);
            } else {
                this.appendFieldName(String.format("lower(%s)", fieldName));
            }
            appendLike();
            this.appendSearchStringNoWholeWord(searchString);
        } else {
            this.stringBuffer.append("(");
            this.appendSearchStringWholeWord(fieldName, searchString);
            this.stringBuffer.append(")");
        }
        return this;
    }

    /**
     * Add a date into query
     * @param fieldName field name on which date will be applied.
     * @param searchDate raw search date.
     * @return this builder
     */
    public ToSQLQueryBuilder append(final String fieldName, final SearchDate searchDate) {
        // A null start date means this date writes nothing.
        if (searchDate.getStartDate() == null) {
            return this;
        }

        appendOR();
        appendFieldName(fieldName);

        // Any option other than AFTER or BEFORE, BETWEEN included, builds a range: field >= start
        // AND field <= end. Each bound needs its own date.
        if (searchDate.getDateOption() == DateOption.AFTER) {
            this.appendAfterDate(searchDate);
        } else if (searchDate.getDateOption() == DateOption.BEFORE) {
            this.appendBeforeDate(searchDate);
        } else {
            this.appendBetweenStartDate(searchDate);
            this.appendAnd();
            this.appendFieldName(fieldName);
            this.appendBetweenEndDate(searchDate);
        }
        return this;
    }

    /**
     * Add a field with case option in query
     * @param fieldName field name added to sql
     * @param caseOption caseOption used to build sql
     * @return this builder
     */
    public ToSQLQueryBuilder append(final String fieldName, final CaseOption caseOption) {
        // INCLUDE writes nothing, and ONLY writes field = 'true'. EXCLUDE writes a group that
        // accepts 'false' and also IS NULL, except for a field named HIDE in any letter case. For
        // example, it gives (recycled = 'false'  OR recycled IS NULL ) .
        if (caseOption != CaseOption.INCLUDE) {
            appendOR();
            if (caseOption == CaseOption.ONLY) {
                appendFieldName(fieldName);
                this.stringBuffer.append(String.format("= %strue%s ", SEPARATOR, SEPARATOR));
            } else if (caseOption == CaseOption.EXCLUDE) {
                this.stringBuffer.append("(");
                appendFieldName(fieldName);
                this.stringBuffer.append(String.format("= %sfalse%s ", SEPARATOR, SEPARATOR));
                if (!fieldName.equalsIgnoreCase("HIDE")) {
                    appendOR();
                    appendFieldName(fieldName);
                    this.stringBuffer.append("IS NULL ");
                }
                this.stringBuffer.append(") ");
            }
        }
        return this;
    }

    /**
     * Add component types into query
     * @param fieldName field name added to sql
     * @param types types used to add key
     * @return this builder
     */
    public ToSQLQueryBuilder append(final String fieldName, final Set<IComponentType> types) {
        // An empty set adds nothing. Otherwise each component key becomes field ='key' inside one
        // parenthesised group, joined with OR. The last key gets no trailing space, so the closing
        // bracket follows it directly.
        if (types.isEmpty()) {
            return this;
        }

        appendOR();
        this.stringBuffer.append("(");
        Iterator iterator = types.iterator();

        while (iterator.hasNext()) {
            appendFieldName(fieldName);
            this.stringBuffer.append("=");
            IComponentType type = (IComponentType) iterator.next();
            this.stringBuffer.append(iterator.hasNext() ? String.format("%s%s%s ", SEPARATOR, type.getComponentKey(), SEPARATOR) : String.format("%s%s%s", SEPARATOR, type.getComponentKey(), SEPARATOR));
            if (iterator.hasNext()) {
                appendOR();
            }
        }
        this.stringBuffer.append(")");
        return this;
    }

    /**
     * @return SQL query
     */
    public String toQueryString() {
        // Returns the text built so far. The buffer is not cleared, so later appends extend the
        // same query.
        return this.stringBuffer.toString();
    }

}
