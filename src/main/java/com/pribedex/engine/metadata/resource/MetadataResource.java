/*
 * Declares the string keys used to look up metadata messages in MetadataBundle, mostly six-digit
 * codes. Implementing the interface, as MetadataBundle does, lets code use the keys without
 * qualification. The bundle matches on the string values, not the constant names, so two constants
 * must not share a value.
 */
package com.pribedex.engine.metadata.resource;

/**
 * Description:
 * <p>
 * The message keys for MetadataBundle.
 * </p>
 *
 */
public interface MetadataResource {
	public static final String ERROR = "070001";
	public static final String WARNING = "070002";
	public static final String CANT_GET_LIST_OF_RESULTSETS = "070003";
	public static final String DAO_EXCEPTION = "070004";
	public static final String DUPLICATE_NAME = "070005";
	public static final String EJB_CREATE_MESSAGE = "070006";
	public static final String EJB_EXCEPTION = "070007";
	public static final String EVENT_EXCEPTION = "070008";
	public static final String FOLDER_EXCEPTION = "070009";
	public static final String JOBSTAT_NULL = "070010";
	public static final String NULL_XMLCELLSET = "070011";
	public static final String NULL_VALIDATOR = "070012";
	public static final String NO_DBMETANAME = "070013";
	public static final String OBJECT_NULL = "070014";
	public static final String QUERY_EXCEPTION = "070015";
	public static final String REMOTE_EXCEPTION = "070016";
	public static final String REPEATABLE_SCHED_NULL = "070017";
	public static final String RESULTSET_NOT_AVAIL = "070018";
	public static final String RESULTSET_NOT_SUCCESSFUL = "070019";
	public static final String RESULTSET_NULL = "070020";
	public static final String REQUEST_PARAM_NULL = "070021";
	public static final String ROWSET_NULL = "070022";
	/**
	 * This key carries ", JNDI Name = " after its code, and the whole string is the key. The
	 * bundle entry uses the same constant, so lookups still match.
	 */
	public static final String SERVICE_LOCATOR_EXCEPTION = "070023, JNDI Name = ";
	public static final String UNEXPECTED_ERROR = "070024";
	public static final String XMLCELLSET_NULL = "070025";
	public static final String OPERATION_NULL = "070026";
	public static final String QUERYLIMITTYPE_NOT_SUPPORTED = "070027";
	public static final String DATA_VALUE_NULL = "070028";
	public static final String INVALID_NUMERIC_VALUE = "070029";
	public static final String INVALID_STRING_VALUE = "070030";
	public static final String INVALID_DATE_VALUE = "070031";
	public static final String SQL_IS_NULL = "070032";
}
