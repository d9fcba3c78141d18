package com.zalmeto.eda.scm.model.interfaces.search;

import java.io.Serializable;

/**
 * A text criterion of a search: the value and whether it must match case and whole words.
 */
public class SearchString implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private boolean matchCase;
    private boolean wholeWord;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    public void setMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public void setWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    /**
     * True when there is no value to search for (null or empty).
     */
    public boolean isEmpty() {
        return value == null || value.isEmpty();
    }
}
