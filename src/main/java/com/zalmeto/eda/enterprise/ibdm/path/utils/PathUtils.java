/*
 * Converts dotted hierarchy paths between node names and short names by walking the data model
 * tree, and between dotted form and slash-separated XPath form. The name conversions start at a
 * root node and step down through the children, one token at a time, carrying any bracketed array
 * index from each source token onto the converted token. The XPath form wraps the hierarchy tokens
 * with an empty leading token and a trailing "value()" token, and convertToHierarchy drops both
 * again. Split results are cached per input string in two shared concurrent maps, so repeated
 * calls return the same array instance.
 */
package com.zalmeto.eda.enterprise.ibdm.path.utils;

import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;

import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class for paths.
 * 
 */
public final class PathUtils {

	public static final String HIERARCHY_DELIMITER = ".";
	public static final String XPATH_DELIMITER = "/";
	public static final String XPATH_SUFFIX = "value()";

    private PathUtils() {
        // Add private constructor to hide the implicit public constructor
    }
    
	/**
	 * Expects at least one token. A top-level first token is copied unchanged and conversion
	 * starts at the next token, which must be a root short name; each later token must be a child
	 * of the previous node. Example: ["a[2]", "b"], where the root with short name "a" has the
	 * name "Alpha", gives "Alpha[2]" first. A missing root or child raises 27008, and a hierarchy
	 * holding only the top-level token raises 27007.
	 */
	public static String[] convertToName(final IbDataModel ibdm, final String[] shortNameHierarchy) throws IbDataModelException {
		String[] hierarchyByName = new String[shortNameHierarchy.length];
		int firstNodeIndex = 0;
		// The post-increment stores the token at index 0 and moves the start of the walk to index
		// 1.
		if (ibdm.isTopLevelNode(shortNameHierarchy[firstNodeIndex])) {
			hierarchyByName[firstNodeIndex++] = shortNameHierarchy[0];
		}
		if (shortNameHierarchy.length > firstNodeIndex) {
			IbDataModelNode node = ibdm.getRootNodeByShortName(IbDataObjectMapUtils.stripArrayIndex(shortNameHierarchy[firstNodeIndex]));
			if (node != null) {
				hierarchyByName[firstNodeIndex] = copyArrayIndex(shortNameHierarchy[firstNodeIndex], node.getName());
				for (int i = firstNodeIndex + 1; i < shortNameHierarchy.length; i++) {
					node = node.getChildByShortName(IbDataObjectMapUtils.stripArrayIndex(shortNameHierarchy[i]));
					if (node == null) {
						throw new IbDataModelException("27008", joinHierarchy(shortNameHierarchy));
					}
					hierarchyByName[i] = copyArrayIndex(shortNameHierarchy[i], node.getName());
				}
				return hierarchyByName;
			} else {
				throw new IbDataModelException("27008", joinHierarchy(shortNameHierarchy));
			}
		}
		// Reached only when the single token was a top-level node, so there is no root node to
		// resolve.
		throw new IbDataModelException("27007", joinHierarchy(shortNameHierarchy));
	}

	/**
	 * Mirrors convertToName in the other direction: a missing root or child raises 27004, and a
	 * hierarchy holding only the top-level token raises 27001.
	 */
	public static String[] convertToShortName(final IbDataModel ibdm, final String[] nameHierarchy) throws IbDataModelException {
		String[] hierarchyByShortName = new String[nameHierarchy.length];
		int firstNodeIndex = 0;
		if (ibdm.isTopLevelNode(nameHierarchy[firstNodeIndex])) {
			hierarchyByShortName[firstNodeIndex++] = nameHierarchy[0];
		}
		if (nameHierarchy.length > firstNodeIndex) {
			IbDataModelNode node = ibdm.getRootNode(IbDataObjectMapUtils.stripArrayIndex(nameHierarchy[firstNodeIndex]));
			if (node != null) {
				hierarchyByShortName[firstNodeIndex] = copyArrayIndex(nameHierarchy[firstNodeIndex], node.getShortName());
				for (int i = firstNodeIndex + 1; i < nameHierarchy.length; i++) {
					node = node.getChild(IbDataObjectMapUtils.stripArrayIndex(nameHierarchy[i]));
					if (node == null) {
						throw new IbDataModelException("27004", joinHierarchy(nameHierarchy));
					}
					hierarchyByShortName[i] = copyArrayIndex(nameHierarchy[i], node.getShortName());
				}
				return hierarchyByShortName;
			} else {
				throw new IbDataModelException("27004", joinHierarchy(nameHierarchy));
			}
		}
		throw new IbDataModelException("27001", joinHierarchy(nameHierarchy));
	}

