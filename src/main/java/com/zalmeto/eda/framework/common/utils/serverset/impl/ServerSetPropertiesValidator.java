package com.zalmeto.eda.framework.common.utils.serverset.impl;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.utils.serverset.IServerSetProperties;
import com.zalmeto.eda.framework.common.utils.serverset.IServerSetPropertiesValidator;
import com.zalmeto.eda.framework.common.utils.serverset.ServerType;

import java.util.Properties;

/** This class validates comma separated lists of values
 * associated with a server set setting.
 */
@ProviderType
public class ServerSetPropertiesValidator implements IServerSetPropertiesValidator {

    /** Regular expression to represent one or more occurances of any sequence of characters. */
    private static final String BASIC_TEXT_REGEX = "(.)+";

    /** This helper class allows us to validate host addresses. */
    private final InetAddressValidator inetAddressValidator = new InetAddressValidator();

    /**
     * {@inheritDoc}
     */
    public void validate(Properties properties) {

        // Create the properties discriminator object
        IServerSetProperties props = new ServerSetProperties(properties);

        // Walk through each index and validate each property
        for (int i : props.getKeyIndexes()) {

            // Each index is checked in turn and the first failing check throws, ending validation.
            // The order of indexes follows the HashSet, so it is not sorted.
            validateComment(props.getComment(i));
            validateDescription(props.getDescription(i));
            validateDisplayName(props.getDisplayName(i));

            validateHost(props.getHost(i));
            validateName(props.getName(i));
            validatePort(props.getPort(i));
            // A null, empty or unknown type throws IllegalArgumentException.
            validateType(props.getType(i));
        }
    }

    /**
     * {@inheritDoc}
     */
    public String validateComment(String comment) {
        return validateText(comment);
    }

    /**
     * {@inheritDoc}
     */
    public String validateDescription(String description) {
        return validateText(description);
    }

    /**
     * {@inheritDoc}
     */
    public String validateDisplayName(String displayName) {
        return validateText(displayName);
    }

    /**
     * {@inheritDoc}
     */
    public String validateHost(String host) {
        return inetAddressValidator.validateInetAddress(host);
    }

    /**
     * {@inheritDoc}
     */
    public String validateName(String name) {
        return validateText(name);
    }

    /**
     * {@inheritDoc}
     */
    public Integer validatePort(String port) {
        return inetAddressValidator.validatePort(port);
    }

    /**
     * {@inheritDoc}
     */
    public ServerType validateType(String type) {
        // We need to determine if this string will correctly
        // convert into a "ServerType"
        if (ServerType.isValidServerType(type)) {
            // valueOf cannot throw here because the check above matched a constant name exactly.
            return ServerType.valueOf(type);
        }

        // Unfortunately the given string was not a valid value type
        throw new IllegalArgumentException("Value: \"" + type + "\" is invalid");
    }

    /**
     * Checks that the given text is a valid value type.
     *
     * @param text The given text
     * @throws IllegalArgumentException if the given {@link String} is not a valid text value
     */
    private static String validateText(String text) {
        // The pattern needs at least one character, so empty text does not match.
        RegexValidator regexValidator = new RegexValidator(BASIC_TEXT_REGEX);
        return regexValidator.validate(text);
    }

}
