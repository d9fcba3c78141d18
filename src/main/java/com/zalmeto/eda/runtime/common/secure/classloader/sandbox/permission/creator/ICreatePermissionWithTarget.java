/*
 * Functional factory that builds one Permission from a single target string.
 */
package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.permission.creator;

import java.security.Permission;

@SuppressWarnings("squid:S2326")
@FunctionalInterface
public interface ICreatePermissionWithTarget<TARGET extends String, PERMISSION extends Permission> {
    PERMISSION create(TARGET target);
}
