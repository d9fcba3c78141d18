package com.zalmeto.eda.enterprise.rest.authentication.util;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.serialization.SerializationUtil;
import com.zalmeto.eda.enterprise.rest.authentication.client.Authenticator;
import com.zalmeto.eda.enterprise.rest.authentication.core.AuthenticationException;
import com.zalmeto.eda.enterprise.rest.authentication.core.ResponseStatus;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MessageRestAuthUtil {
    private MessageRestAuthUtil() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageRestAuthUtil.class);

    /**
     * Authenticate the 'authorization' header and store the resulting security token in the message.
     * If authentication fails an unauthorized exception is thrown.
     * 
     * @param message - Message to store the token in; a default message is created if null.
     * @param authorizationHeader - Passed from REST header.
     * @param authenticator - Authenticator used to verify the header.
     * @return Message holding the security token.
     * @throws AuthenticationException
     */
    public static Message checkAuthentication(Message message, String authorizationHeader, Authenticator authenticator) throws AuthenticationException {
        LOGGER.debug("Entering REST Authentication");
        try {
            // Authentication runs before the message is touched, so a rejected header leaves the
            // caller's message unchanged.
            ILightSecurityToken lightSecurityToken = authenticator.authenticate(authorizationHeader);

            Message msg;
            if (message == null) {
                LOGGER.debug("message is null, will create default message.");
                msg = new DefaultMessage();
            } else {
                // The caller's message is updated in place and also returned.
                msg = message;
            }
            msg.put("security.token", lightSecurityToken);
            // The token is read back from the content just stored and kept twice: as an object and
            // as serialized bytes in service metadata.
            byte[] byteArrayFromLightSecurityToken = SerializationUtil.getByteArrayFromObject(msg.getMessageContent().get("security.token"));
            msg.putServiceMetadata("securityToken", byteArrayFromLightSecurityToken);
            LOGGER.debug("Exiting REST Authentication");
            return msg;
        } catch (AuthenticationException ae) {
            // just rethrow
            throw ae;
        } catch (Exception e) {
            // Any other failure, including serialization, is reported as UNAUTHORIZED, while
            // authentication exceptions keep their own status.
            throw new AuthenticationException(ResponseStatus.UNAUTHORIZED, "Error REST Authentication.");
        }
    }

}
