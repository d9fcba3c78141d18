package com.zalmeto.eda.framework.common.business.interfaces.utils;

import com.zalmeto.eda.id.management.api.UUIDUtils;

import java.util.UUID;

/**
 * Generator of the 32 hex digit identifiers used as object ids.
 */
public final class Guid {

    private Guid() {
    }

    /**
     * A new random id, 32 lower case hex digits (the form UUIDUtils reads back).
     */
    public static String get() {
        return UUIDUtils.toGUID(UUID.randomUUID());
    }
}
