package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.SandboxException;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.GrantDeSerializer;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;
import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator.IPermissionCreator;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build a PermissionCollection using a Grant array as source.  For each Grant in the Grant array use a PermissionCreator
 * to create the required Permissions and add them to the PermissionCollection.
 *
 */
public class PermissionCollectionCreator implements IPermissionCollectionCreator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GrantDeSerializer.class);

    /**
     * Order matters here: the first creator whose canCreate accepts a grant is used, so earlier
     * creators take precedence.
     */
    private final List<IPermissionCreator> permissionCreators;

    /**
     *  Constructor assigning injected list of PermissionCreators.
     *
     * @param permissionCreators predetermined list of PermissionCreators
     */
    public PermissionCollectionCreator(List<IPermissionCreator> permissionCreators)
    {
        this.permissionCreators = permissionCreators;
    }

    /**
     * Build a PermissionCollection using a Grant array as source.  For each Grant in the Grant array use a PermissionCreator
     * to create the required Permissions and add them to the PermissionCollection.
     *
     * @param grants array of Grants
     * @return built PermissionCollection
     */
    @Override
    public PermissionCollection create(Grant[] grants)
    {
        try
        {
            var permissions = new Permissions();

            // Grants are processed in array order. The first grant that throws aborts the whole
            // build, so no partial collection is returned. An empty array gives an empty
            // Permissions.
            Stream.of(grants)
                  .map(this::createPermissionsFromGrant)
                  .flatMap(List::stream)
                  .forEach(permissions::add);

            return permissions;
        }
        catch (SandboxException e)
        {
            // Only the message is logged, and the caller receives the same exception unchanged.
            LOGGER.error(e.getMessage());

            throw e;
        }
    }

    private List<Permission> createPermissionsFromGrant(Grant grant)
    {
        IPermissionCreator permissionCreator = lookupPermissionCreator(grant);

        // Validation runs before creation, so a grant rejected by its creator never yields
        // permissions.
        permissionCreator.validate(grant);

        return permissionCreator.create(grant);
    }

    private IPermissionCreator lookupPermissionCreator(Grant grant)
    {
        // A grant that no creator accepts raises a SandboxException naming its permission name.
        return permissionCreators.stream()
                                 .filter(permissionCreator -> permissionCreator.canCreate(grant))
                                 .findFirst()
                                 .orElseThrow(
                                         () -> new SandboxException(
                                                 String.format(
                                                         "Error: %s grant not supported (no permission creator).",
                                                         grant.getPermissionName())));
    }
}
