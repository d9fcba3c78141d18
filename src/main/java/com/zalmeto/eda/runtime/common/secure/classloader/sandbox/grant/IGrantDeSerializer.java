package com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant;

import com.zalmeto.eda.runtime.common.secure.classloader.sandbox.grant.model.Grant;

import java.io.InputStream;

/**
 * De-serialize Grants JSON String or InputStream into an array of Grant objects.
 *
 */
public interface IGrantDeSerializer
{
    /**
     * De-serialize Grants JSON String.
     *
     * @param grantJson Grants JSON String
     * @return array of Grants
     */
    public Grant[] deSerialise(String grantJson);

    /**
     * De-serialize Grants JSON InputStream.
     *
     * @param grantJson Grants JSON InputStream
     * @return array of Grants
     */
    public Grant[] deSerialise(InputStream grantJson);
}
