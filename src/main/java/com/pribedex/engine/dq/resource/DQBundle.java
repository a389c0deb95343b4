/*
 * Supplies the message text for the DQ keys declared in DQResource, as a ListResourceBundle that
 * callers look up with those key constants. Each entry pairs one key with its text. Several texts
 * end in a space or "- " so that a detail, such as a job id or the offending value, can be
 * appended after the looked-up text.
 */
package com.pribedex.engine.dq.resource;

import java.util.ListResourceBundle;

public class DQBundle extends ListResourceBundle
        implements DQResource
{

    /**
     * Each inner pair is {key, message}. Entry order does not matter, because ListResourceBundle
     * builds a map keyed by the first element on the first lookup, so "070014" listed before
     * "070013" still resolves. Keys must match the DQResource strings character for character,
     * including the composite key "070023, JNDI Name = ".
     */
    private Object contents[][] = {
            {
                "070001", "ERROR "
            }, {
                "070002", "WARNING "
            }, {
                "070003", "Can't get list of ResultSet instances"
            }, {
                "070004", "Data Access Object (DefaultDAO) exception."
            }, {
                "070005", "Duplicate Name- Name must be unique within the folder."
            }, {
                "070006", "ejbCreate."
            }, {
                "070007", "EJB Exception, Finding "
            }, {
                "070008", "Event Exception trying to fire Threshold Event"
            }, {
                "070009", "Folder Exception"
            }, {
                "070010", "Job status is null, Job ID = "
            }, {
                "070014", "Object is null"
            }, {
                "070013", "No dbmeta Name on URL"
            }, {
                "070011", "Null XMLCellSet"
            }, {
                "070012", "Null Validator"
            }, {
                "070015", "Received QueryException"
            }, {
                "070016", "Remote exception trying to locate Bean- "
            }, {
                "070017", "Repeatable Schedule is null."
            }, {
                "070021", "Command line URI ?<paramname> is invalid"
            }, {
                "070018", "Received ResultSetNotAvailableException "
            }, {
                "070019", "Result Set Not SUCCESSFUL"
            }, {
                "070020", "Result Set is null."
            }, {
                "070022", "Rowset is null."
            }, {
                "070023, JNDI Name = ", "Service locator exception finding Remote interface for "
            }, {
                "070025", "XML Cell Set is NULL"
            }, {
                "070024", "Unexpected Exception."
            }, {
                "070026", "Miss operation."
            }, {
                "070027", "The query limit type is not supported- "
            }, {
                "070028", "Data value is null. "
            }, {
                "070030", "The data value is not a valid string- "
            }, {
                "070031", "The data value is not a valid date- "
            }, {
                "070029", "The data value is not a valid numeric- "
            }, {
                    "070032", "The sql is empty. "
            }
    };

    public DQBundle()
    {
    }

    /**
     * ListResourceBundle calls this to load its entries; the same array instance is returned on
     * every call.
     */
    public Object[][] getContents()
    {
        return contents;
    }

}
