package com.zalmeto.eda.enterprise.ibdm.validation.impl;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.validation.IbDataObjectValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is an implementation of {@code IbDataObjectValidator}
 *
 * @see IbDataObjectValidator
 *
 */
public class DefaultIbDataObjectValidator implements IbDataObjectValidator {
    /**
     * Brackets used when rebuilding indexed ibdo paths such as "a[1].b" in
     * fillMissingOccurrencesEntries.
     */
    public static final String ARRAY_INDEX_BEGINNING = "[";
    public static final String ARRAY_INDEX_END = "]";
    @Override
    public List<IbDataObjectValidationError> validate(IbDataObject ibdo, IbDataModel ibdm) {
        List<IbDataObjectValidationError> errors = new ArrayList<IbDataObjectValidationError>();
        // A null object or model gives an empty list rather than an error, so callers cannot tell
        // it apart from a valid object.
        if (ibdo == null || ibdm == null) {
            return errors;
        }

        Map<String, Object> ibdoMap = getFirstLevelIbdoMap(ibdo, ibdm.getIbdmName());
        Map<String, IbDataModelNode> ibdmNodes = ibdm.getRootNodes();
        // Keyed by ibdm path, then by the ibdo path of each parent instance, holding how often the
        // node appears under that instance. Each level fills it and the next level reads it.
        Map<String, Map<String, Integer>> occurrences = new HashMap<String, Map<String, Integer>>();
        validateIbdo(ibdoMap, ibdmNodes, occurrences, errors);
        return errors;
    }

    /**
     * This method skips the first root node in data objects map if it has the ibdm name as
     * the name of the node.
     *
     * @param ibdo the ibdo instance to process
     * @param ibdmName the name of the ibdm
     * @return the modified ibdo map
     */
    private Map<String, Object> getFirstLevelIbdoMap(IbDataObject ibdo, String ibdmName) {
        Map<String, Object> ibdoMap = ibdo.getHierarchicalMappingValues();

        // Only a map with exactly one top-level key named after the model is unwrapped. Any other
        // shape is validated as is, so its keys must match the model's root nodes.
        if (ibdoMap.size() == 1) {
            String rootName = ibdoMap.keySet().iterator().next();
            if (rootName.equals(ibdmName)) {
                // The value under the model name is cast to a map without a check.
                ibdoMap = (Map<String, Object>) ibdoMap.get(rootName);
            }
        }
        return ibdoMap;
    }

    /**
     * Recursively validates the ibdo instance against the ibdm, starting in the root level and
     * going through the whole tree
     *
     * @param ibdoLayer the nodes from the ibdo in the parent's level
     * @param ibdmLayer the nodes from the ibdm in the parent's level
     * @param occurrences map which holds the number of occurrences of a certain node in its parent
     * @param errors list of errors
     */
    private void validateIbdo(Map<String, Object> ibdoLayer, Map<String, IbDataModelNode> ibdmLayer, Map<String, Map<String, Integer>> occurrences, List<IbDataObjectValidationError> errors) {

        // Order matters: the ibdo layer must be counted before the ibdm layer is checked, since
        // processIbdmLayer reads this level's counts and the parent counts from the level above.
        Map<String, Object> ibdoChildrenLayer  = processIbdoLayer(ibdoLayer, ibdmLayer, occurrences, errors);
        Map<String, IbDataModelNode> ibdmChildrenLayer = processIbdmLayer(ibdmLayer, occurrences, errors);
        // Each call handles one depth. Recursion stops only when neither tree has a deeper level,
        // so call depth equals the deepest level in either tree.
        if (!ibdmChildrenLayer.isEmpty() || !ibdoChildrenLayer.isEmpty()) {
            validateIbdo(ibdoChildrenLayer, ibdmChildrenLayer, occurrences, errors);
        }
    }

