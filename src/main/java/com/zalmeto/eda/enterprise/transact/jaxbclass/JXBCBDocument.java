/*
 * Maps the CB_Document XML element to Java objects for JAXB. The root holds a list of Exch
 * elements, each carrying JXBType entries directly and per Applicant, plus one Names element that
 * describes types, their fields and, in V, their value ranges. Field access means JAXB reads and
 * writes the fields directly and bypasses the getters, so the defaults some getters return for a
 * missing attribute ("mult", "yes", "y") never appear in marshalled XML. List getters create their
 * list on first call and return the live list; callers add children through it, since there are no
 * list setters.
 */
package com.zalmeto.eda.enterprise.transact.jaxbclass;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * propOrder fixes the order of child elements when marshalling: every exch element is written
 * before names. Attributes are not affected by it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exch",
    "names"
})
@XmlRootElement(name = "CB_Document")
public class JXBCBDocument {

    // required = true only marks the element as mandatory in a generated schema. JAXB does not
    // check it while unmarshalling unless a schema is set, so exch can still come back empty.
    @XmlElement(required = true)
    protected List<JXBCBDocument.Exch> exch;
    @XmlElement(required = true)
    protected JXBCBDocument.Names names;
    // The XML attribute names differ in case from the Java fields, for example CB maps to cb and
    // XRDKey to xrdKey. Renaming a field leaves the XML unchanged, but changing a name value
    // changes the XML.
    @XmlAttribute(name = "appl", required = true)
    protected String appl;
    @XmlAttribute(name = "applDBKey", required = true)
    protected String applDBKey;
    @XmlAttribute(name = "CB", required = true)
    protected String cb;
    @XmlAttribute(name = "CBKey", required = true)
    protected String cbKey;
    @XmlAttribute(name = "CBInstance", required = true)
    protected String cbInstance;
    @XmlAttribute(name = "instanceName", required = true)
    protected String instanceName;
    @XmlAttribute(name = "time", required = true)
    protected String time;
    @XmlAttribute(name = "XRDKey", required = true)
    protected String xrdKey;
    @XmlAttribute(name = "ORDKey", required = true)
    protected String ordKey;
    // unsignedInt values go up to 4294967295, beyond int's 2147483647, so the attribute is held in
    // a Long. As a wrapper it stays null when the attribute is absent.
    @XmlAttribute(name = "ConnectPlusId")
    @XmlSchemaType(name = "unsignedInt")
    protected Long connectPlusId;
    // Kept exactly as read. A missing attribute leaves null here and is replaced by a default only
    // in getMMsel.
    @XmlAttribute(name = "MMsel")
    protected String mMsel;

    // A document without exch elements yields an empty list, never null. Adding to the returned
    // list changes the document.
    public List<JXBCBDocument.Exch> getExch() {
        if (exch == null) {
            exch = new ArrayList<JXBCBDocument.Exch>();
        }
        return this.exch;
    }

    public JXBCBDocument.Names getNames() {
        return names;
    }

    public void setNames(JXBCBDocument.Names value) {
        this.names = value;
    }

    public String getAppl() {
        return appl;
    }

    public void setAppl(String value) {
        this.appl = value;
    }

    public String getApplDBKey() {
        return applDBKey;
    }

    public void setApplDBKey(String value) {
        this.applDBKey = value;
    }

    public String getCB() {
        return cb;
    }

    public void setCB(String value) {
        this.cb = value;
    }

    public String getCBKey() {
        return cbKey;
    }

    public void setCBKey(String value) {
        this.cbKey = value;
    }

    public String getCBInstance() {
        return cbInstance;
    }

