package com.zalmeto.eda.runtime.common.copyprocess;

import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.runtime.common.copyprocess.action.CharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.CharacteristicCopyImplementation;
import com.zalmeto.eda.runtime.common.copyprocess.action.CopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicCopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicCopyImplementation;
import com.zalmeto.eda.runtime.common.copyprocess.action.GroupCharacteristicReference;
import com.zalmeto.eda.runtime.common.copyprocess.model.ArrayExpansionDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Dump a copy process.
 */
public class CopyProcessDumper {

    /**
     * Format the message by adding indentation.
     * 
     * @param indent
     *            indent to add.
     * @param format
     *            message.
     * @param args
     *            arguments of the message.
     * @return the formatted message.
     */
    private static String format(int indent, String format, Object... args) {
        // Each indent level adds four spaces. Example: indent 2 gives eight spaces, and zero or a
        // negative indent gives none.
        final StringBuilder buff = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            buff.append("    ");
        }
        // Names are passed as arguments, not as the pattern, so a "%" inside a name is printed as
        // is.
        buff.append(String.format(format, args));
        return buff.toString();
    }

    /**
     * Dump the CopyProcess to List<String>.
     * 
     * @param process
     *            the CopyProcess.
     * @param indent
     *            indent to add.
     * @return the CopyProcess dumped to List<String>.
     */
    public List<String> dump(CopyProcess process, int indent) {

        // Sections always appear in this order: name, copy mapping, expansion definitions,
        // conditions. Each header is followed by its entries, indented one level deeper.
        List<String> content = new ArrayList<>();

        content.add(format(indent, "Name: %s", process.getName()));

        // CopyAction mapping
        content.add(format(indent, "Copy Mapping : <source : target [from-to] [condition key]>"));
        content.addAll(dumpCopyActions(process.getCopyDefinitionList(), indent + 1));

        // Array Expansion Definitions
        content.add(format(indent, "Array Expansion Definitions : <name, max array size>"));
        content.addAll(dumpArrayExpansionDefinitionList(process.getArrayExpansionDefinitionList(),
                                                        indent + 1));

        // Condition map
        content.add(format(indent, "Conditions map: <key, condition name>"));
        content.addAll(dumpConditionMap(process.getConditionMap(), indent + 1));

        return content;
    }

    /**
     * Dump the List<CopyDefinition> to List<String>.
     * 
     * @param list
     *            List of CopyDefinitions.
     * @param indent
     *            indent to add.
     * @return the List<CopyDefinition> dumped to List<String>.
     */
    public List<String> dumpCopyActions(List<CopyDefinition> list, int indent) {

        // A null list yields no lines, but dump still prints the section header. The immutable
        // empty list is only read by the caller's addAll.
        if (list == null) {
            return Collections.emptyList();
        }

        List<String> content = new ArrayList<>();
        for (CopyDefinition copyDefinition : list) {
            // Every element must be a CopyAction or the cast fails.
            dumpCopyAction((CopyAction)copyDefinition, content, indent);
        }

        return content;
    }
    /**
     * Dump the CopyDefinition to List<String>.
     * 
     * @param action
     *            the CopyDefinition.
     * @param content
     *            list to add the dump to.
     * @param indent
     *            indent to add.
     */
    private void dumpCopyAction(CopyAction action, List<String> content, int indent) {
    	// Any other CopyAction subtype adds no line to the dump.
    	if (action instanceof CharacteristicCopyAction) {
    		dump((CharacteristicCopyAction)action, content, indent);
    	} else if (action instanceof GroupCharacteristicCopyAction) {
    		dump((GroupCharacteristicCopyAction)action, content, indent);
    	}
    }

    /**
     * Dump the CharacteristicCopyAction to List<String>.
     * 
     * @param action
     *            the CopyAction.
     * @param content
     *            list to add the dump to.
     * @param indent
     *            indent to add.
     */
    private void dump(CharacteristicCopyAction action, List<String> content, int indent) {
		// When either side is not an array, the line shows [0-0].
		int fromIndex = 0;
		int toIndex = 0;

		if (action.getSource().isArray() && action.getTarget().isArray()) {

			// Create implementation to compute the indexes
			CharacteristicCopyImplementation impl = new CharacteristicCopyImplementation(null, null);

			fromIndex = impl.getFromIndex(action.getSource().getArrayVersion(),
					action.getTarget().getArrayVersion());
			// A dynamic source prints -1 as the end index. Example: from 2 gives "[2--1]".
			if (action.getSource().getArrayVersion().isDynamic()) {
				toIndex = -1;
			} else {
				toIndex = impl.getToIndex(action.getSource().getArrayVersion(),
						action.getTarget().getArrayVersion());
			}
		}

        // With no condition key, the line ends right after the index bracket.
        String conditionKey = "";
        if (action.getConditionProcessKey() != null) {
            conditionKey = " [key: " + action.getConditionProcessKey() + "]";
        }

		content.add(format(indent, "%s : %s [%d-%d]%s", action.getSource().getName(),
				action.getTarget().getName(), fromIndex, toIndex, conditionKey));
    }

    /**
     * Dump the GroupCharacteristicCopyAction to List<String>.
     * 
     * @param action
     *            the CopyAction.
     * @param content
     *            list to add the dump to.
     * @param indent
     *            indent to add.
     */
    private void dump(GroupCharacteristicCopyAction action, List<String> content, int indent) {

        int fromIndex = 0;
        int toIndex = 0;

        if (action.getSource().isArray() && action.getTarget().isArray()) {

            // Create implementation to compute the indexes
            GroupCharacteristicCopyImplementation impl = new GroupCharacteristicCopyImplementation(null, null);

            fromIndex = impl.getFromIndex(action.getSource().getArrayVersion(),
                                          action.getTarget().getArrayVersion());
            // The group variant tests for a negative array size rather than isDynamic, which
            // matches the -1 convention used for expansion in CopyProcess.
            if (action.getSource().getArrayVersion().getArraySize() < 0) {
                // Source is a dynamic group.
                toIndex = -1;
            } else {
                toIndex = impl.getToIndex(action.getSource().getArrayVersion(),
                                          action.getTarget().getArrayVersion());
            }
        }

        String conditionKey = "";
        if (action.getConditionProcessKey() != null) {
            conditionKey = " [key: " + action.getConditionProcessKey() + "]";
        }

        content.add(format(indent, "%s : %s [%d-%d]%s", action.getSource().getName(),
                           action.getTarget().getName(), fromIndex, toIndex, conditionKey));

        // Add the mapping for group of group
        dump(action.getParameters().getCharacteristicReference(), content, indent + 1);
    }

    /**
     * Dump the GroupCharacteristicReference to List<String>.
     * 
     * @param reference
     *            the GroupCharacteristicReference.
     * @param content
     *            list to add the dump to.
     * @param indent
     *            indent to add.
     */
    private void dump(GroupCharacteristicReference reference, List<String> content, int indent) {

        // characteristic mapping
        for (GroupCharacteristicReference attribute: reference.getAttributes()) {
            // Nested attributes and subgroups always print 0-0, because no indexes are computed
            // for references.
            int fromIndex = 0;
            int toIndex = 0;
            content.add(format(indent, "%s [%d-%d, %s]", attribute.getCharacteristic().getName(),
                               fromIndex, toIndex, attribute.getDataType()));
        }

        // recursive call for group mapping
        for (GroupCharacteristicReference subGroup: reference.getSubGroups()) {
            int fromIndex = 0;
            int toIndex = 0;
            content.add(format(indent, "%s [%d-%d]", subGroup.getCharacteristic().getName(), fromIndex, toIndex));
            // Attributes of a group are listed before its subgroups. Each nesting level is printed
            // one indent deeper.
            dump(subGroup, content, indent + 1);
        }
    }

    /**
     * Dump the List<ArrayExpansionDefinition> to List<String>.
     * 
     * @param list
     *            List<ArrayExpansionDefinition>
     * @param indent
     *            indent to add.
     * @return List<String> of the expansion definitions.
     */
    public List<String> dumpArrayExpansionDefinitionList(List<ArrayExpansionDefinition> list, int indent) {

        if (list == null) {
            return Collections.emptyList();
        }
        List<String> content = new ArrayList<>();
        for (ArrayExpansionDefinition entry : list) {

            // The last index is dropped, e.g. "groups[3]" prints as "groups".
            String groupNameWithoutLastArray = removeLastArrayIndex(entry.getDynamicRuntimeGroupCharacteristic()
                                                                         .getName());
            content.add(format(indent,"%s, %s",
                               groupNameWithoutLastArray,
                               entry.getMaxArraySize()));
        }
        return content;
    }


    /**
     * Dump the Map<String, IRuntimeSegmentation> to List<String>.
     * 
     * @param map
     *            Map of condition key and IRuntimeSegmentation.
     * @param indent
     *            indent to add.
     * @return List<String> of the condition map.
     */
    public List<String> dumpConditionMap(Map<String, IRuntimeSegmentation> map, int indent) {

        if (map == null) {
            return Collections.emptyList();
        }

        List<String> content = new ArrayList<>();
        // Lines follow the map's iteration order, which for the default HashMap is unspecified.
        // Every value must be non-null because getName is called on it.
        for (Map.Entry<String, IRuntimeSegmentation> entry : map.entrySet()) {
            String processKey = entry.getKey();
            IRuntimeSegmentation condition = entry.getValue();
            content.add(format(indent,"%s, %s",
                       processKey,
                       condition.getName()));
        }
        return content;
    }

    /**
     * Remove the last array index of the passing parameter to the method.
     * 
     * @param fullName
     *            full name of the runtime group characteristic.
     * @return Array group characteristic name without last array index of
     *         characteristic (ex : groupB[2])
     */
    private String removeLastArrayIndex(String fullName) {

        String removedLastArrayIndex;
        if (fullName.endsWith("]")) {
            // A name that ends in "]" must contain "[", or substring receives -1 and throws.
            int lastIndex = fullName.lastIndexOf('[');
            removedLastArrayIndex = fullName.substring(0, lastIndex);
        } else {
            removedLastArrayIndex = fullName;
        }
        return removedLastArrayIndex;
    }

}