    /**
     * This method traverses over all nodes in an Ibdo layer and builds a next layer list which it
     * will use and send to for the next traverse method run.
     *
     * @param ibdoLayer the ibdo layer to process
     * @param ibdmLayer the ibdm layer to process
     * @param occurrences the estimate of the found occurrences
     * @param errors the errors list to sign errors to
     * @return the ibdo children layer which is the next layer to process and send to the
     * traverse method for next iteration
     */
    private static Map<String, Object> processIbdoLayer(Map<String, Object> ibdoLayer, Map<String, IbDataModelNode> ibdmLayer, Map<String, Map<String, Integer>> occurrences, List<IbDataObjectValidationError> errors) {

        Map<String, Object> ibdoChildrenLayer = new HashMap<String, Object>();

        for (Map.Entry<String, Object> ibdoNode : ibdoLayer.entrySet()) {
            String ibdoNodePath = ibdoNode.getKey();

            String ibdmNodePath = getIbdmPath(ibdoNodePath);
            // An undefined node is reported once and its whole subtree is dropped, so none of its
            // descendants are counted or reported.
            if (!ibdmLayer.containsKey(ibdmNodePath)) {
                // the hierarchy is not defined in the IBDM and therefore invalid
                errors.add(new IbDataObjectValidationError(IbDataObjectValidationErrorType.NON_DEFINED_HIERARCHY, ibdmNodePath));
                continue;
            }


            Map<String, Integer> ibdmPathOccurrences = occurrences.get(ibdmNodePath);
            if (ibdmPathOccurrences == null) {
                ibdmPathOccurrences = new HashMap<String, Integer>();
                occurrences.put(ibdmNodePath, ibdmPathOccurrences);
            }

            // Keeping the parent indices but dropping this node's own index makes siblings under
            // one parent instance share a key. For example "a[1].b[1]" and "a[1].b[2]" both count
            // under "a[1].b", giving 2.
            String ibdoNodePathLastArrayStripped = IbDataObjectMapUtils.stripArrayIndex(ibdoNodePath);

            Integer currentNodeOccurrences = ibdmPathOccurrences.get(ibdoNodePathLastArrayStripped);
            if (currentNodeOccurrences == null) {
                currentNodeOccurrences = 1;
            } else {
                currentNodeOccurrences = currentNodeOccurrences + 1;
            }

            ibdmPathOccurrences.put(ibdoNodePathLastArrayStripped, currentNodeOccurrences);

            Object elementValue = ibdoNode.getValue();

            // Leaf values add nothing to the next layer. Child keys keep the indexed parent path
            // so counts stay per parent instance.
            if (elementValue instanceof Map) {
                Map<String, Object> childNodes = (Map<String, Object>) elementValue;
                for (Map.Entry<String, Object> childNode : childNodes.entrySet()) {
                    String childNodePath = ibdoNodePath + "." + childNode.getKey();
                    ibdoChildrenLayer.put(childNodePath, childNode.getValue());
                }
            }
        }

        return ibdoChildrenLayer;
    }

    /**
     * This method traverses over all nodes in an Ibdm layer and builds a next layer list which it
     * will use and send to for the next traverse method run.
     *
     * In addition to the traversal it also collects the array's nodes counts and set errors if
     * occurrences don't match the constraints of the node
     *
     * @param ibdmLayer the ibdm layer to process
     * @param occurrences the estimate of the found occurrences
     * @param errors the errors list to sign errors to
     * @return the ibdm children layer which is the next layer to process and send to the
     * traverse method for next iteration
     */
    private static Map<String, IbDataModelNode> processIbdmLayer(Map<String, IbDataModelNode> ibdmLayer, Map<String, Map<String, Integer>> occurrences, List<IbDataObjectValidationError> errors) {

        Map<String, IbDataModelNode> ibdmChildrenLayer = new HashMap<String, IbDataModelNode>();

        for (Map.Entry<String, IbDataModelNode> ibdmNodeEntry : ibdmLayer.entrySet()) {
            IbDataModelNode ibdmNode = ibdmNodeEntry.getValue();

            int minOccurs = ibdmNode.getMinOccurs();
            int maxOccurs = ibdmNode.getMaxOccurs();
            String ibdmNodePath = ibdmNodeEntry.getKey();

            Map<String, Integer> ibdmPathOccurrences = occurrences.get(ibdmNodePath);

            String parentPath = getParentPath(ibdmNodePath);

            // Total parent instances found in the ibdo, summed over their indexed paths. This is 0
            // for a root node, since nothing is counted under the empty path.
            Integer parentNodes = getNodesCountForPath(occurrences, parentPath);

            // Nodes whose parent never appears are not checked, so a mandatory child of an absent
            // optional parent raises no error. Root nodes are always checked.
            if (parentNodes > 0 || parentPath.isEmpty()) {
                if (ibdmPathOccurrences != null && !ibdmPathOccurrences.isEmpty() && ibdmPathOccurrences.size() != parentNodes) {
                    fillMissingParentEntries(ibdmPathOccurrences, occurrences.get(parentPath), getNodeName(ibdmNodePath));
                }
                processIbdmLayerParent(errors, minOccurs, maxOccurs, ibdmNodePath, ibdmPathOccurrences, parentPath, parentNodes);
            }

            Map<String, IbDataModelNode> childNodes = ibdmNode.getChildren();

            if (childNodes != null && !childNodes.isEmpty()) {
                for (Map.Entry<String, IbDataModelNode> childIbdmNode : childNodes.entrySet()) {
                    String childNodePath = ibdmNodePath + "." + childIbdmNode.getKey();
                    ibdmChildrenLayer.put(childNodePath, childIbdmNode.getValue());
                }
            }
        }

        return ibdmChildrenLayer;
    }

