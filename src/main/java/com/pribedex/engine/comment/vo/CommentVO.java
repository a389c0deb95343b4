/*
 * Holds one comment on a metadata object: the object it belongs to, its comment type, its editor,
 * its text and its date, all Strings that stay null until set.
 */
package com.pribedex.engine.comment.vo;

import java.io.Serializable;

/**
 * One comment on a metadata object (table M06_USER_COMMENT).
 */
public class CommentVO implements Serializable
{

	private String commentObjId;
	private String commentTypeId;
	private String editor;
	private String commentDesc;
	/**
	 * The date is kept as text in whatever form the caller sets; this class neither parses nor
	 * checks it.
	 */
	private String commentDt;

	public String getCommentObjId()
	{
		return commentObjId;
	}

	public void setCommentObjId(String commentObjId)
	{
		this.commentObjId = commentObjId;
	}

	public String getCommentTypeId()
	{
		return commentTypeId;
	}

	public void setCommentTypeId(String commentTypeId)
	{
		this.commentTypeId = commentTypeId;
	}

	public String getEditor()
	{
		return editor;
	}

	public void setEditor(String editor)
	{
		this.editor = editor;
	}

	public String getCommentDesc()
	{
		return commentDesc;
	}

	public void setCommentDesc(String commentDesc)
	{
		this.commentDesc = commentDesc;
	}

	public void setCommentDt(String commentDt)
	{
		this.commentDt = commentDt;
	}
}