    public void setCBInstance(String value) {
        this.cbInstance = value;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public String getXRDKey() {
        return xrdKey;
    }

    public void setXRDKey(String value) {
        this.xrdKey = value;
    }

    public String getORDKey() {
        return ordKey;
    }

    public void setORDKey(String value) {
        this.ordKey = value;
    }

    public Long getConnectPlusId() {
        return connectPlusId;
    }

    public void setConnectPlusId(Long value) {
        this.connectPlusId = value;
    }

    // An absent attribute reads as "mult", so callers cannot tell a missing MMsel from an explicit
    // "mult"; the field itself keeps null.
    public String getMMsel() {
        if (mMsel == null) {
            return "mult";
        } else {
            return mMsel;
        }
    }

    public void setMMsel(String value) {
        this.mMsel = value;
    }


    // One exchange entry. Its unannotated type and applicant lists map to repeated child elements
    // named after the fields, and all type elements are written before any applicant element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "type",
        "applicant"
    })
    public static class Exch {

        // Each type child unmarshals into a JXBType, whose own root element is also named type, so
        // both mappings read the same element shape.
        protected List<JXBType> type;
        protected List<JXBCBDocument.Exch.Applicant> applicant;
        @XmlAttribute(name = "dir", required = true)
        protected String dir;
        // Integer rather than int, so an absent nbApp stays null instead of reading as 0.
        @XmlAttribute(name = "nbApp")
        protected Integer nbApp;
        @XmlAttribute(name = "IsMM")
        protected String isMM;
        @XmlAttribute(name = "ResolveMMId")
        @XmlSchemaType(name = "unsignedInt")
        protected Long resolveMMId;

        public List<JXBType> getType() {
            if (type == null) {
                type = new ArrayList<JXBType>();
            }
            return this.type;
        }

        public List<JXBCBDocument.Exch.Applicant> getApplicant() {
            if (applicant == null) {
                applicant = new ArrayList<JXBCBDocument.Exch.Applicant>();
            }
            return this.applicant;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String value) {
            this.dir = value;
        }

        public Integer getNbApp() {
            return nbApp;
        }

        public void setNbApp(Integer value) {
            this.nbApp = value;
        }

        // An absent IsMM reads as "yes", the same rule as JXBType.getIsMM; only an explicit value,
        // for example "no", is returned as stored.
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

        public Long getResolveMMId() {
            return resolveMMId;
        }

        public void setResolveMMId(Long value) {
            this.resolveMMId = value;
        }


        // Groups the JXBType entries that belong to one applicant, identified by its index
        // attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "type"
        })
        public static class Applicant {

            protected List<JXBType> type;
            // Primitive int: if the attribute is missing, index stays 0 and cannot be told apart
            // from an explicit index of 0.
            @XmlAttribute(name = "index", required = true)
            protected int index;

            public List<JXBType> getType() {
                if (type == null) {
                    type = new ArrayList<JXBType>();
                }
                return this.type;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int value) {
                this.index = value;
            }

        }

    }

    // Holds the type descriptions together with formatting attributes. The hyphenated XML names
    // map to camel-case fields, for example decimal-separator to decimalSeparator. All six
    // attributes are optional Strings and stay null when absent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "type"
    })
    public static class Names {

        protected List<JXBCBDocument.Names.Type> type;
        @XmlAttribute(name = "currency-position")
        protected String currencyPosition;
        @XmlAttribute(name = "currency")
        protected String currency;
        @XmlAttribute(name = "decimal-separator")
        protected String decimalSeparator;
        @XmlAttribute(name = "thousand-separator")
        protected String thousandSeparator;
        @XmlAttribute(name = "date-separator")
        protected String dateSeparator;
        @XmlAttribute(name = "hour-separator")
        protected String hourSeparator;

        // Same lazy rule as the other lists: an empty Names element gives an empty list, not null.
        public List<JXBCBDocument.Names.Type> getType() {
            if (type == null) {
                type = new ArrayList<JXBCBDocument.Names.Type>();
            }
            return this.type;
        }

        public String getCurrencyPosition() {
            return currencyPosition;
        }

        public void setCurrencyPosition(String value) {
            this.currencyPosition = value;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String value) {
            this.currency = value;
        }

        public String getDecimalSeparator() {
            return decimalSeparator;
        }

        public void setDecimalSeparator(String value) {
            this.decimalSeparator = value;
        }

        public String getThousandSeparator() {
            return thousandSeparator;
        }

        public void setThousandSeparator(String value) {
            this.thousandSeparator = value;
        }

        public String getDateSeparator() {
            return dateSeparator;
        }

        public void setDateSeparator(String value) {
            this.dateSeparator = value;
        }

        public String getHourSeparator() {
            return hourSeparator;
        }

        public void setHourSeparator(String value) {
            this.hourSeparator = value;
        }


        // Describes one type and its fields. typeId and name are required attributes; tag and
        // hidden are optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "field"
        })
        public static class Type {

            protected List<JXBCBDocument.Names.Type.Field> field;
            // Primitive long: an absent type_id leaves 0. long is used because unsignedInt values
            // can exceed int, for example 3000000000.
            @XmlAttribute(name = "type_id", required = true)
            @XmlSchemaType(name = "unsignedInt")
            protected long typeId;
            @XmlAttribute(name = "name", required = true)
            protected String name;
            @XmlAttribute(name = "tag")
            protected String tag;
            @XmlAttribute(name = "hidden")
            protected String hidden;

            // Each field child element appends one Field here, in document order.
            public List<JXBCBDocument.Names.Type.Field> getField() {
                if (field == null) {
                    field = new ArrayList<JXBCBDocument.Names.Type.Field>();
                }
                return this.field;
            }

            public long getTypeId() {
                return typeId;
            }

            public void setTypeId(long value) {
                this.typeId = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String value) {
                this.tag = value;
            }

            // An absent hidden reads as "y" while the field keeps null, so marshalling an
            // unchanged object omits the attribute rather than writing "y".
            public String getHidden() {
                if (hidden == null) {
                    return "y";
                } else {
                    return hidden;
                }
            }

            public void setHidden(String value) {
                this.hidden = value;
            }


            // Describes one field: name is a required child element written before the v elements,
            // and everything else is an attribute.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "name",
                "v"
            })
            public static class Field {

                @XmlElement(required = true)
                protected String name;
                // Unannotated, so each entry maps to a repeated child element named v.
                protected List<JXBCBDocument.Names.Type.Field.V> v;
                @XmlAttribute(name = "charac_id", required = true)
                @XmlSchemaType(name = "unsignedInt")
                protected long characId;
                @XmlAttribute(name = "date-in")
                protected String dateIn;
                @XmlAttribute(name = "hour-in")
                protected String hourIn;
                @XmlAttribute(name = "format")
                protected String format;
                // displ and len are Integer, so absent attributes stay null rather than 0.
                @XmlAttribute(name = "displ")
                protected Integer displ;
                @XmlAttribute(name = "len")
                protected Integer len;
                @XmlAttribute(name = "tag")
                protected String tag;
                @XmlAttribute(name = "hidden")
                protected String hidden;

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                public List<JXBCBDocument.Names.Type.Field.V> getV() {
                    if (v == null) {
                        v = new ArrayList<JXBCBDocument.Names.Type.Field.V>();
                    }
                    return this.v;
                }

                public long getCharacId() {
                    return characId;
                }

                public void setCharacId(long value) {
                    this.characId = value;
                }

                public String getDateIn() {
                    return dateIn;
                }

                public void setDateIn(String value) {
                    this.dateIn = value;
                }

                public String getHourIn() {
                    return hourIn;
                }

                public void setHourIn(String value) {
                    this.hourIn = value;
                }

                public String getFormat() {
                    return format;
                }

                public void setFormat(String value) {
                    this.format = value;
                }

                public Integer getDispl() {
                    return displ;
                }

                public void setDispl(Integer value) {
                    this.displ = value;
                }

                public Integer getLen() {
                    return len;
                }

                public void setLen(Integer value) {
                    this.len = value;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String value) {
                    this.tag = value;
                }

                // Same default rule as Type.getHidden: a null field reads as "y".
                public String getHidden() {
                    if (hidden == null) {
                        return "y";
                    } else {
                        return hidden;
                    }
                }

                public void setHidden(String value) {
                    this.hidden = value;
                }


                // Holds a value range. With @XmlValue the element has no child elements: its text
                // becomes value, and min-val, max-val and type become the other fields.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "value"
                })
                public static class V {

                    @XmlValue
                    protected String value;
                    @XmlAttribute(name = "min-val", required = true)
                    protected String minVal;
                    // max-val is optional, unlike min-val and type, so getMaxVal can return null.
                    @XmlAttribute(name = "max-val")
                    protected String maxVal;
                    @XmlAttribute(name = "type", required = true)
                    protected String type;

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public String getMinVal() {
                        return minVal;
                    }

                    public void setMinVal(String value) {
                        this.minVal = value;
                    }

                    public String getMaxVal() {
                        return maxVal;
                    }

                    public void setMaxVal(String value) {
                        this.maxVal = value;
                    }

                    public String getType() {
                        return type;
                    }

                    public void setType(String value) {
                        this.type = value;
                    }

                }

            }

        }

    }

}
