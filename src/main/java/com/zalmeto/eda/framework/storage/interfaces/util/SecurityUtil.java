package com.zalmeto.eda.framework.storage.interfaces.util;

import aQute.bnd.annotation.ProviderType;

import java.util.ArrayList;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * SecurityUtil class
 */
@ProviderType
public abstract class SecurityUtil {

    /***
     *      Security is implemented in EDA using java permissions against the UUID of the objects into the JCR storage.
     *      This method calculates the collection of UUIDs against which the security of the current object is controlled.
     *      The UUIDs are calculated by parsing the current object path and take into account
     *      the objects shared through the "sharedArea".
     *
     */
    public static List<String> calculateSecurityUuidsComposition(Node node) throws RepositoryException {
        // A frozen node lives outside the normal tree, so its security follows the node whose UUID
        // it was frozen from.
        if (node.isNodeType("nt:frozenNode") && node.hasProperty("jcr:frozenUuid")) {
            String sharedAreaUuid = node.getProperty("jcr:frozenUuid").getString();
            Node sharedAreaNode = node.getSession().getNodeByIdentifier(sharedAreaUuid);
            return calculateSecurityUuidsComposition(sharedAreaNode);
        } else if (node.getPath().equals("/")) {
            List<String> uuids = new ArrayList<String>();
            if (node.hasProperty("domain_uuid")) {
                uuids.add(node.getProperty("domain_uuid").getString());
            }
            if (node.hasProperty("REPOSITORY_GUID")) {
                uuids.add(node.getProperty("REPOSITORY_GUID").getString());
            }
            return uuids; // Returns [domain_uuid, REPOSITORY_GUID]
        } else {
            // Ancestors are resolved first and this node is prepended, e.g. a folder under a
            // rootfolder gives [folderId, rootfolderId, domain_uuid, REPOSITORY_GUID]. Nodes of
            // other types add nothing but still pass through.
            List<String> uuids = calculateSecurityUuidsComposition(node.getParent());
            if (node.isNodeType("exp:rootfolder") || node.isNodeType("exp:folder") ||
                    node.isNodeType("exp:system") || node.isNodeType("exp:domain")) {
                uuids.add(0, node.getIdentifier()); // Inserts in order from the bottom
            }
            return uuids;
        }
    }
}
