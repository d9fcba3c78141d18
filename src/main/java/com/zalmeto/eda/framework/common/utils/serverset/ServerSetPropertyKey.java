package com.zalmeto.eda.framework.common.utils.serverset;

import aQute.bnd.annotation.ProviderType;

/** This class encapsulates our current set of property keys associated with server sets. */
@ProviderType
public class ServerSetPropertyKey {

    /** Prefix of server keys. */
    public static final String SERVER_KEY = "server.";

    /** Suffix of server id keys. */
    public static final String SERVER_ID_KEY = ".id";

    /** Suffix of server name keys. */
    public static final String SERVER_NAME_KEY = ".name";

    /** Suffix of server display name keys. */
    public static final String SERVER_DISPLAY_NAME_KEY = ".displayname";

    /** Server protocol key. */
    public static final String SERVER_PROTOCOL_KEY = "protocol";

    /** Suffix of server URI keys. */
    public static final String SERVER_URI_KEY = ".uri";

    /** Suffix of server host keys. */
    public static final String SERVER_HOST_KEY = ".host";

    /** Suffix of server port keys. */
    public static final String SERVER_PORT_KEY = ".port";

    /** Suffix of server TLS port keys. */
    public static final String SERVER_TLS_PORT_KEY = ".tls.port";

    /** Suffix of server comment keys. */
    public static final String SERVER_COMMENT_KEY = ".comment";

    /** Suffix of server description keys. */
    public static final String SERVER_DESCRIPTION_KEY = ".description";

    /** Suffix of server type keys. */
    public static final String SERVER_TYPE_KEY = ".type";

}
