/*
 * Tracks where a SAX parse is in the document and how often repeated elements have been seen
 * there. Element names are pushed and popped as tags open and close, and a delimited path string
 * is kept in step with them. registerElementTag and deregisterElementTag must be paired around
 * each defined element so the occurrence stack matches the open array elements. createMappingKey
 * then fills each "[]" in a mapping with those occurrence counts, outermost first.
 */
package com.zalmeto.eda.enterprise.parser.xml.handler;

import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.parser.physicallayout.ValueMappingTag;
import com.zalmeto.eda.enterprise.parser.physicallayout.xml.ElementTag;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Resolves physical names encountered during the parsing of an XML document.
 */
public class NameResolver {
    
    /**
     * Open element names; push puts the newest at the head, so iteration and toArray run from
     * innermost to outermost.
     */
    private Deque<String>                  hierarchy               = new ArrayDeque<String>();
    /**
     * The open names from outermost to innermost, joined by "|.|", e.g. "root|.|item"; empty when
     * nothing is open.
     */
    private String                         currentFullHierarchy    = "";
    /**
     * One occurrence number per open array element, newest at the head.
     */
    private Deque<Integer>                 hierarchyForOccurences  = new ArrayDeque<Integer>();
    /**
     * Count of elements seen, keyed by path.
     */
    private Map<String, Integer>           occurrences             = new HashMap<String, Integer>();
    
    public Deque<String> getHierarchy() {
        return hierarchy;
    }
    
    public void pushHierarchy(String name) {
        hierarchy.push(name);
        if (hierarchy.size() == 1) {
            currentFullHierarchy = name;
        } else {
            currentFullHierarchy = currentFullHierarchy + "|.|" + name;
        }
    }
    
    public void popHierarchy() {
        String name = hierarchy.pop();
        if (hierarchy.size() == 0) {
            currentFullHierarchy = "";
        } else {
            // Strips the popped name and its delimiter from the end: popping "item" from
            // "root|.|item" removes 4 + 3 = 7 characters, leaving "root".
            int nameAndDelimiterLength = name.length() + "|.|".length();
            currentFullHierarchy = currentFullHierarchy.substring(0, currentFullHierarchy.length() - nameAndDelimiterLength);
        }
    }

    public String getCurrentFullHierarchy() {
        return currentFullHierarchy;
    }
    
    public void registerElementTag(ElementTag elementTag) {
        String fullHierarchy = getCurrentFullHierarchy();
        // Array elements count up per path, so the third array element at the same path gets 3 and
        // that number is pushed for mapping keys; a non-array element just stores 1.
        if (elementTag.isArray()) {
            Integer occurrence = occurrences.get(fullHierarchy);
            if (occurrence == null) {
                occurrence = 1;
            } else {
                occurrence = occurrence + 1;
            }

            occurrences.put(fullHierarchy, occurrence);
            hierarchyForOccurences.push(occurrence);
        } else {
            occurrences.put(fullHierarchy, 1);
        }
    }
    
    
    public void deregisterElementTag(ElementTag elementTag) {
        if (elementTag.isArray()) {
            hierarchyForOccurences.pop();
        }

        // Resets to 0 the count stored under each array child's hierarchy name, so those children
        // are counted afresh under the next instance of this element.
        if (elementTag.getChildElementTags() != null) {
            for (ElementTag childElement : elementTag.getChildElementTags().values()) {
                if (childElement.isArray()) {
                    occurrences.put(childElement.getHierarchyName(), 0);
                }
            }
        }
    }
    
    public String createMappingKey(ValueMappingTag valueMappingTag) throws ParserServiceSystemException {
        String mappingKey = valueMappingTag.getMapping();
        // Push puts the newest at the head, so the descending iterator runs outermost first and
        // each count fills the leftmost remaining "[]": with counts 2 then 3, "a[]/b[]/c" becomes
        // "a[2]/b[3]/c"; any "[]" beyond the stack depth stays as it is.
        Iterator<Integer> iterator = hierarchyForOccurences.descendingIterator();
        while (iterator.hasNext()) {
            Integer occurrence = iterator.next();
            mappingKey = StringUtils.replaceOnce(mappingKey, "[]", "[" + occurrence + "]");
        }

        return mappingKey;
    }

    public Map<String, Integer> getOccurrences() {
        return occurrences;
    }
}
