package com.zalmeto.eda.framework.common.utils;

import aQute.bnd.annotation.ProviderType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ProviderType
public final class ServiceUriUtility
{
    /**
     * Each start and end pair gives how many characters getURIElement strips from the front and
     * the back of its pattern's match. The protocol match has no leading delimiter, so its start
     * string is empty.
     */
    private static final String START_PROTOCOL_DELEMITER = "";
    private static final String END_PROTOCOL_DELEMITER = ":";
    private static final Pattern FILTER_PROTOCOL
            = Pattern.compile("^(((http)s?)|(rmi)):", Pattern.CASE_INSENSITIVE);

    private static final String START_HOST_DELEMITER = "://";
    private static final String END_HOST_DELEMITER = ":";
    /**
     * Accepts either a four-part dotted-number address or a hostname with an optional dotted
     * domain. It also requires a colon right after the host, so a URI without a port fails here.
     */
    private static final Pattern FILTER_HOST = Pattern.compile("://"
            + "("
            //Ipv4
            + "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})"
            + "|"
            + "([a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?)" //hostname
            + "((\\.[a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?)*(\\.[a-zA-Z]{2,}))?" //Domain
            + ")"
            + ":");

    private static final String START_PORT_DELEMITER = ":";
    private static final String END_PORT_DELEMITER = "/";
    /**
     * Takes the first colon that is followed by digits and a slash. The colon after the protocol
     * is followed by // instead, so it is passed over.
     */
    private static final Pattern FILTER_PORT = Pattern.compile(":[\\d]+/");

    private static final String START_SERVICENAME_DELEMITER = "/";
    private static final String END_SERVICENAME_DELEMITER = "";
    private static final Pattern FILTER_SERVICENAME = Pattern.compile("/[\\w]+$");

    private final String protocol;
    private final String host;
    private final int port;
    private final String serviceName;

    /**
     * Parsing is eager. A missing part throws IllegalStateException, and a port with too many
     * digits for an int makes parseInt throw NumberFormatException.
     */
    public ServiceUriUtility(final String uri)
    {
        this.protocol = getProtocol(uri);
        this.host = getHostNameOrIP(uri);
        this.port = getPort(uri);
        this.serviceName = getServiceName(uri);
    }

    private String getProtocol(final String uri)
    {
        return getURIElement(FILTER_PROTOCOL.matcher(uri)
                , START_PROTOCOL_DELEMITER.length()
                , END_PROTOCOL_DELEMITER.length());
    }

    private String getHostNameOrIP(final String uri)
    {
        return getURIElement(FILTER_HOST.matcher(uri)
                , START_HOST_DELEMITER.length()
                , END_HOST_DELEMITER.length());
    }

    private int getPort(final String uri)
    {
        return Integer.parseInt(getURIElement(FILTER_PORT.matcher(uri)
                , START_PORT_DELEMITER.length()
                , END_PORT_DELEMITER.length()));
    }

    private String getServiceName(final String uri)
    {
        return getURIElement(FILTER_SERVICENAME.matcher(uri)
                , START_SERVICENAME_DELEMITER.length()
                , END_SERVICENAME_DELEMITER.length());
    }

    private String getURIElement(final Matcher matcher, final int startIndex, final int endIndex)
    {
        if (matcher.find())
        {
            final String uriElement = matcher.group();
            if (!uriElement.isEmpty())
            {
                return uriElement.substring(startIndex, uriElement.length() - endIndex);
            }
        }
        throw new IllegalStateException();
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getServiceName()
    {
        return serviceName;
    }
}
