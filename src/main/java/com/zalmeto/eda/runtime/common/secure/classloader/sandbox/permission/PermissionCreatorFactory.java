/*
 * Builds the list of permission creators from the classpath resource
 * permission-specification.json: the JSON is deserialized into specifications, then each one is
 * mapped by its class name to a creator bound to that JDK Permission constructor and to the spec's
 * allowed targets or actions. Each call reads and parses the resource again; nothing is cached.
 * The list keeps the JSON's order, which matters because PermissionCollectionCreator uses the
 * first creator whose canCreate accepts a grant.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.IPermissionCreator;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.PermissionWithTargetAndActionCreator;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.PermissionWithTargetAndNullActionCreator;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.PermissionWithTargetCreator;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.model.PermissionSpecification;

import java.io.FilePermission;
import java.io.InputStream;
import java.io.SerializablePermission;
import java.lang.reflect.ReflectPermission;
import java.net.NetPermission;
import java.net.SocketPermission;
import java.net.URLPermission;
import java.sql.SQLPermission;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.PropertyPermission;
import java.util.logging.LoggingPermission;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLPermission;
import javax.xml.ws.WebServicePermission;

/**
 * Return a list of IPermissionCreators implementations.
 *
 */
public class PermissionCreatorFactory implements IPermissionCreatorFactory
{
    private final IPermissionSpecificationDeSerializer permissionSpecificationDeSerializer;

    /**
     * Constructor assigning injected PermissionSpecificationDeSerializer.
     *
     * @param permissionSpecificationDeSerializer PermissionSpecification De-Serializer
     */
    public PermissionCreatorFactory(IPermissionSpecificationDeSerializer permissionSpecificationDeSerializer)
    {
        this.permissionSpecificationDeSerializer = permissionSpecificationDeSerializer;
    }

    /**
     * Use the sandbox permission specifications JSON to add implemented PermissionCreators to a list.
     *
     * @return unmodifiable list of PermissionCreators
     */
    @Override
    public List<IPermissionCreator> getPermissionCreators()
    {
        // One unsupported name in the JSON makes the whole call throw, so the specification file
        // and the switch below must be kept in step.
        PermissionSpecification[] permissionSpecifications = getPermissionSpecifications(getPermissionSpecificationJson());

        // Wrapped as unmodifiable because the same list is shared by every grant lookup in
        // PermissionCollectionCreator.
        return Collections.unmodifiableList(Stream.of(permissionSpecifications)
                                                  .map(this::addPermissionCreator)
                                                  .collect(Collectors.toList()));
    }

    private IPermissionCreator addPermissionCreator(PermissionSpecification permissionSpecification)
    {
        // Both value lists are converted before the switch even though each branch uses at most
        // one of them.
        final var name = permissionSpecification.getName();
        final var validTargets = toCollection(permissionSpecification.getValidTargetValues());
        final var validActions = toCollection(permissionSpecification.getValidActionValues());

        // File, socket and property creators get only the allowed actions, with any target
        // accepted. Target-only kinds get only the allowed targets. URLPermission gets neither
        // list.
        return switch (permissionSpecification.getName())
        {
            case "java.io.FilePermission" -> new PermissionWithTargetAndActionCreator(
                    name,
                    FilePermission::new,
                    validActions);
            case "java.io.SerializablePermission" -> new PermissionWithTargetCreator(
                    name,
                    SerializablePermission::new,
                    validTargets);
            case "java.lang.reflect.ReflectPermission" -> new PermissionWithTargetCreator(
                    name,
                    ReflectPermission::new,
                    validTargets);
            case "java.lang.RuntimePermission" -> new PermissionWithTargetCreator(
                    name,
                    RuntimePermission::new,
                    validTargets);
            case "java.net.NetPermission" -> new PermissionWithTargetCreator(
                    name,
                    NetPermission::new,
                    validTargets);
            case "java.net.SocketPermission" -> new PermissionWithTargetAndActionCreator(
                    name,
                    SocketPermission::new,
                    validActions);
            // No allowed targets or actions are passed here, so any URL and method string in the
            // grant goes straight to the constructor.
            case "java.net.URLPermission" -> new PermissionWithTargetAndActionCreator(name,
                                                                                      URLPermission::new);
            case "java.sql.SQLPermission" -> new PermissionWithTargetCreator(
                    name,
                    SQLPermission::new,
                    validTargets);
            // LoggingPermission's constructor takes an actions argument that must be null or
            // empty, hence the creator that supplies a null action.
            case "java.util.logging.LoggingPermission" -> new PermissionWithTargetAndNullActionCreator(
                    name,
                    LoggingPermission::new,
                    validTargets);
            case "java.util.PropertyPermission" -> new PermissionWithTargetAndActionCreator(
                    name,
                    PropertyPermission::new,
                    validActions);
            case "javax.net.ssl.SSLPermission" -> new PermissionWithTargetCreator(
                    name,
                    SSLPermission::new,
                    validTargets);
            case "javax.xml.ws.WebServicePermission" -> new PermissionWithTargetCreator(
                    name,
                    WebServicePermission::new,
                    validTargets);
            // A name that is listed in the switch but absent from the JSON produces no creator, so
            // grants of that type later fail with the "no permission creator" error instead.
            default -> throw new SandboxException(
                    String.format("Error: permission name [%s] is not implemented.", name));
        };
    }

    /**
     * A null array and an empty array both become null rather than an empty list, so a spec with
     * "[]" and a spec with the field omitted reach the creator alike. For example,
     * ["read","write"] becomes an unmodifiable two-element list.
     */
    private Collection<String> toCollection(String[] values)
    {
        return isEmpty(values)
               ? null
               : Collections.unmodifiableList(Stream.of(values)
                                                    .collect(Collectors.toList()));
    }

    private boolean isEmpty(String[] values)
    {
        return values == null || values.length == 0;
    }

    private PermissionSpecification[] getPermissionSpecifications(InputStream permissionSpecificationJson)
    {
        return permissionSpecificationDeSerializer.deSerialise(permissionSpecificationJson);
    }

    /**
     * The leading slash resolves the name from the classpath root rather than relative to this
     * class's package.
     */
    private InputStream getPermissionSpecificationJson()
    {
        return getClass().getResourceAsStream("/permission-specification.json");
    }
}
