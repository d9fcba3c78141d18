/*
 * Pairs a property name with its value. Both fields are final and set once in the constructor, so
 * an instance cannot change after it is built.
 */
package com.zalmeto.eda.enterprise.manager;

/**
 * 一个properties条目：名称和值（表单的一行，文件的一行）
 *
 */
public class SystemProperty {

    private final String propertyName;
    private final String propertyValue;

    /**
     * @param propertyName 属性名
     * @param propertyValue 属性值
     */
    public SystemProperty(String propertyName, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
