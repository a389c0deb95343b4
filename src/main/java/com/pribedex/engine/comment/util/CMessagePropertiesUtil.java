/*
 * Looks up comment-module message texts by key in the comment_messages bundle through
 * MessagePropertiesUtil.
 */
package com.pribedex.engine.comment.util;

import com.pribedex.util.MessagePropertiesUtil;

public class CMessagePropertiesUtil {
	public static String COMMENT_RESOURCE_BUNDLE_NAME = "comment_messages";

	public static String getDSMessage(String key) {
		return MessagePropertiesUtil.getString(COMMENT_RESOURCE_BUNDLE_NAME, key);
    }
}
