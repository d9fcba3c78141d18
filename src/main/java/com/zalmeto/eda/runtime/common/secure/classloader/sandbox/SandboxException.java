package com.zalmeto.eda.runtime.common.secure.classloader.sandbox;

/**
 * Raised when sandbox grants or the permission specification cannot be read, or a grant is refused.
 */
public class SandboxException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SandboxException(String message)
    {
        super(message);
    }

    public SandboxException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
