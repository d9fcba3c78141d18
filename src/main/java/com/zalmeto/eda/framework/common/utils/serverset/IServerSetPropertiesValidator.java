package com.zalmeto.eda.framework.common.utils.serverset;

import aQute.bnd.annotation.ProviderType;

import java.util.Properties;

/** This class validates comma separated lists of values
 * associated with a server set setting. */
@ProviderType
public interface IServerSetPropertiesValidator {

    /** Validates the server set properties on load.
     * @param properties the server set properties.
     */
    void validate(Properties properties);

    /**
     * Validates the "comment" value.
     * The isEmpty() check is performed by parent method.
     * This method will only check whether the server comment is a valid value type or not.
     * @param comment The "comment" value of server set.
     * @return Valid value if comment is a valid value type else throws assertion error.
     */
    String validateComment(String comment);

    /**
     * Validates the "description" value.
     * The isEmpty() check is performed by parent method.
     * This method will only check whether the server description is a valid value type or not.
     * @param description The "description" value of server set.
     * @return Valid value if the description is a valid value type else throws assertion error.
     */
    String validateDescription(String description);

    /**
     * Validates the "displayName" value.
     * The isEmpty() check is performed by parent method.
     * This method will only check whether the server displayName is a valid value type or not.
     * @param displayName The "displayName" value of server set.
     * @return Valid value if the displayName is a valid value type else throws assertion error.
     */
    String validateDisplayName(String displayName);

    /**
     * Validates the "host" value.
     * The isEmpty() check is performed by parent method.
     * This method will only check whether the server host is a valid value type or not.
     * @param host The "host" value of server set.
     * @return Valid value if the host is a valid value type else throws assertion error.
     */
    String validateHost(String host);

    /**
     * Validates the "name" value.
     * The isEmpty() check is performed by parent method.
     * This method will only check whether the server name is a valid value type or not.
     * @param name The "name" value of server set.
     * @return Valid name if the systemName is a valid value type else throws an assetion error.
     */
    String validateName(String name);

    /**
     * Validates the "port" value.
     * The isEmpty() check is performed by parent method.
     * This method will check whether the server port is a valid value type or not.
     * @param port The "port" value of the server set.
     * @return Valid port if the port is a valid value type else throws assertion error.
     */
    Integer validatePort(String port);

    /**
     * Validates the "type" value.
     * This method will check whether the server type is a valid value type or not.
     * @param type The "type" value of the server set.
     * @return Valid type if the type is a valid value type else throws IllegalArgumentException.
     */
    ServerType validateType(String type);

}
