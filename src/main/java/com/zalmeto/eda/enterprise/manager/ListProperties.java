/*
 * A Properties subclass that keeps keys in the order they were first put, so keys() lists them in
 * that order. Because Properties.load stores each entry through put, a loaded file's keys come out
 * in file order.
 */
package com.zalmeto.eda.enterprise.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 因为Enumeration keys();方法返回的Iterator顺序不固定，所以需要改写成按照properties文件顺序的类
 *
 */
public class ListProperties extends Properties {
    private static final long serialVersionUID = 3278479340107335832L;

    private List keyList = null;

    public ListProperties() {

        super();

        keyList = new ArrayList();

    }

    @Override
    public Enumeration<Object> keys() {
        return Collections.enumeration(keyList);
    }


    @Override
    public Object put(Object key, Object value) {
        // A repeated key keeps its first position, and only its value is replaced.
        if (!keyList.contains(key)) {
            keyList.add(key);
        }
        return super.put(key, value);
    }
}
