package com.zalmeto.eda.component.pdm.threads;

import com.zalmeto.eda.da.common.util.CharacteristicFullnameUtilities;
import com.zalmeto.eda.framework.runtime.dynamic.IHData;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayDeque;
import java.util.Map;

public abstract class AbstractDynamicObjectDefinition extends ObjectDefinition {

    private static final long serialVersionUID = 1L;

    private static final String PARENT_STACK = "ParentStack";

    private String dsName;

    public AbstractDynamicObjectDefinition(String dsName, int ldsIndex, String ldsName, String[] characteristicList,
            IRuntimeCharacteristic[] characteristics) {
        this(dsName, ldsIndex, ldsName, characteristicList, characteristics, (ObjectDefinition[][]) null);
    }

    public AbstractDynamicObjectDefinition(String dsName, int ldsIndex, String ldsName, String[] characteristicList,
            IRuntimeCharacteristic[] characteristics, ObjectDefinition[][] children) {
        super(dsName, ldsIndex, ldsName, characteristicList, characteristics, children);
        // Runs after the super constructor, so getName(), getLdsName() and characteristicList are
        // already set.
        postInit();
    }

    private void postInit() {
        // dsName becomes the last path element of the name only when there is no ldsName;
        // otherwise it is null.
        if (getLdsName() == null) {
            // shorten the full name to the final portion
            this.dsName = lastIndex(CharacteristicFullnameUtilities.getPathAsStringArray(getName()));
        } else {
            dsName = null;
        }
        // Rewrites each non-null entry in place to its last path element. Null entries are kept.
        if (characteristicList != null) {
            for (int i = 0; i < characteristicList.length; i++) {
                String currentCharacteristic = characteristicList[i];
                if (currentCharacteristic != null) {
                    characteristicList[i] = lastIndex(CharacteristicFullnameUtilities
                            .getPathAsStringArray(currentCharacteristic));
                }
            }
        }
    }

    /**
     * @param strArray
     * @return the final element of the array
     */
    private static String lastIndex(String[] strArray) {
        // An empty array throws ArrayIndexOutOfBoundsException.
        return strArray[strArray.length - 1];
    }

    /**
     * Generate main (and children) physical data sources from the data
     * structure passed through the environment context. Store the stack of
     * parent data sources within the environment context so that children can
     * get their hands on their parent(s).
     * 
     * @param data
     *            serves as the environment context
     * @return the newly generated data source (with its child data sources)
     */
    @SuppressWarnings("all")
    public AbstractObjectDataSource getPhysicalDataSource(Map data) {
        // Get the current IHData node from the passed in context.
        IHData dataObj = (IHData) data.get("OBJECT");

        if (dataObj == null) {
            throw new IllegalArgumentException("Invalid data map");
        }

        // Get the stack of parents of the current node
        ArrayDeque<DynamicSupportObjectDataSource> parentStack = (ArrayDeque) data.get(PARENT_STACK);
        // The stack lives in the shared map, so all recursive calls building one tree use the same
        // instance.
        if (parentStack == null) { // If the stack is not yet in the
            // context - then create it now
            parentStack = new ArrayDeque<DynamicSupportObjectDataSource>();
            data.put(PARENT_STACK, parentStack);
        }

        // Create the new physical data source for the current node
        DynamicSupportObjectDataSource pds = new DynamicSupportObjectDataSource(dsName, characteristicList,
                characteristics, dataObj, getModelType());

        // If there is a parent - add it to the new node
        DynamicSupportObjectDataSource parent = parentStack.peek();
        // peek returns null on an empty stack, so the root gets a null parent.
        pds.setParent(parent);

        // Now need to get all the children
        ObjectDefinition[][] leChildren = (ObjectDefinition[][]) getChildren();
        AbstractObjectDataSource[][] childPDSes = null;
        if (leChildren != null) { // Only process children if there are any
            // Pushed before and popped after the children are built. Each child's peek therefore
            // sees its direct parent, and siblings all see the same one.
            parentStack.push(pds);
            childPDSes = getChildPDSes(leChildren, data);
            parentStack.pop();
        }

        // childPDSes stays null when there are no child definitions.
        pds.setChildren(childPDSes);

        return pds;
    }

    /**
     * Iterate through all the child node and generate a list of physical data
     * sources.
     * 
     * @param logicalChildren
     *            the existing children.
     * @param data
     *            the data context for the children.
     * @return an array of physical data sources.
     */
    private AbstractObjectDataSource[][] getChildPDSes(ObjectDefinition[][] logicalChildren, Map data) {
        int childCount = logicalChildren.length;
        AbstractObjectDataSource[][] childPDSes = new AbstractObjectDataSource[childCount][];
        for (int i = 0; i < childCount; i++) {
            ObjectDefinition[] currentChild = logicalChildren[i];
            // Null groups and null entries stay null in the result, which keeps positions aligned
            // with the definitions.
            if (currentChild != null) {
                int length = currentChild.length;
                childPDSes[i] = new AbstractObjectDataSource[length];
                for (int j = 0; j < length; j++) {
                    ObjectDefinition currentGrandChild = currentChild[j];
                    if (currentGrandChild != null) {
                        childPDSes[i][j] = currentGrandChild.getPhysicalDataSource(data);
                    }
                }
            }
        }

        return childPDSes;
    }

}
