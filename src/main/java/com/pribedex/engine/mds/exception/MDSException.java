/*
 * Reports errors of this package as a TAPException, built from either a message or a cause.
 */
package com.pribedex.engine.mds.exception;

import com.pribedex.tap.system.util.TAPException;

public class MDSException extends TAPException
{
    public MDSException(Throwable cause)
    {
        super(cause);
    }

    public MDSException(String message)
    {
        super(message);
    }
}
