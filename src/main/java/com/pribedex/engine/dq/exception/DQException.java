/*
 * Exception for DQ engine errors; each of its three constructors passes a message, a cause or both
 * straight to TAPException.
 */
package com.pribedex.engine.dq.exception;

import com.pribedex.tap.system.util.TAPException;

public class DQException extends TAPException
{
    public DQException(Throwable cause)
    {
        super(cause);
    }

    public DQException(String message)
    {
        super(message);
    }

    public DQException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
