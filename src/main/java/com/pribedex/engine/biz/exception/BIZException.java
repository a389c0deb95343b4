package com.pribedex.engine.biz.exception;

/**
 * Raised by the business-entity (ad-hoc query) layer.
 */
public class BIZException extends Exception {

	public BIZException(String message) {
		super(message);
	}

	public BIZException(Throwable cause) {
		super(cause);
	}

	public BIZException(String message, Throwable cause) {
		super(message, cause);
	}
}
