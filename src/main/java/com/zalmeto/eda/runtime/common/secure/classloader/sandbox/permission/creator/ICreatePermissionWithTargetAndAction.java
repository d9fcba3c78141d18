/*
 * Functional factory that builds one Permission from a target string and an action string.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import java.security.Permission;

@SuppressWarnings("squid:S2326")
@FunctionalInterface
public interface ICreatePermissionWithTargetAndAction<TARGET extends String, ACTION extends String, PERMISSION extends Permission> {
    PERMISSION create(TARGET target, ACTION action);
}