    /**
     * A support method to help process parent of an Ibdm node
     *
     * @param errors the list of errors to sign errors to
     * @param minOccurs minimum occurrences allowed
     * @param maxOccurs maximum occurrences allowed
     * @param ibdmNodePath the path of the node
     * @param ibdmPathOccurrences the occurrences of the node and its arrays
     * @param oriParentPath the original parent's path
     * @param parentNodes the parent's nodes to help synch list size with the parent list
     */
    private static void processIbdmLayerParent(List<IbDataObjectValidationError> errors, int minOccurs, int maxOccurs, String ibdmNodePath, Map<String, Integer> ibdmPathOccurrences, String oriParentPath, Integer parentNodes) {
        String parentPath = oriParentPath;

        // If the node occurs under at least one parent instance, parents without it get a zero
        // count so minOccurs is checked per parent. Otherwise a single summary error is raised
        // instead.
        if (ibdmPathOccurrences != null && !ibdmPathOccurrences.isEmpty()) {

            // For a root node parentNodes is 0, so the fill adds nothing.
            if (ibdmPathOccurrences.size() != parentNodes) {
                fillMissingOccurrencesEntries(ibdmPathOccurrences, parentNodes);
            }

            validateOccurrences(ibdmPathOccurrences, minOccurs, maxOccurs, errors);
        } else if (minOccurs > 0) {
            // "root" labels the message when the node sits at the top level.
            parentPath = (parentPath.isEmpty() ? "root" : parentPath);
            errors.add(new IbDataObjectValidationError(IbDataObjectValidationErrorType.MANDATORY_NODE_MISSING_FROM_ALL_PARENTS, ibdmNodePath, parentPath, String.valueOf(minOccurs)));
        }
    }

    /**
     * This method validates occurrences of a certain node according to the defined constraints
     *
     * @param ibdmPathOccurrences the collected occurrences map
     * @param minOccurs the min occurrences allowed
     * @param maxOccurs the max occurrences allowed
     * @param errors the errors signing if constraint is broken
     */
    private static void validateOccurrences(Map<String, Integer> ibdmPathOccurrences, int minOccurs, int maxOccurs, List<IbDataObjectValidationError> errors) {
        for (Map.Entry<String, Integer> ibdmPathInstanceOccurrences : ibdmPathOccurrences.entrySet()) {
            Integer occurrencesInIbdo = ibdmPathInstanceOccurrences.getValue();
            String ibdoPath = ibdmPathInstanceOccurrences.getKey();
            // A null count is treated the same as a zero-filled entry.
            if (occurrencesInIbdo == null) {
                occurrencesInIbdo = 0;
            }

            if (occurrencesInIbdo < minOccurs) {
                errors.add(new IbDataObjectValidationError(IbDataObjectValidationErrorType.BROKEN_MIN_OCCURS_CONSTRAINT, ibdoPath, occurrencesInIbdo.toString(), String.valueOf(minOccurs)));
            }

            // A maxOccurs of -1 means unbounded.
            if (maxOccurs != -1 && occurrencesInIbdo > maxOccurs) {
                errors.add(new IbDataObjectValidationError(IbDataObjectValidationErrorType.BROKEN_MAX_OCCURS_CONSTRAINT, ibdoPath, occurrencesInIbdo.toString(), String.valueOf(maxOccurs)));
            }
        }
    }


    /**
     * This method return the number of the nodes which exist in a certain level in the ibdo object
     *
     * @param occurrences the occurrences collected
     * @param nodePath the node path to get the count for
     * @return the nodes count for path
     */
    private static Integer getNodesCountForPath(Map<String, Map<String, Integer>> occurrences, String nodePath) {
        Integer result = 0;
        Map<String, Integer> occurrencesForNodePath = occurrences.get(nodePath);
        if (occurrencesForNodePath != null) {
            for (Map.Entry<String, Integer> entry : occurrencesForNodePath.entrySet()) {
                result += entry.getValue();
            }
        }

        return result;
    }