	/**
	 * Null or empty input gives null. Example: "a.b" splits to ["a", "b"], is wrapped to ["", "a",
	 * "b", "value()"] and is joined as "/a/b/value()".
	 */
	public static String convertToXPath(final String hierarchy) {
		if (hierarchy != null && !hierarchy.isEmpty()) {
			final String[] hierarchyTokens = splitHierarchy(hierarchy);
			final String[] xpathTokens = convertToXPath(hierarchyTokens);
			return joinXPath(xpathTokens);
		}
		return null;
	}

	public static String[] convertToXPath(final String[] hierarchyTokens) {
		// Two extra slots hold the empty leading token, which joinXPath skips after its "/"
		// prefix, and the "value()" suffix.
		final String[] xpathTokens = new String[hierarchyTokens.length + 2];
		xpathTokens[0] = "";
		System.arraycopy(hierarchyTokens, 0, xpathTokens, 1, hierarchyTokens.length);
		xpathTokens[xpathTokens.length - 1] = XPATH_SUFFIX;
		return xpathTokens;
	}

	/**
	 * Example: "/a/b/value()" splits to ["", "a", "b", "value()"], is trimmed to ["a", "b"] and is
	 * joined as "a.b".
	 */
	public static String convertToHierarchy(final String xpath) {
		if (xpath != null) {
			final String[] xpathTokens = splitXPath(xpath);
			final String[] hierarchyTokens = convertToHierarchy(xpathTokens);
			return joinHierarchy(hierarchyTokens);
		}
		return null;
	}

	public static String[] convertToHierarchy(final String[] xpathTokens) {
		// Needs at least two tokens, because the first and the last are dropped.
		final String[] hierarchyTokens = new String[xpathTokens.length - 2];
		System.arraycopy(xpathTokens, 1, hierarchyTokens, 0, hierarchyTokens.length);
		return hierarchyTokens;
	}
	
	/**
	 * Keyed by the exact input string. Entries are added and are never removed in this class.
	 */
	private final static Map<String, String[]> XPATH_CACHE = new ConcurrentHashMap<>();
	private final static Map<String, String[]> HIERARCHY_CACHE = new ConcurrentHashMap<>();
	
	/**
	 * Splits the given XPath around the XPath delimiter, caching the result.
	 * 
	 * @param xpath the XPath to split
	 * @return the XPath tokens, or null if the XPath is null
	 */
	public static String[] splitXPath(final String xpath) {
		if (xpath == null) {
			return null;
		}
		// The empty string gets a fresh array and is not cached.
		if (xpath.isEmpty()) {
			return new String[] { "" };
		}

		String[] xPathSplit = XPATH_CACHE.get(xpath);
		// The get and the put are not atomic, so two threads may both split the same string; the
		// results are equal, and the last put wins.
		if (xPathSplit == null) {
			xPathSplit = splitByWholeSeparator(xpath, XPATH_DELIMITER);
			XPATH_CACHE.put(xpath, xPathSplit);
		}
		return xPathSplit;
	}

