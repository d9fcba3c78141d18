/*
 * Holds the display strings for one logical data source so the print service can pass it as a
 * table row. The table columns refer to its properties by the names "name", "type" and "ldm".
 */
package com.zalmeto.eda.component.lds.business.printing;

public class LDSPrintBean {
    private String name;
    private String type;
    private String ldm;
    private String readOnly;

    public LDSPrintBean(String name, String type, String ldm, String readOnly) {
        this.name = name;
        this.type = type;
        this.ldm = ldm;
        this.readOnly = readOnly;
    } // of constructor

    public String getLdm() {
        return ldm;
    }

    public String getName() {
        return name;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public String getType() {
        return type;
    }
    
} // of class LDSPrintBean
