/*
 * Maps the type element, which can nest. A JXBType holds Block entries, and each Block holds Field
 * values plus further JXBType children, so a tree of any depth unmarshals through these same
 * classes. With field access JAXB uses the fields directly. The getters for IsMM, report and
 * editable return "yes", "y" and "y" when the attribute was absent, but the field stays null and
 * the attribute is not written back.
 */
package com.zalmeto.eda.enterprise.transact.jaxbclass;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "block"
})
@XmlRootElement(name = "type")
public class JXBType {

    protected List<JXBType.Block> block;
    // Primitive long: an absent type_id becomes 0. long is needed because unsignedInt values can
    // exceed 2147483647.
    @XmlAttribute(name = "type_id", required = true)
    @XmlSchemaType(name = "unsignedInt")
    protected long typeId;
    @XmlAttribute(name = "IsMM")
    protected String isMM;
    @XmlAttribute(name = "report")
    protected String report;
    @XmlAttribute(name = "editable")
    protected String editable;
    // Integer, so a missing auto attribute stays null.
    @XmlAttribute(name = "auto")
    protected Integer auto;

    public List<JXBType.Block> getBlock() {
        if (block == null) {
            block = new ArrayList<JXBType.Block>();
        }
        return this.block;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long value) {
        this.typeId = value;
    }

    public String getIsMM() {
        if (isMM == null) {
            return "yes";
        } else {
            return isMM;
        }
    }

    public void setIsMM(String value) {
        this.isMM = value;
    }

    public String getReport() {
        if (report == null) {
            return "y";
        } else {
            return report;
        }
    }

    public void setReport(String value) {
        this.report = value;
    }

    public String getEditable() {
        if (editable == null) {
            return "y";
        } else {
            return editable;
        }
    }

    public void setEditable(String value) {
        this.editable = value;
    }

    public Integer getAuto() {
        return auto;
    }

    public void setAuto(Integer value) {
        this.auto = value;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "field",
        "type"
    })
    public static class Block {

        protected List<JXBType.Block.Field> field;
        // Recursive list: each entry is a full JXBType with its own blocks, and an empty list ends
        // the nesting at this block.
        protected List<JXBType> type;
        // Primitive int: an absent nb reads as 0.
        @XmlAttribute(name = "nb", required = true)
        protected int nb;

        public List<JXBType.Block.Field> getField() {
            if (field == null) {
                field = new ArrayList<JXBType.Block.Field>();
            }
            return this.field;
        }

        public List<JXBType> getType() {
            if (type == null) {
                type = new ArrayList<JXBType>();
            }
            return this.type;
        }

        public int getNb() {
            return nb;
        }

        public void setNb(int value) {
            this.nb = value;
        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Field {

            // The element's text goes here and charac_id into characId. For example, a field
            // element with charac_id 12 and text abc gives characId 12 and value "abc".
            @XmlValue
            protected String value;
            @XmlAttribute(name = "charac_id", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long characId;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public long getCharacId() {
                return characId;
            }

            public void setCharacId(long value) {
                this.characId = value;
            }

        }

    }

}
