package com.pribedex.ui.actions;

import org.apache.struts.actions.DispatchAction;

/**
 * Base of the actions: the request parameter named in the mapping
 * (parameter="method") chooses the method that runs.
 */
public class CommonDispatchAction extends DispatchAction {
}