    /**
     * This method strips the parent path from the node path and returns just the node's name.
     * In case the path is just a name it returns it as is.
     *
     * @param nodePath the path of the node to get its node name
     * @return the node name
     */
    private static String getNodeName(String nodePath) {
        int lastIndexOfDelimiter = nodePath.lastIndexOf(".");
        if (lastIndexOfDelimiter < 0) {
            return nodePath;
        }

        return nodePath.substring(lastIndexOfDelimiter + 1);
    }

    /**
     * This method strips the node from the node path and return the parent path.
     * In case there is not parent path (root) the method returns an empty string
     *
     * @param nodePath the node path to strip
     * @return the parent path if exists or an empty string
     */
    private static String getParentPath(String nodePath) {
        int lastIndexOfDelimiter = nodePath.lastIndexOf(".");
        if (lastIndexOfDelimiter < 0) {
            return "";
        }

        return nodePath.substring(0, lastIndexOfDelimiter);
    }

    /**
     * This method strips an Ibdo path to match the given path in the ibdm
     *
     * @param ibdoPath the ibdo path to strip
     * @return the ibdm path
     */
    private static String getIbdmPath(String ibdoPath) {

        StringBuilder ibdmPathBuilder = new StringBuilder();

        for (String token : PathUtils.splitHierarchy(ibdoPath)) {
            // Empty tokens are skipped so the model path has no empty segments.
            if (!token.isEmpty()) {
                if (ibdmPathBuilder.length() > 0) {
                    ibdmPathBuilder.append(".");
                }

                String tokenStripped = IbDataObjectMapUtils.stripArrayIndex(token);

                ibdmPathBuilder.append(tokenStripped);
            }
        }

        return ibdmPathBuilder.toString();
    }

    /**
     * This method fills the occurrences map with zero-count entries for the indices of the
     * parent which have no instance of the node in the Ibdo.
     *
     * It does it by taking the parent path, and filling the other indices to match the nodes
     * count at the parent level.
     *
     * @param ibdmPathOccurrences the occurrences map to be used
     * @param parentNodesCount the count of nodes we have at the parent level
     */
    private static void fillMissingOccurrencesEntries(Map<String, Integer> ibdmPathOccurrences, int parentNodesCount) {
        if (ibdmPathOccurrences != null && !ibdmPathOccurrences.isEmpty()) {

            // Any existing key serves as a template. With key "a[2].b" and 3 parent nodes,
            // "a[1].b" and "a[3].b" are added as 0, and "a[2].b" keeps its count.
            String ibdoPath = ibdmPathOccurrences.keySet().iterator().next();
            String parentPath = DefaultIbDataObjectValidator.getParentPath(ibdoPath);
            String parentPathWithoutArrayIndex = IbDataObjectMapUtils.stripArrayIndex(parentPath);
            String ibdmNodeName = DefaultIbDataObjectValidator.getNodeName(ibdoPath);
            // Parent indices are assumed to run from 1 to parentNodesCount without gaps. Existing
            // counts are never overwritten.
            for (int i = 1; i <= parentNodesCount; i++) {
                ibdoPath = parentPathWithoutArrayIndex + ARRAY_INDEX_BEGINNING + i + ARRAY_INDEX_END + "." + ibdmNodeName;
                if (!ibdmPathOccurrences.containsKey(ibdoPath)) {
                    ibdmPathOccurrences.put(ibdoPath, 0);
                }
            }
        }
    }

    private static void fillMissingParentEntries(Map<String, Integer> ibdmPathOccurrences, Map<String, Integer> parentOccurrences, String nodeName) {
        if (parentOccurrences == null) {
            return;
        }
        for (Map.Entry<String, Integer> parentEntry : parentOccurrences.entrySet()) {
            for (int i = 1; i <= parentEntry.getValue(); i++) {
                String ibdoPath = parentEntry.getKey() + ARRAY_INDEX_BEGINNING + i + ARRAY_INDEX_END + "." + nodeName;
                if (!ibdmPathOccurrences.containsKey(ibdoPath)) {
                    ibdmPathOccurrences.put(ibdoPath, 0);
                }
            }
        }
    }
}
