package com.zalmeto.eda.enterprise.ibdm.map.utils;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IbDataObjectMapUtils {

    /**
     * Matches a whole name ending in a bracketed run of ASCII digits with at least one character
     * before it, e.g. "foo[12]"; "[1]" and "foo[1]/bar" do not match.
     */
    private static final Pattern KEY_WITH_ARRAY_REG_EX = Pattern.compile("(.+)\\[(\\d)+\\]");

    private static final String VALUE_CONTAINER_CONSTANT = "value()";

    private static final String ARRAY = "\\[(\\d+)\\]";

    private static final String PATH = "\\/";

    private static final String ANY_CHAR = ".";

    /**
     * Group 1 is the index and group 2 the rest of the path after the slash, e.g. key "a/b" on
     * "a/b[3]/c/d" gives 3 and "c/d".
     */
    private static final String ARRAY_WITH_CHILD = ARRAY + PATH + group(zeroOrMore(ANY_CHAR));

    /**
     * The key must be followed by an optional index and then a slash, so "a/b" matches "a/b/x" and
     * "a/b[2]/x" but not "a/b" itself or "a/bc/x".
     */
    private static final String ARRAY_IS_OPTIONAL_WITH_CHILD = zeroOrOnce(group(ARRAY)) + PATH + zeroOrMore(ANY_CHAR);

    private IbDataObjectMapUtils() {
        // do nothing
    }

    /**
     * Searches for an array using the supplied key and returns all matching array values.
     * 
     * @param flattenedMappingValues flattened xpath data
     * @param key xPath to search
     * @return collection of matching values or an empty collection
     */
    public static Collection<Map<String, Object>> searchArray(
            Map<String, Object> flattenedMappingValues, String key) {

        // Values come in ascending index order; gaps in the indexes are not filled.
        return searchArrayIncludeIndex(flattenedMappingValues, key).values();
    }
    
    /**
     * Searches for an array using the supplied key and returns all matching array values 
     * with their associated indexes.
     * 
     * @param flattenedMappingValues flattened xPath data
     * @param key xPath to search
     * @return collection of matching values or an empty collection
     */
    public static Map<Integer, Map<String, Object>> searchArrayIncludeIndex(
            Map<String, Object> flattenedMappingValues, String key) {
        
        // sorted by array index, so we store the array in right order
        Map<Integer, Map<String, Object>> items = new TreeMap<>();

        // The key is quoted so its brackets and slashes match literally, and the whole entry key
        // must match.
        Pattern regex = Pattern.compile(Pattern.quote(key) + ARRAY_WITH_CHILD);

        for (Entry<String, Object> entry : flattenedMappingValues.entrySet()) {

            Matcher m = regex.matcher(entry.getKey());

            if (m.matches()) {

                // A run of digits too long for an int throws NumberFormatException.
                int index = Integer.parseInt(m.group(1));

                Map<String, Object> item = items.get(index);

                // Entries sharing an index merge into one item, in the input map's iteration
                // order.
                if (item == null) {
                    item = new LinkedHashMap<>();
                    items.put(index, item);
                }

                String propKey = m.group(2);

                item.put(propKey, flattenedMappingValues.get(entry.getKey()));
            }
        }

        return items;
    }

    /**
     * Searches for an array using the supplied key and returns all matching array values with
     * their associated index.
     * Similar to the {@code searchArrayIncludeIndex} method but this assumes the supplied mapping has 
     * a hierarchical structure, as opposed to being flattened.
     * 
     * @param hierarchicalMappingValues hierarchical xPath data
     * @param key xPath to search
     * @return collection of matching values or an empty collection
     */    
    @SuppressWarnings("unchecked")
    public static Map<Integer, Map<String, Object>> searchArrayIncludeIndexForHierarchicalSubMap(
            Map<String, Object> hierarchicalMappingValues, String key) {
        
        Map<Integer, Map<String, Object>> items = new TreeMap<>();

        // Here the key must be followed by an index and nothing else, e.g. "a/b[2]".
        Pattern regex = Pattern.compile(Pattern.quote(key) +  ARRAY);

        for (Entry<String, Object> entry : hierarchicalMappingValues.entrySet()) {

            Matcher m = regex.matcher(entry.getKey());

            if (m.matches()) {

                int index = Integer.parseInt(m.group(1));

                Map<String, Object> item = items.get(index);

                if (item == null) {
                    item = new LinkedHashMap<>();
                    items.put(index, item);
                }
                
                // Every matching value must be a Map, otherwise the cast fails.
                Map<String, Object> currentMap = (Map<String, Object>) entry.getValue();

                for (Entry<String, Object> currentMapEntry : currentMap.entrySet()) {

                    // Only keys ending in "value()" are copied, so an index whose map has none
                    // still yields an empty item.
                    if (currentMapEntry.getKey().endsWith(VALUE_CONTAINER_CONSTANT)) {
                        item.put(currentMapEntry.getKey(), currentMapEntry.getValue());
                    }
                }
            }
        }

        return items;
    }
    
    
    /**
     * Determines if there is a mapping for the supplied xPath.
     * 
     * @param flattenedMappingValues flattened xPath data
     * @param key xPath to search
     * @return an indication if the xPath is found
     */
    public static boolean exists(
            Map<String, Object> flattenedMappingValues, String key) {
        
        Pattern regex;
        
        // key ending with an '/' matches any following characters
        if (key.endsWith("/")) {
            
            StringBuilder builder = new StringBuilder();
            builder.append(Pattern.quote(key)).append(zeroOrMore(ANY_CHAR));

            regex = Pattern.compile(builder.toString());
        }
        // If the key has explicit array positions then get explicit value
        else if (KEY_WITH_ARRAY_REG_EX.matcher(key).matches()) {
            
            StringBuilder builder = new StringBuilder();
            // This builds "/.*", so a slash is required: "a[2]" matches "a[2]/x" and "a[2]/" but
            // not "a[2]" or "a[20]/x".
            builder.append(Pattern.quote(key)).append(zeroOrMore("\\/" + ANY_CHAR));

            regex = Pattern.compile(builder.toString());
        }
        else {
            
            StringBuilder builder = new StringBuilder();
            builder.append(Pattern.quote(key)).append(ARRAY_IS_OPTIONAL_WITH_CHILD);

            regex = Pattern.compile(builder.toString());
        }
        
        // Linear scan that stops at the first match; an empty map gives false.
        for (String mapKey : flattenedMappingValues.keySet()) {
            
            Matcher m = regex.matcher(mapKey);
            
            if (m.matches()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Get a list of IbDataModel names from the xpath tokens supplied.  The hierarchy is
     * anchored on the first root node found in the xpath.
     *
     * @param ibdm IbDataModel to convert against
     * @param xpathTokens xpath tokens
     * @return name tokens that make up an IbDataModel absolute hierarchy path
     * @throws IbDataModelException if the mapping metadata doesn't match IbDataModel
     */
    @Deprecated
    public static String[] getIbdmHierarchyName(IbDataModel ibdm, String[] xpathTokens) throws
            IbDataModelException {

        // first need to find which part of the xpath corresponds to the first part of the IBDM
        // hierarchy - which is a root node
        int firstNodeIndex = locateFirstNodeIndex(ibdm, xpathTokens);

        // have found first root node in xpath
        String firstIbdmNodeName = stripArrayIndex(xpathTokens[firstNodeIndex]);

        // The final token is left out. Example: ["", "root", "a", "b", "v"] with the root at 1
        // gives ["root", "a", "b"].
        String[] hierarchyName = new String[xpathTokens.length - firstNodeIndex - 1];

        // first element is the root node
        hierarchyName[0] = firstIbdmNodeName;

        // now walk down IBDM tree from the first root node
        IbDataModelNode ibdmNode = ibdm.getRootNode(firstIbdmNodeName);
        // Covers the tokens strictly between the root and the second-to-last token; ibdmNode
        // starts non-null because locateFirstNodeIndex throws unless that root exists.
        for (int i = firstNodeIndex + 1; i < xpathTokens.length - 2; i++) {

            String ibdmNodeName = stripArrayIndex(xpathTokens[i]);

            ibdmNode = ibdmNode.getChild(ibdmNodeName);

            if (ibdmNode == null) {
                throw new IbDataModelException("27004",
                        PathUtils.joinXPath(xpathTokens));
            }

            hierarchyName[i - firstNodeIndex] = ibdmNodeName;
        }

        // if we have a child node and it has a value, then we will consider the mapping to be legal.
        String lastIbdmNodeName = stripArrayIndex(xpathTokens[xpathTokens.length - 2]);

        // The second-to-last token must be a child holding a value: a missing child gives 27004, a
        // child without a value gives 27006.
        IbDataModelNode lastIbdmNode = ibdmNode.getChild(lastIbdmNodeName);

        if (lastIbdmNode != null) {
            if (lastIbdmNode.containsValue()) {
                hierarchyName[hierarchyName.length - 1] = lastIbdmNodeName;

                return hierarchyName;
            } else {
                throw new IbDataModelException("27006",
                        PathUtils.joinXPath(xpathTokens));
            }
        } else {
            throw new IbDataModelException("27004",
                    PathUtils.joinXPath(xpathTokens));
        }
    }


    /**
     * @deprecated use the equivalent method within PathUtils.
     *
     * Get a list of tokens that can form the path into the IbDataObject.  Index values are
     * removed from the path.
     *
     * @param xpathTokens xpath tokens
     * @return name tokens that make up an IbDataObject absolute hierarchy path
     */
    @Deprecated
    public static String[] getIbdoHierarchyName(String[] xpathTokens) {

        return PathUtils.convertToHierarchy(xpathTokens);
    }


    /**
     * Strips of the array index part of a name, if any.  The input
     * "foo[1]" becomes "foo" for example.  If the name doesn't have
     * an index component then it is returned unchanged.
     *
     * @param name original name
     * @return stripped name
     */
    public static String stripArrayIndex(String name) {

        if (name.isEmpty()) {
            return name;
        }

        int index = name.length() - 1;
        char[] bytes = name.toCharArray();

        // Only a trailing index is removed.
        if (bytes[index] != ']') {
            return name;
        } else {

            int endIndex = index;

            --index;

            // Walks back over digits but never below position 1, so a name whose bracket is first,
            // such as "[12]", is returned unchanged.
            while (isDigit(bytes[index]) && index > 1) {
                index--;
            }

            // Rejects empty brackets, so "foo[]" is returned unchanged while "ab[12]" becomes
            // "ab".
            if (bytes[index] == '[' && index != endIndex - 1) {
                return name.substring(0, index);
            } else {
                return name;
            }
        }
    }

    /**
     * Checks for an ASCII digit only.
     */
    private static boolean isDigit(char c) {

        // Character.isDigit would also accept non-ASCII digits; this stays in line with \d in the
        // patterns above.
        return c >= '0' && c <= '9';
    }

    /**
     * Check whether xpath token contains an array index.  For example,
     * "foo[1]" returns true but "foo" should return false.
     *
     * @param name node name
     * @return whether node name contains an array index
     */
    public static boolean containsArrayIndex(String name) {

        return KEY_WITH_ARRAY_REG_EX.matcher(name).matches();
    }

    /**
     * @deprecated use the equivalent method within PathUtils.
     */
    @Deprecated
    public static String createHierarchyString(String[] hierarchy) {

        return PathUtils.joinHierarchy(hierarchy);
    }

    /**
     * @deprecated use the equivalent method within PathUtils.
     */
    @Deprecated
    public static String createXPathString(String[] xpathTokens) {

        return PathUtils.joinXPath(xpathTokens);
    }

    /**
     * @deprecated use the equivalent method within PathUtils.
     */
    @Deprecated
    public static String[] createIbdoHierarchyFromXPath(String[] xpathTokens) {

        return PathUtils.convertToHierarchy(xpathTokens);
    }

    private static int locateFirstNodeIndex(IbDataModel ibdm, String[] xpathTokens) throws
            IbDataModelException {

        int firstNodeIndex = 0;

        // Leading empty tokens are skipped; at least one non-empty token is required or the lookup
        // below indexes past the array.
        for (String token : xpathTokens) {

            if (token.isEmpty()) {
                ++firstNodeIndex;
            } else {
                break;
            }
        }

        String firstNodeName = stripArrayIndex(xpathTokens[firstNodeIndex]);
        IbDataModelNode firstNode = ibdm.getRootNode(firstNodeName);

        // if first node isn't a root node, then check whether it is a top level node.
        // then increase index position to next node and test whether that is a root node
        // if we have one then we have a xpath in global context.
        if (firstNode == null && xpathTokens.length > ++firstNodeIndex) {

            if (ibdm.isTopLevelNode(firstNodeName)) {
                firstNodeName = stripArrayIndex(xpathTokens[firstNodeIndex]);
                firstNode = ibdm.getRootNode(firstNodeName);
            } else {
                // first node isn't a top level node so throw exception
                throw new IbDataModelException("27004",
                        PathUtils.joinXPath(xpathTokens));
            }
        }

        if (firstNode == null) {
            throw new IbDataModelException("27004",
                    PathUtils.joinXPath(xpathTokens));
        }

        return firstNodeIndex;
    }

    /**
     * Adds a capturing group, which shifts the group numbers used by callers of the patterns.
     */
    private static String group(String regex) {

        return "(" + regex + ")";
    }

    private static String zeroOrOnce(String regex) {

        return regex + "?";
    }

    private static String zeroOrMore(String regex) {

        return regex + "*";
    }
}
