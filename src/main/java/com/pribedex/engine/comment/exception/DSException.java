/*
 * Wraps failures from the comment code as a TAPException, carrying a cause, a message, or both.
 */
package com.pribedex.engine.comment.exception;

import com.pribedex.tap.system.util.TAPException;

public class DSException extends TAPException {

	public DSException(Throwable e){
        super(e);
     }

     public DSException(String message){
        super(message);
     }

     public DSException(String message, Throwable ex){
        super(message, ex);
     }  
}
