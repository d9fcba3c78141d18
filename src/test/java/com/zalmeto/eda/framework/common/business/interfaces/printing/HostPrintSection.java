/*
 * Implements IPrintSection and ITableMeta with java.lang.reflect.Proxy instead of classes, and
 * records everything printed into one list of strings that tests read through getLines. The
 * section proxy dispatches on the method name. createTableMeta builds a column proxy, addTable
 * renders the rows by reflection, and any other call whose second argument is a String records
 * that string.
 */
package com.zalmeto.eda.framework.common.business.interfaces.printing;

import com.zalmeto.eda.framework.common.business.interfaces.printing.document.IPrintSection;
import com.zalmeto.eda.framework.common.business.interfaces.printing.document.ITableMeta;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper doing the host's print document part: an IPrintSection that renders the tables a
 * print service adds as text lines, "title" then one "a | b | c" line per row read through the
 * column getters.
 */
public final class HostPrintSection {

    /**
     * Every section made by one HostPrintSection appends here in call order, and the list is never
     * cleared.
     */
    private final List<String> lines = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getLines() {
        return lines;
    }

    /**
     * Each call makes a new proxy, but all of them write into the same lines.
     */
    public IPrintSection section() {
        return (IPrintSection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPrintSection.class},
            (proxy, method, args) -> {
                if (method.getName().equals("createTableMeta")) {
                    // The arguments are taken by position as title, getter id, column class and
                    // width. The Integer width is unboxed into an int, so a null width would
                    // throw.
                    return tableMeta((String) args[0], (String) args[1], (Class<?>) args[2], (Integer) args[3]);
                }
                if (method.getName().equals("addTable")) {
                    // args[1] is not used; the columns come from args[2] and the rows from
                    // args[3].
                    addTable((String) args[0], (List<?>) args[2], (List<?>) args[3]);
                } else if (args != null && args.length > 1 && args[1] instanceof String) {
                    lines.add((String) args[1]);
                }
                return null;
            });
    }

    private void addTable(String title, List<?> columns, List<?> rows) throws ReflectiveOperationException {
        lines.add(title);
        for (Object row : rows) {
            StringBuilder line = new StringBuilder();
            for (Object column : columns) {
                String getter = ((ITableMeta) column).getGetterId();
                // A getter id such as "name" becomes the method "getName". getMethod finds only
                // public methods, and a missing one makes the call fail.
                Method m = row.getClass().getMethod("get" + Character.toUpperCase(getter.charAt(0)) + getter.substring(1));
                // The separator is added only once the line already has content, so the values a,
                // b and c give "a | b | c".
                line.append(line.length() == 0 ? "" : " | ").append(m.invoke(row));
            }
            lines.add(line.toString());
        }
    }

    private static ITableMeta tableMeta(String title, String getterId, Class<?> clazz, int width) {
        // Answers the four getters from the captured arguments; any other ITableMeta method
        // returns null.
        return (ITableMeta) Proxy.newProxyInstance(HostPrintSection.class.getClassLoader(), new Class<?>[] {ITableMeta.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getTitle":
                        return title;
                    case "getGetterId":
                        return getterId;
                    case "getClazz":
                        return clazz;
                    case "getWidthWeight":
                        return width;
                    default:
                        return null;
                }
            });
    }
}
