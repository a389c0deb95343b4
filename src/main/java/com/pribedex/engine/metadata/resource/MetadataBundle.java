/*
 * Supplies English texts for the message keys declared in MetadataResource, as a
 * ListResourceBundle that looks entries up by those key strings. Entries are matched by key, not
 * by position, so their order here need not follow the interface. Several texts end in a space or
 * "- " so that callers can append a detail such as a name, an id or a value.
 */
package com.pribedex.engine.metadata.resource;

import java.util.ListResourceBundle;

/**
 * Description:
 * <p>
 * The resource bundle holding the metadata messages.
 * </p>
 *
 *
 */
public class MetadataBundle extends ListResourceBundle implements MetadataResource {
    /**
     * Each of the 32 keys in MetadataResource has exactly one entry here. ListResourceBundle
     * throws when it meets a null key or value while building its lookup table, so a new message
     * needs both a constant and a text.
     */
    private Object[][] contents = {
        {ERROR, "ERROR "},
        {WARNING, "WARNING "},
        {CANT_GET_LIST_OF_RESULTSETS, "Can't get list of ResultSet instances"},
        {DAO_EXCEPTION, "Data Access Object (DefaultDAO) exception."},
        {DUPLICATE_NAME, "Duplicate Name- Name must be unique within the folder."},
        {EJB_CREATE_MESSAGE, "ejbCreate."},
        {EJB_EXCEPTION, "EJB Exception, Finding "},
        {EVENT_EXCEPTION, "Event Exception trying to fire Threshold Event"},
        {FOLDER_EXCEPTION, "Folder Exception"},
        {JOBSTAT_NULL, "Job status is null, Job ID = "},
        {OBJECT_NULL, "Object is null"},
        {NO_DBMETANAME, "No dbmeta Name on URL"},
        {NULL_XMLCELLSET, "Null XMLCellSet"},
        {NULL_VALIDATOR, "Null Validator"},
        {QUERY_EXCEPTION, "Received QueryException"},
        {REMOTE_EXCEPTION, "Remote exception trying to locate Bean- "},
        {REPEATABLE_SCHED_NULL, "Repeatable Schedule is null."},
        {REQUEST_PARAM_NULL, "Command line URI ?<paramname> is invalid"},
        {RESULTSET_NOT_AVAIL, "Received ResultSetNotAvailableException "},
        {RESULTSET_NOT_SUCCESSFUL, "Result Set Not SUCCESSFUL"},
        {RESULTSET_NULL, "Result Set is null."},
        {ROWSET_NULL, "Rowset is null."},
        {SERVICE_LOCATOR_EXCEPTION, "Service locator exception finding Remote interface for "},
        {UNEXPECTED_ERROR, "Unexpected Exception."},
        {XMLCELLSET_NULL, "XML Cell Set is NULL"},
        {OPERATION_NULL, "Miss operation."},
        {QUERYLIMITTYPE_NOT_SUPPORTED, "The query limit type is not supported- "},
        {DATA_VALUE_NULL, "Data value is null. "},
        {INVALID_STRING_VALUE, "The data value is not a valid string- "},
        {INVALID_DATE_VALUE, "The data value is not a valid date- "},
        {INVALID_NUMERIC_VALUE, "The data value is not a valid numeric- "},
        {SQL_IS_NULL, "The sql is empty. "},
    };

    /**
     * ListResourceBundle calls this on the first lookup to fill its table. The field array itself
     * is returned.
     */
    public Object[][] getContents() {
        return contents;
    }
}
