package com.zalmeto.eda.framework.runtime.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Constants shared across different frameworks.
 *
 */
public final class Constants {

    /** Predefined empty collection instance. */
    public static final Collection EMPTY_COLLECTION = Collections.unmodifiableCollection(new ArrayList(0));

    /** Predefined empty list instance. */
    public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList(0));

    /** Predefined empty set instance. */
    public static final Set EMPTY_SET = Collections.unmodifiableSet(new HashSet(0));

    /** Predefined empty map instance. */
    public static final Map EMPTY_MAP = Collections.unmodifiableMap(new HashMap(0));

    /**
     * Shared empty string. The collection constants above are raw, unmodifiable views, so callers
     * must cast them, and any add or put throws UnsupportedOperationException.
     */
    public static final String EMPTY_STRING = "";

    // Util class, hide the constructor.
    private Constants() {
        // do nothing
    }
}
