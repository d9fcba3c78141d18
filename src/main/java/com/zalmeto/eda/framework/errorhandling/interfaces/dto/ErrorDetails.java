package com.zalmeto.eda.framework.errorhandling.interfaces.dto;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the Data Transfer Object which is used to store error message, plain message, error details
 * and link to the specific web help.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"message", "details", "helplink", "plainMessage" })
@ProviderType
public final class ErrorDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Full error message
     */
    @XmlElement(required = true)
    private String message;
    /**
     * Error details as plain text or XML
     */
    @XmlElement(required = true)
    private String details;
    /**
     * Optional link to a detailed description of the exception
     */
    @XmlElement(required = true)
    private String helplink;
    /**
     * Plain message (without error code and not-translated)
     */
    @XmlElement(required = true)
    private String plainMessage;

    /**
     * No argument default constructor
     */
    public ErrorDetails() {
    }

    /**
     * Creates ErrorDetails object with given parameters.
     *
     * @param message  - full error message
     * @param details  - detailed information which should be presented in format compatible with HTML / XML
     * @param helplink - link to web help description, could be null value
     */
    public ErrorDetails(final String message, final String details, final String helplink) {
        this.message = message;
        this.details = details;
        this.helplink = helplink;
        // Without an explicit plain message, the full message is used.
        this.plainMessage = message;
    }

    /**
     * Creates ErrorDetails object with given parameters.
     *
     * @param message      - full error message
     * @param details      - detailed information which should be presented in format compatible with HTML / XML
     * @param helplink     - link to web help description, could be null value
     * @param plainMessage - plain message, could be null value
     */
    public ErrorDetails(final String message, final String details, final String helplink, final String plainMessage) {
        this.message = message;
        this.details = details;
        this.helplink = helplink;
        // A null plain message falls back to the message, so plainMessage ends up null only when
        // message is null too.
        this.plainMessage = plainMessage != null ? plainMessage : message;
    }

    /**
     * Creates ErrorDetails from another error details object
     *
     * @param errorDetails error details to be copied, can not be null !
     */
    public ErrorDetails(final ErrorDetails errorDetails) {
        // A null argument throws NullPointerException. The source's plain message is kept as is.
        this(errorDetails.getMessage(), errorDetails.getDetails(), errorDetails.getHelplink(), errorDetails.getPlainMessage());
    }

    /**
     * Get full message
     *
     * @return message as String
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set full message.
     *
     * @param value - message to set, must be prepared as translatable string (depends on the context)
     */
    public void setMessage(final String value) {
        message = value;
        // Fills plainMessage only while it is still null; once it is set, later message changes
        // leave it untouched.
        if (this.plainMessage == null) {
            this.plainMessage = value;
        }
    }

    /**
     * Get detailed information
     *
     * @return information as String
     */
    public String getDetails() {
        return details;
    }

    /**
     * Set detailed information
     *
     * @param value - detailed information to set
     */
    public void setDetails(final String value) {
        details = value;
    }

    /**
     * Get web help link to exception description
     *
     * @return help description link
     */
    public String getHelplink() {
        return helplink;
    }

    /**
     * Set help description link
     *
     * @param value - help resource url
     */
    public void setHelplink(final String value) {
        helplink = value;
    }

    @Override
    public String toString() {
        StringBuilder errDetails = new StringBuilder();

        // Looked up on every call with the default locale. A missing bundle or label key throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(ErrorDetails.class.getPackage().getName() + "/Bundle");

        // Only message and details are printed, separated by the platform line separator from %n;
        // helplink and plainMessage are left out.
        errDetails.append(String.format("%s: ", bundle.getString("label.errordetails.message"))).append(message);
        errDetails.append(String.format("%n%s: ", bundle.getString("label.errordetails.details"))).append(details);

        return errDetails.toString();
    }

    /**
     * Get the plain message
     *
     * @return plain message
     */
    public String getPlainMessage() {
        return plainMessage;
    }

    /**
     * @param plainMessage the plainMessage to set
     */
    public void setPlainMessage(String plainMessage) {
        // No fallback to the message here, unlike the constructor, so null is stored as given.
        this.plainMessage = plainMessage;
    }

}
