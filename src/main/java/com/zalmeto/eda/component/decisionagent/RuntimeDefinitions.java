/*
 * Holds shared runtime constants: a date pattern, a path delimiter, the brackets that ObjectData
 * uses to build keys such as ERROR[1], and four status codes.
 */
package com.zalmeto.eda.component.decisionagent;

public class RuntimeDefinitions
{

    public static final String DATEFORMAT_JYYMMDD    = "JyyMMdd";
    public static final String PATH_DELIMETER        = "/";
    public static final char OPEN_DELIMETER        = '[';
    public static final char CLOSE_DELIMETER       = ']';

    public static final int AWAITING = -1;
    public static final int PENDING = 0;
    public static final int SANCTIONED = 1;
    public static final int REJECTED = 2;

}
