package com.zalmeto.eda.framework.common.utils.serverset;

import aQute.bnd.annotation.ProviderType;

import java.util.Set;

/**
 * A provider for elements in a server set.
 */
@ProviderType
public interface IServerSetProperties {

    /** Gets an optional comment for this server set.
     *
     * @param index the index of the server set
     * @return the comment or null if no comment is provided.
     */
    String getComment(final int index);

    /** Gets an optional description for this server set.
     *
     * @param index the index of the server set
     * @return the server set description.
     */
    String getDescription(final int index);

    /** Gets an optional display name for this server set.
     *
     * @param index the index of the server set
     * @return the server set display name.
     */
    String getDisplayName(final int index);

    /** Gets the server set host address.
     *
     * @param index the index of the server set
     * @return the host address or null if not specified.
     */
    String getHost(final int index);

    /** Gets the server set name.
     *
     * @param index the index of the server set
     * @return the server set name.
     */
    String getName(final int index);

    /** Gets the server set port number.
     *
     * @param index the index of the server set
     * @return the port if specified.
     */
    String getPort(final int index);

    /** Gets the server set type.
     *
     * @param index the index of the server set
     * @return the server set type.
     */
    String getType(final int index);

    /** Gets the index set.
     * @return the index set
     */
    Set<Integer> getKeyIndexes();

}