	public static String[] splitHierarchy(final String hierarchy) {
		if (hierarchy == null) {
			return null;
		}
		if (hierarchy.isEmpty()) {
			return new String[] { "" };
		}

		String[] hierarchySplit = HIERARCHY_CACHE.get(hierarchy);
		if (hierarchySplit == null) {
			hierarchySplit = splitByWholeSeparator(hierarchy, HIERARCHY_DELIMITER);
			HIERARCHY_CACHE.put(hierarchy, hierarchySplit);
		}
		return hierarchySplit;
	}
	
	/**
	 * Splits a {@code String} around matches of the given {@code String}.
	 * 
	 * @param value the value to split
	 * @param delimiter the separator to split around
	 * @return the tokens, or null if the value is null
	 */
	public static String[] splitByWholeSeparator(final String value, final String delimiter) {
		if (value == null) {
			return null;
		}
		if (value.isEmpty()) {
			return new String[] { "" };
		}

		// every character may be a delimiter, so there can be one more token than characters
		String[] temp = new String[value.length() + 1];
		int wordCount = 0;
		int i = 0;
		int j = value.indexOf(delimiter);

		// Consecutive delimiters yield empty tokens, for example "a..b" gives ["a", "", "b"].
		while (j >= 0) {
			temp[wordCount++] = value.substring(i, j);
			// The search advances by the full delimiter length, so delimiters of several
			// characters work.
			i = j + delimiter.length();
			j = value.indexOf(delimiter, i);
		}
		// The text after the last delimiter is always added, so "a." gives ["a", ""].
		temp[wordCount++] = value.substring(i);
		final String[] result = new String[wordCount];
		System.arraycopy(temp, 0, result, 0, wordCount);
		return result;
	}

	public static String joinXPath(final String[] xpathTokens) {
		// More than two tokens means at least one hierarchy token between the empty lead and the
		// suffix.
		if (xpathTokens != null && xpathTokens.length > 2) {
			return joinTokens(xpathTokens, XPATH_DELIMITER, XPATH_DELIMITER, "");
		}
		return null;
	}

	public static String joinHierarchy(final String[] hierarchyTokens) {
		if (hierarchyTokens != null && hierarchyTokens.length > 0) {
			return joinTokens(hierarchyTokens, "", HIERARCHY_DELIMITER, "");
		}
		return null;
	}

	/**
	 * Walks from the tail to the head of the deque. After push("a") and push("b") this gives
	 * "a.b", with the root first. An empty deque gives null.
	 */
	public static String buildHierarchyString(final Deque<String> hierarchyStack) {
		if (!hierarchyStack.isEmpty()) {
			final StringBuilder hierarchySB = new StringBuilder();
			final Iterator<String> itr = hierarchyStack.descendingIterator();
			while (itr.hasNext()) {
				final String hierarchyName = itr.next();
				if (hierarchySB.length() > 0) {
					hierarchySB.append(HIERARCHY_DELIMITER);
				}
				hierarchySB.append(hierarchyName);
			}
			return hierarchySB.toString();
		}
		return null;
	}

	public static String copyArrayIndex(final String sourceName, final String targetName) {
		final int startIndex = sourceName.indexOf("[");
		// Requires "[" after the first character, so a name that starts with a bracket keeps no
		// index. Example: "items[3]" with "Items" gives "Items[3]".
		if (startIndex > 0) {
			final String arrayIndex = sourceName.substring(startIndex);
			return new StringBuilder(targetName).append(arrayIndex).toString();
		} else {
			return targetName;
		}
	}

	/**
	 * Null or empty tokens before the last are skipped, which avoids doubled delimiters. The last
	 * token is always appended, followed by the suffix.
	 */
	private static String joinTokens(final String[] tokens, final String prefix, final String delimiter, final String suffix) {
		final StringBuilder sb = new StringBuilder(prefix);
		for (int i = 0; i < tokens.length - 1; i++) {
			if (tokens[i] != null && !tokens[i].isEmpty()) {
				sb.append(tokens[i]).append(delimiter);
			}
		}
		if (tokens.length > 0) {
			sb.append(tokens[tokens.length - 1]).append(suffix);
		}
		return sb.toString();
	}
}
