/*
 * Checked base exception of the application; each constructor passes its message, cause or both
 * straight to Exception.
 */
package com.pribedex.tap.system.util;

/**
 * Base class of the application exceptions.
 */
public class TAPException extends Exception {

	public TAPException(Throwable cause) {
		super(cause);
	}

	public TAPException(String message) {
		super(message);
	}

	public TAPException(String message, Throwable cause) {
		super(message, cause);
	}
}
