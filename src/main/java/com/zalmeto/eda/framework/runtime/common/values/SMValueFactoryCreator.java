package com.zalmeto.eda.framework.runtime.common.values;

/**
 * Creates the different types of ISMValueFactory implementations.
 */
public abstract class SMValueFactoryCreator {
    /** The value factory which creates other IsmValues */
    private static ISMValueFactory valueFactory = new GenericSMValueFactory();

    /**
     * factory method to get an ISMValueFactory interface
     * 
     * @param type
     *            constant to identify the factory type
     * @return the value of type ISMValueFactory
     */
    public static ISMValueFactory createFactory(final int type) {
        // The type argument is ignored. Every call returns the same shared GenericSMValueFactory
        // instance.
        return valueFactory;
    }
}
