/*
 * Reads and writes comment records for metadata objects through DBQueryEngine. Each public method
 * opens its own connection to the data source JNDI name fixed at construction and builds one SQL
 * text. That text is either an exec of a procedure named in MetadataMacros or a select on
 * MetadataTables.COMMENT. The method runs the text and releases the engine in a finally block.
 * Every string argument passes through escapeSql before it is placed inside a single-quoted
 * literal. Database failures are logged and rethrown wrapped in DSException.
 */
package com.pribedex.engine.comment.dao;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.comment.exception.DSException;
import com.pribedex.engine.comment.resource.DSBundle;
import com.pribedex.engine.comment.vo.CommentVO;
import com.pribedex.engine.metadata.constants.MetadataMacros;
import com.pribedex.engine.metadata.constants.MetadataTables;
import com.pribedex.engine.metadata.constants.MetadataTypeConstants;
import com.pribedex.tap.system.query.QueryException;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class CommentDAO {
	/**
	 * The logger field is static but is assigned in init, so each new instance reassigns the same
	 * logger.
	 */
	private static Logger logger;
	/**
	 * Resolved from DSBundle for the default locale's language and country.
	 */
	private java.util.ResourceBundle rb;
	private String datasourceJndi;
   
    /**
     * A QueryException from the default-JNDI lookup is rethrown as DSException with that
     * exception's message and cause.
     */
    public CommentDAO() throws DSException {
    	String dsJndiName="";
    	try {
			dsJndiName = DBUtil.getDefaultDSJndi();
		} catch (QueryException re) {
			throw new DSException(re.getMessage(),re.getCause());
		}
    	init(dsJndiName);
    }
    
    /**
     * Takes the JNDI name as given, with no lookup, so this constructor throws no checked
     * exception.
     */
    public CommentDAO(String dsJndiName) {
    	init(dsJndiName);
    }
    
    private void init(String dsJndiName) {
    	datasourceJndi = dsJndiName;
    	logger = Logger.getLogger(CommentDAO.class);
    	rb = ResourceBundle.getBundle(DSBundle.class.getName(), new java.util.Locale(java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getCountry()));
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien. A null stays null, and StringBuffer.append then
        // writes the four characters null, so a null field reaches the database as the literal
        // 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 发表评论
     * @param CommentVO pCommentVo
     * @return int
     */
    public int addComment(CommentVO pCommentVo) throws DSException {
        // Stays -1 when the value object is null; otherwise it holds the executeUpdate result.
        int nResult=-1;
        if (pCommentVo==null)
			return nResult;
        DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// For object "A1", type "1", editor "u" and description "ok", this builds exec
			// <CommentAdd>('A1','1','u','ok'), with the arguments in that fixed order.
			query = new StringBuffer("exec ")
									.append(MetadataMacros.CommentAdd).append("(")
									.append("'").append(escapeSql(pCommentVo.getCommentObjId())).append("','")
									.append(escapeSql(pCommentVo.getCommentTypeId())).append("',")
									.append("'").append(escapeSql(pCommentVo.getEditor())).append("','")
									.append(escapeSql(pCommentVo.getCommentDesc())).append("'")
									.append(")")
									.toString();

			nResult = dLocal.executeUpdate(query);

		} catch (Exception e) {
			logger.error(e);
			// Any failure, including a connection failure, reaches the caller as a DSException
			// after it has been logged.
			throw new DSException(e);
		} finally {
			if (dLocal!=null) dLocal.removeDB();
		}

        return nResult;
    }
    
    /**
     * 获取指定编号的评论数据
     * @param String commentId 评论ID
     * @return CommentVO
     */
    public CommentVO getCommentInfo(String commentId) throws DSException {
    	CommentVO vo = null;
        // A null or empty id returns null without connecting. Null is also returned when no row
        // matches.
        if (commentId==null||commentId.length()<1)
			return vo;
        DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			query = new StringBuffer("select * from ")
									.append(MetadataTables.COMMENT).append(" where COMMENT_ID='")
									.append(escapeSql(commentId)).append("'").toString();

			dLocal.executeQuery(query);
			// Only the first matching row is read into the value object.
			if (dLocal.next()) {
				String objId = dLocal.getString("COMMENT_OBJ_ID"); // 评论所指向的对象ID
				String commentDt = dLocal.getString("COMMENT_DT"); // 评论时间
				String commentType = dLocal.getString("COMMENT_TYPE_CD"); // 类型
				String editor = dLocal.getString("USERCODE"); // 评论人
				String commentDesc = dLocal.getString("COMMENT_DESC"); // 描述

				vo = new CommentVO();
				vo.setCommentObjId(objId);
				vo.setCommentDt(commentDt);
				vo.setCommentTypeId(commentType);
				vo.setEditor(editor);
				vo.setCommentDesc(commentDesc);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new DSException(e);
		} finally {
			if (dLocal!=null) dLocal.removeDB();
		}

        return vo;
    }
    
    /**
     * 获取指定对象下的所有评论集合,不含子类查询
     * @param String objId 对象ID
     * @return List of CommentVO
     */
    public List getCommentListByObj(String objId,String vDate) throws DSException {
    	List list = null;
        if (objId==null||objId.length()<1)
			return list;
        DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// Passes objId and vDate as two quoted arguments to CommentGet, for example exec
			// <CommentGet>('A1','x').
			query = new StringBuffer("exec ")
									.append(MetadataMacros.CommentGet).append("(")
									.append("'").append(escapeSql(objId)).append("','").append(escapeSql(vDate)).append("'")
									.append(")").toString();

			// Whatever list the engine builds from the procedure's result is returned unchanged.
			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DSException(e);
		} finally {
			if (dLocal!=null) dLocal.removeDB();
		}

        return list;
    }
    
    /**
     * 获取指定对象下的所有评论集合,考虑父类所引用的子类的子类
     * @param String objId 对象ID
     * @param String objType 对象TYPE
     * @return List of CommentVO
     */
    public List getCommentListByObj(String objId,String objType,String vDate) throws DSException {
    	List list = null;
        if (objId==null||objId.length()<1)
			return list;
        DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);

			// A null objType throws inside the try block and so surfaces as a DSException. A type
			// equal to MetadataTypeConstants.COMMENT selects CommentGetWithPare. Any other type
			// runs the same CommentGet call as the two-argument overload.
			if (objType.equals(MetadataTypeConstants.COMMENT))
				query = new StringBuffer("exec ")
										.append(MetadataMacros.CommentGetWithPare).append("(")
										.append("'").append(escapeSql(objId)).append("','").append(escapeSql(vDate)).append("'")
										.append(")").toString();
			else
				query = new StringBuffer("exec ")
				.append(MetadataMacros.CommentGet).append("(")
				.append("'").append(escapeSql(objId)).append("','").append(escapeSql(vDate)).append("'")
				.append(")").toString();

			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DSException(e);
		} finally {
			if (dLocal!=null) dLocal.removeDB();
		}

        return list;
    }
    
    /**
     * 获取业务主题数据库中带有COMMENTTYPE属性的的所有对象
     * @return List of CommentVO
     */
    public List getCommentListByName(String name) throws DSException {
    	List list = null;
        DBQueryEngine dLocal=null;
        String query="";
        try {
			dLocal=new DBQueryEngine();
			dLocal.createConnection(datasourceJndi);
			// A null name is sent as the empty literal '' rather than as 'null'.
			if (name == null) name = "";
			query = new StringBuffer("exec ")
									.append(MetadataMacros.CommentGetAll).append("(")
									.append("'").append(escapeSql(name)).append("'")
									.append(")").toString();

			list = dLocal.getResultList(query);
		} catch (Exception e) {
			logger.error(e);
			throw new DSException(e);
		} finally {
			if (dLocal!=null) dLocal.removeDB();
		}

        return list;
    }

   
}
