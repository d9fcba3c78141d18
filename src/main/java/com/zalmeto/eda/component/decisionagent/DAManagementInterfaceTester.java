/*
 * Declares a final holder class with no members that cannot be instantiated.
 */
package com.zalmeto.eda.component.decisionagent;

public final class DAManagementInterfaceTester {

    //enforce non-instantiability
    private DAManagementInterfaceTester() {}
}
