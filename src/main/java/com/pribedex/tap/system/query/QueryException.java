package com.pribedex.tap.system.query;

import java.sql.SQLException;

/**
 * Raised by the database layer when a connection or a statement fails.
 */
public class QueryException extends Exception {

	public QueryException(String message) {
		super(message);
	}

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	/**
	 * The vendor error code of the SQL error behind this exception, 0 if none.
	 */
	public int getErrorCode() {
		return getCause() instanceof SQLException ? ((SQLException) getCause()).getErrorCode() : 0;
	}
}
