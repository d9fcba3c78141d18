package com.zalmeto.eda.scm.model.interfaces.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Search criteria to the WHERE clause of a JCR-SQL query.
 */
public class SearchDefinitionJobTest {

    @Test
    public void criteriaToJcrQuery() {
        SearchDefinition search = new SearchDefinition();
        assertEquals("", search.toJCRString());

        SearchString name = new SearchString();
        name.setValue("O'Neil");
        search.setName(name);
        search.setHidden(CaseOption.EXCLUDE);
        // Quotes are doubled and a search without match case compares in lower case.
        assertEquals("(recycled = 'false'  OR recycled IS NULL )  OR (HIDE = 'false' )  OR lower(name) LIKE '%o''neil%' ",
            search.toJCRString());

        SearchString word = new SearchString();
        word.setValue("Tax");
        word.setWholeWord(true);
        word.setMatchCase(true);
        search.setName(word);
        search.setHidden(CaseOption.INCLUDE);
        assertEquals("(name LIKE '% Tax %'  OR name LIKE '% Tax'  OR name LIKE 'Tax %'  OR name LIKE 'Tax' )",
            search.toJCRString());
    }
}
