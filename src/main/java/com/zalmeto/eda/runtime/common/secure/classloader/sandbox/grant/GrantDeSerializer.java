package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * De-serialize Grants JSON String or InputStream into an array of Grant objects.
 *
 */
public class GrantDeSerializer implements IGrantDeSerializer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GrantDeSerializer.class);
    private static final String DE_SERIALISATION_ERROR_MESSAGE = "Error: grant de-serialisation failed.";

    /**
     * One ObjectMapper is reused for every call, and its configuration is never changed after
     * construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * De-serialize Grants JSON String.
     *
     * @param grantJson Grants JSON String
     * @return array of Grants
     */
    @Override
    public Grant[] deSerialise(String grantJson)
    {
        try
        {
            // The JSON must be a top-level array, and each element maps to one Grant.
            return objectMapper.readValue(grantJson, Grant[].class);
        }
        catch (IOException e)
        {
            // The error is logged with its cause, then rethrown as an unchecked SandboxException,
            // so callers need not handle IOException.
            LOGGER.error(DE_SERIALISATION_ERROR_MESSAGE, e);
            throw new SandboxException(DE_SERIALISATION_ERROR_MESSAGE, e);
        }
    }

    /**
     * De-serialize Grants JSON InputStream.
     *
     * @param grantJson Grants JSON InputStream
     * @return array of Grants
     */
    @Override
    public Grant[] deSerialise(InputStream grantJson)
    {
        try
        {
            return objectMapper.readValue(grantJson, Grant[].class);
        }
        catch (IOException e)
        {
            LOGGER.error(DE_SERIALISATION_ERROR_MESSAGE, e);
            throw new SandboxException(DE_SERIALISATION_ERROR_MESSAGE, e);
        }
    }
}
