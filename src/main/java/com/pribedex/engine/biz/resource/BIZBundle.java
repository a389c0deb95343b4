package com.pribedex.engine.biz.resource;

import java.util.ListResourceBundle;

/**
 * Message bundle of the business-entity layer (no message is read yet).
 */
public class BIZBundle extends ListResourceBundle {

	private Object contents[][] = {};

	protected Object[][] getContents() {
		return contents;
	}
}
