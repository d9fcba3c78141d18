package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model.PermissionSpecification;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * De-serialize permission specification JSON provided as an InputStream into an array of PermissionSpecification objects.
 *
 */
public class PermissionSpecificationDeSerializer implements IPermissionSpecificationDeSerializer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PermissionSpecificationDeSerializer.class);

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * De-serialize the permission specifications Json provided as an InputStream into an array of PermissionSpecification objects.
     *
     * @param permissionSpecificationJson Json as an InputStream
     * @return array of PermissionSpecification
     */
    @Override
    public PermissionSpecification[] deSerialise(InputStream permissionSpecificationJson)
    {
        try
        {
            // The JSON must be a top-level array, with one element per PermissionSpecification.
            return objectMapper.readValue(permissionSpecificationJson, PermissionSpecification[].class);
        }
        catch (IOException e)
        {
            // The IOException is wrapped as an unchecked SandboxException, logged with its cause,
            // then thrown, so building the creator list fails as a whole.
            var sandboxException = new SandboxException("Error: permission specification de-serialization failed.",
                                                        e);

            LOGGER.error(sandboxException.getMessage(), e);

            throw sandboxException;
        }
    }
}
