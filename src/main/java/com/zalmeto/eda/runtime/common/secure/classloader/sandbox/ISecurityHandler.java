package com.zalmeto.eda.runtime.common.secure.classloader.sandbox;

import java.io.InputStream;
import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * Handle the generation of ProtectionDomains against a Jar file from Grant Json represented as a String or InputStream
 * using an ObjectMapper or from the default Grant Json provided in an InputStream.
 *
 */
public interface ISecurityHandler
{
    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the default use supplied default sandbox
     * grants to supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @return the constructed ProtectionDomain
     */
    public ProtectionDomain getDefaultSandboxProtectionDomain(CodeSource codeSource);

    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the supplied user grant Json to be used to
     * supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @param grantJson user grant json as a String
     * @return the constructed ProtectionDomain
     */
    public ProtectionDomain getProtectionDomain(CodeSource codeSource, String grantJson);

    /**
     * Return a ProtectionDomain using the CodeSource of the jar file and the supplied user grant Json to be used to
     * supply the Permissions.
     *
     * @param codeSource code source of the jar file
     * @param grantJson user grant json as an InputStream
     * @return the constructed ProtectionDomain
     */
    public ProtectionDomain getProtectionDomain(CodeSource codeSource, InputStream grantJson);

}
