/*
 * Enumerates the three actions a pre-enrichment rule can choose, each carrying a human-readable
 * label.
 */
package com.zalmeto.eda.ea.api.solution.preenrichment;

import java.io.Serializable;

public enum ActionChoiceEnum implements Serializable {
    REINVOKE("Re-invoke datasource"),

    END_ENRICHMENT_LOCAL_THREAD("End enrichment (local thread)"),

    END_ENRICHMENT_ALL_THREADS("End enrichment (all threads)");

     private String string;

    private ActionChoiceEnum(String string) {
        this.string = string;
    }

    /**
     * Returns the label, not the constant name, so REINVOKE prints as "Re-invoke datasource".
     */
    @Override
    public String toString() {
        return string;
    }
}
