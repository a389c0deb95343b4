/*
 * A checked exception built from a cause, with or without its own message.
 */
package com.pribedex.engine.metadata.exception;

public class MetadataException extends Exception {

	public MetadataException(Throwable cause) {
		super(cause);
	}

	public MetadataException(String message, Throwable cause) {
		super(message, cause);
	}
}
