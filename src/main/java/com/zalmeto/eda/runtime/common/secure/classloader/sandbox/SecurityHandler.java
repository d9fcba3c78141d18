package com.zalmeto.eda.runtime.common.secure.classloader.sandbox;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.IGrantDeSerializer;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.IPermissionCollectionCreator;

import java.io.InputStream;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;

/**
 * Return ProtectionDomains given CodeSources constructed from the supplied jar file.
 *
 */
public class SecurityHandler implements ISecurityHandler
{
    /**
     * Both collaborators are injected. This class only pairs the PermissionCollection they produce
     * with the given CodeSource.
     */
    private final IGrantDeSerializer grantDeSerializer;
    private final IPermissionCollectionCreator permissionCollectionCreator;

    /**
     * Constructor creates a SecurityHandler injecting a IGrantDeSerializer used to de-serialise Grant Json and
     * IPermissionCollectionCreator used to convert Grants into a PermissionCollection.
     *
     * @param grantDeSerializer Grant Json de-serialiser
     * @param permissionCollectionCreator PermissionCollection creator
     */
    public SecurityHandler(IGrantDeSerializer grantDeSerializer, IPermissionCollectionCreator permissionCollectionCreator)
    {
        this.grantDeSerializer = grantDeSerializer;
        this.permissionCollectionCreator = permissionCollectionCreator;
    }

    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the default use supplied default sandbox
     * grants to supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @return the constructed ProtectionDomain
     */
    @Override
    public ProtectionDomain getDefaultSandboxProtectionDomain(CodeSource codeSource)
    {
        // The default grants are read and converted again on every call, because nothing is cached
        // here.
        return new ProtectionDomain(codeSource, getDefaultSandboxPermissions());
    }

    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the supplied user grant Json to be used to
     * supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @param grantJson user grant json as a String
     * @return the constructed ProtectionDomain
     */
    @Override
    public ProtectionDomain getProtectionDomain(CodeSource codeSource, String grantJson)
    {
        // The supplied grant JSON is used instead of the default grants, not merged with them.
        return new ProtectionDomain(codeSource, getSandboxPermissions(grantJson));
    }

    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the supplied user grant Json to be used to
     * supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @param grantJson user grant json as an InputStream
     * @return the constructed ProtectionDomain
     */
    @Override
    public ProtectionDomain getProtectionDomain(CodeSource codeSource, InputStream grantJson)
    {
        // As with the String form, the stream's grants replace the defaults rather than adding to
        // them.
        return new ProtectionDomain(codeSource, getSandboxPermissions(grantJson));
    }

    private PermissionCollection getDefaultSandboxPermissions()
    {
        return permissionCollectionCreator.create(getDefaultSandboxGrants());
    }

    private PermissionCollection getSandboxPermissions(String grantJson)
    {
        return permissionCollectionCreator.create(getSandboxGrants(grantJson));
    }

    private PermissionCollection getSandboxPermissions(InputStream grantJson)
    {
        return permissionCollectionCreator.create(getSandboxGrants(grantJson));
    }


    private Grant[] getDefaultSandboxGrants()
    {
        // Any de-serialisation failure reaches the caller as the deserialiser's SandboxException.
        return grantDeSerializer.deSerialise(getDefaultSandboxGrantJson());
    }

    private InputStream getDefaultSandboxGrantJson()
    {
        // The leading slash makes this an absolute classpath path, independent of this class's
        // package. getResourceAsStream returns null when the resource is absent.
        return getClass().getResourceAsStream("/default-sandbox-grants.json");
    }

    private Grant[] getSandboxGrants(String grantJson)
    {
        return grantDeSerializer.deSerialise(grantJson);
    }

    private Grant[] getSandboxGrants(InputStream grantJson)
    {
        return grantDeSerializer.deSerialise(grantJson);
    }
}
