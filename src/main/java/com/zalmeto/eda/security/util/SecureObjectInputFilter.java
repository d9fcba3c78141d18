package com.zalmeto.eda.security.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java Serialization Class White/Blacklist Secure Object Input Filter. Decides by class name whether a class may be
 * deserialised, using a blacklist, a list of allowed class name prefixes and a whitelist of exact class names.
 */
public final class SecureObjectInputFilter {
    /** Logger for this class. */
    private static final Logger         logger = LoggerFactory.getLogger(SecureObjectInputFilter.class);
    private final Set<String>           blacklist;
    private final List<String>          startWhitelist;
    private final Set<String>           whitelist;
    private static final String         ARRAY_CHARACTER = "[";
    public static final String[]        GENERIC_EXPERIAN_START_CLASS_NAMES  = new String[] {
        "com.zalmeto.eda"
    };
    public static final String[]        GENERIC_JAVA_START_CLASS_NAMES  = new String[]  {
        "java.",
        "javax."
    };

    /**
     * Result of checking a class name.
     * <ul>
     * <li>UNDECIDED: No class name was given</li>
     * <li>ALLOWED: Allowed through the filter</li>
     * <li>REJECTED: Blacklisted or not whitelisted objects that should not be fully processed</li>
     * </ul>
     */
    public enum Status {
        UNDECIDED,
        ALLOWED,
        REJECTED
    }

    /**
     * Creates a new {@link SecureObjectInputFilter} instance with empty lists.
     *
     */
    public SecureObjectInputFilter() {
        this(null, null, null);
    }

    /**
     * Creates a new {@link SecureObjectInputFilter} instance with the provided start whitelisting.
     *
     * @param newStartWhitelist the collection of newStartWhitelist to use
     */
    public SecureObjectInputFilter (final Collection<String> newStartWhitelist) {
        this(newStartWhitelist, null, null);
    }

    /**
     * Creates a new {@link SecureObjectInputFilter} instance with the provided start whitelisting and whitelisting, the blacklist is empty.
     *
     * @param newStartWhitelist the collection of newStartWhitelist to use
     * @param newWhitelist the collection of newWhitelist to use
     */
    public SecureObjectInputFilter (final Collection<String> newStartWhitelist, final Collection<String> newWhitelist) {
        this(newStartWhitelist, newWhitelist, null);
    }

    /**
     * Creates a new {@link SecureObjectInputFilter} instance with the provided blacklisting and whitelisting. A null
     * collection results in an empty list.
     *
     * @param newStartWhitelist the collection of newStartWhitelist to use
     * @param newWhitelist the collection of newWhitelist to use
     * @param newBlacklist the collection of newBlacklist to use
     */
    public SecureObjectInputFilter(final Collection<String> newStartWhitelist, final Collection<String> newWhitelist, final Collection<String> newBlacklist) {
        this.blacklist = newBlacklist != null ? new HashSet<>(newBlacklist) : new HashSet<>();
        this.startWhitelist = newStartWhitelist != null ? new ArrayList<>(newStartWhitelist) : new ArrayList<>();
        this.whitelist = newWhitelist != null ? new HashSet<>(newWhitelist) : new HashSet<>();
    }

    /**
     * Adds to the blacklist filter.
     *
     * @param newBlacklistClasses the list of classes to be blacklisted
     */
    public void addBlacklistClasses(final Collection<String> newBlacklistClasses) {
        this.blacklist.addAll(newBlacklistClasses);
    }

    /**
     * Adds to the startwhitelist filter.
     *
     * @param newStartWhitelistClasses the list of classes to be allowed
     */
    public void addStartWhitelistClasses(final Collection<String> newStartWhitelistClasses) {
        this.startWhitelist.addAll(newStartWhitelistClasses);
    }

    /**
     * Adds to the whitelist filter.
     *
     * @param newWhitelistClasses the list of classes to be allowed
     */
    public void addWhitelistClasses(final Collection<String> newWhitelistClasses) {
        this.whitelist.addAll(newWhitelistClasses);
    }

    /**
     * Checks whether the named class may be deserialised.
     *
     * @param className the name of the class being checked
     * @return UNDECIDED for a null class name, otherwise ALLOWED or REJECTED
     */
    public Status checkInput (final String className) {
        if (className == null) {
            return Status.UNDECIDED;
        }

        return this.isAllowed(className) ? Status.ALLOWED : Status.REJECTED;
    }

    /**
     * Returns true if successfully filtered by the whitelist and blacklist.
     *
     * @param className the name of the class being checked. NB only references to the class are returned not a class object.
     *
     * @return true if successfully filtered otherwise false
     */
    private boolean isAllowed(final String className) {
        if (className.startsWith(ARRAY_CHARACTER)) {
            final String componentName = getArrayComponentName(className);

            if (componentName.length() == 1 && "ZBCSIJFD".contains(componentName)) {
                return true;
            }

            if (componentName.length() > 2 && componentName.startsWith("L") && componentName.endsWith(";")) {
                return this.isAllowed(componentName.substring(1, componentName.length() - 1));
            }

            logger.error(LoggerUtilities.getSLF4JMessage("Rejecting class {0} from Serialization, it is not whitelisted", className));

            return false;
        }

        if (this.blacklist.contains(className)) {
            logger.error(LoggerUtilities.getSLF4JMessage("Rejecting class {0} from Serialization, it is blacklisted", className));

            return false;
        }

        if (this.startWhitelist.stream().noneMatch(prefix -> className.startsWith(prefix)) && !this.whitelist.contains(className)) {
            logger.error(LoggerUtilities.getSLF4JMessage("Rejecting class {0} from Serialization, it is not whitelisted", className));

            return false;
        }

        return true;
    }

    /**
     * Returns the element type descriptor of an array class name, with all array dimensions removed.
     *
     * @param arrayName the array class name, e.g. "[[Ljava.lang.String;"
     * @return the element type descriptor, e.g. "Ljava.lang.String;" or "I"
     */
    private static String getArrayComponentName(final String arrayName) {
        int index = 0;

        while (index < arrayName.length() && arrayName.charAt(index) == '[') {
            index++;
        }

        return arrayName.substring(index);
    }
}
