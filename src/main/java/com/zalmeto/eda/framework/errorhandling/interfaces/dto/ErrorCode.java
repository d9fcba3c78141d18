package com.zalmeto.eda.framework.errorhandling.interfaces.dto;

import aQute.bnd.annotation.ConsumerType;
import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * ErrorCode is the core object used by BaseAppException and all other classes
 * specific to EDA. It contains: exception type, environment type, plugin identifier
 * and specific exception identifier.
 * <p>All abbreviations contained in these objects follow the rules of Experian DA standards described in the error
 * handling documentation.</p>
 *
 * @see ErrorCode.ExceptionType
 * @see ErrorCode.EnvironmentType
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorCode", propOrder = {"code", "description" })
@ConsumerType
public class ErrorCode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Different types of the errors for Experian DA softwares.<br>
     * Experian DA softwares must use these abbreviations to represent the exceptions type in related ErrorCode.
     */
    @XmlEnum
    @ProviderType
    public enum ExceptionType {
        /** Value for exception occurring in service layer*/
        @XmlEnumValue("SE")
        SYSTEM("SE"),
        /** Value for exception occurring in business layer */
        @XmlEnumValue("BE")
        BUSINESS("BE");

        private String expType;

        /**
         * Initialise the enum. For internal use only.
         *
         * @param abbr - abbreviation
         */
        private ExceptionType(final String abbr) {
            expType = abbr;
        }

        /**
         * Get typical abbreviation as used in ErrorCode value
         *
         * @return ErrorCode abbreviation
         */
        public String getAbbrev() {
            return expType;
        }
    }

    /**
     * Different type of the environment that Experian DA softwares must use.
     *
     * @see EnvironmentType#getAbbrev()
     */
    @XmlEnum
    @ProviderType
    public enum EnvironmentType {
        /** Value for exception raised in editor */
        @XmlEnumValue("ED")
        EDITOR("ED"),
        /** Value for exception raised in runtime */
        @XmlEnumValue("RT")
        RUNTIME("RT"),
        /** Value for exception occurring in backend */
        @XmlEnumValue("BE")
        BACKEND("BE");

        private String envType;

        /**
         * Initialise the enum. For internal use only.
         *
         * @param abbr abbreviation of the Environment Type
         */
        private EnvironmentType(final String abbr) {
            envType = abbr;
        }

        /**
         * Abbreviated environment identifier which forms ErrorCode value.
         *
         * @return 2 char abbreviation of the environment type
         */
        public String getAbbrev() {
            return envType;
        }
    }

    /** Exception type identifier, typically SE or BE in case of Experian DA softwares */
    @XmlAttribute(required = true)
    private ExceptionType exception;

    /** Environment indicator */
    @XmlAttribute(required = true)
    private EnvironmentType environment;

    /** Component identifier as used to create the ErrorCode */
    @XmlAttribute(required = true)
    private String component;

    /** Specific exception identifier */
    @XmlElement(required = true)
    private String code;

    /** Exception english description */
    @XmlElement(required = true)
    private String description;

    // Not written to XML. With field access, unmarshalling fills only the component string and
    // leaves this field null.
    @XmlTransient
    private ComponentAbbrev componentAbbr;


    /**
     * No argument default constructor
     */
    public ErrorCode() {
    }

    /**
     * Creates ErrorCode.
     *
     * @param exception   - exception type
     * @param environment - environment type
     * @param component   - component abbreviation and name
     * @param code        - code
     */
    public ErrorCode(ErrorCode.ExceptionType exception, ErrorCode.EnvironmentType environment, ComponentAbbrev component, String code) {
        // The component string is taken from the abbreviation of the given ComponentAbbrev. A null
        // component leaves both fields null.
        this.exception = exception;
        this.environment = environment;
        setComponentAbbr(component);
        this.code = code;
    }

    /**
     * Copy constructor
     *
     * @param errorCode ErrorCode to be copied
     */
    public ErrorCode(ErrorCode errorCode) {
        // The component is copied as a string, so the copy's ComponentAbbrev holds the
        // abbreviation as its name too. The hash still matches the original, since ComponentAbbrev
        // hashes only the abbreviation. A null argument throws NullPointerException.
        this.setExceptionType(errorCode.getExceptionType());
        this.setEnvironmentType(errorCode.getEnvironmentType());
        this.setComponent(errorCode.getComponent());
        this.setCode(errorCode.getCode());
        this.setDescription(errorCode.getDescription());
    }

    /**
     * Get exception code
     *
     * @return exception code
     */
    public String getCode() {
        return code;
    }

    /**
     * Set exception code.
     *
     * @param value - exception code to set
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Get exception description
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set exception description
     *
     * @param value - description to be set, could be null value
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Get the componentAbbr abbreviated component identifier
     *
     * @return component abbreviation and name
     */
    public ComponentAbbrev getComponentAbbr() {
        return componentAbbr;
    }

    /**
     * Get the component abbreviated component identifier
     *
     * @return component required abbreviation
     */
    public String getComponent() {
        return component;
    }

    /**
     * Set exception component id. The id must confirm the rules from the "Abbreviation tables" paragraph
     * in the "Exception Handling Implementation" document.
     *
     * @param value - component abbreviation
     */
    public void setComponent(String value) {
        this.component = value;
        // Always replaces componentAbbr, even for a null value, with one whose name and
        // abbreviation both equal the value, so componentAbbr is never null afterwards.
        this.componentAbbr = new ComponentAbbrev(value);
    }

    /**
     * Set exception component. The abbreviation must confirm the rules defined for component names abbreviation
     * described in the error handling documentation.
     *
     * @param value - abbreviation of the component
     */
    public void setComponentAbbr(ComponentAbbrev value) {
        this.componentAbbr = value;
        // A null value clears componentAbbr but keeps the previous component string, so
        // getErrorCode still uses the old component.
        if (value != null) {
            this.component = value.getAbbrev();
        }
    }

    /**
     * Get environment indicator
     *
     * @return exception environment type
     */
    public EnvironmentType getEnvironmentType() {
        return environment;
    }

    /**
     * Set exception environment type.
     *
     * @param value - exception environment type. Completed from <code>ErrorCode.EnvironmentType</code> enumeration
     */
    public void setEnvironmentType(EnvironmentType value) {
        this.environment = value;
    }

    /**
     * Get exception type (e.g. SystemException, BusinessException)
     *
     * @return exception type
     */
    public ExceptionType getExceptionType() {
        return exception;
    }

    /**
     * Set exception type (e.g. SystemException, BusinessException).
     *
     * @param value - value from the ExceptionType enumeration
     */
    public void setExceptionType(ExceptionType value) {
        this.exception = value;
    }

    /**
     * Get error code value. It is generated by concatenating exception type, environment type, component identifier
     * and specific exception identifier.
     *
     * @return complete error code
     */
    public String getErrorCode() {
        // Parts are joined in a fixed order with no separators. For example, SYSTEM, RUNTIME,
        // component "EDA" and code "00001" give "SERTEDA00001". A null exception or environment
        // throws NullPointerException, while a null component or code appends "null".
        StringBuilder errorCode = new StringBuilder();
        errorCode.append(exception.getAbbrev());
        errorCode.append(environment.getAbbrev());
        errorCode.append(component);
        errorCode.append(code);

        return errorCode.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Compares only the joined string, so the description is ignored. Different field splits
        // that join to the same text are equal.
        return ((ErrorCode) obj).getErrorCode().equals(this.getErrorCode());
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The description is left out of the hash, matching equals.
        hash = 73 * hash + (this.exception != null && this.environment != null ? this.getErrorCode().hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Error code followed by the description, which prints as "null" when it is unset.
        return this.getErrorCode() + " " + description;
    }
}
