package com.pribedex.util;

import com.pribedex.db.DBQueryEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the options of an HTML select from a query of code and description.
 */
public class OptionListUtil {
	private static Logger logger = Logger.getLogger(OptionListUtil.class);

	/**
	 * Runs a query of two columns (code, description) on the metadata database
	 * and returns its rows as String[2].
	 */
	public static List getOptionList(String sql) {
		List list = new ArrayList();
		DBQueryEngine dLocal = null;
		try {
			dLocal = new DBQueryEngine();
			dLocal.createConnection();
			dLocal.executeQuery(sql);
			while (dLocal.next()) {
				list.add(new String[] { dLocal.getString(1), dLocal.getString(2) });
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			if (dLocal != null) {
				dLocal.removeDB();
			}
		}
		return list;
	}

	private static String html(String s) {
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
	}

	/**
	 * The option elements, the one whose code is selectedValue selected.
	 */
	public static StringBuffer createSelectHTML(List options, String selectedValue) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; options != null && i < options.size(); i++) {
			String[] option = (String[]) options.get(i);
			bf.append("<option value=\"").append(html(option[0])).append("\"");
			if (option[0].equals(selectedValue)) {
				bf.append(" selected");
			}
			bf.append(">").append(html(option[1])).append("</option>");
		}
		return bf;
	}
}
