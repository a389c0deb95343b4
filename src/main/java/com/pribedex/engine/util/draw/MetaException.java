/*
 * Checked exception for metadata errors, so callers must catch or declare it; each constructor
 * passes its message and cause unchanged to Exception.
 */
package com.pribedex.engine.util.draw;

/**
 * 
 * 元数据异常类
 */

public class MetaException extends Exception
{

    public MetaException()
    {
        super();
    }

    /**
     * @param arg0
     */
    public MetaException(String arg0)
    {
        super(arg0);
    }

    /**
     * @param arg0
     */
    public MetaException(Throwable arg0)
    {
        super(arg0);
    }

    /**
     * @param arg0
     * @param arg1
     */
    public MetaException(String arg0, Throwable arg1)
    {
        super(arg0, arg1);
    }

}
