/*
 * A Transmutator from String to byte[] that also exposes the name marking its encrypted values.
 */
package com.zalmeto.eda.enterprise.properties.api;

import com.zalmeto.eda.enterprise.core.utils.Transmutator;

public interface Decryptor extends Transmutator<byte[], String> {
    String getName();
}
