/*
 * Checked exception thrown by the drawing code, optionally wrapping the query, file or encoding
 * failure that caused it.
 */
package com.pribedex.engine.util.draw2;

public class MetaMapException extends Exception {

	private static final long serialVersionUID = 8098383178027033315L;
	
	public MetaMapException(String message){
		super(message);
	}
	
    public MetaMapException(String strMessage,Exception ex)
    {
        super(strMessage,ex);
    }

}
