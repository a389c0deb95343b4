/*
 * Builds an array of MDRelaMapping relation records for drawing, read through DBUtil with a
 * DBQueryEngine the caller supplies. getMDRelaMappings first reads every row of vt3 ordered by
 * SubLevel, Src_Text and Tgt_Text, and runs the anaObjGetOrphan macro with verDate and startId
 * only when that read returns nothing. Each row map is then copied field by field into one
 * mapping. getInstance hands out one shared instance, and the class keeps no per-call state.
 */
package com.pribedex.engine.util.draw.db;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.metadata.constants.MetadataMacros;
import com.pribedex.engine.util.db.DBUtil;
import com.pribedex.engine.util.draw.MDRelaMapping;
import com.pribedex.engine.util.draw.MetaException;
import com.pribedex.tap.system.query.QueryException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBInf{
	private static final Logger logger = Logger.getLogger(DBInf.class);

	private static DBInf dbinf = null;

	/**
	 * 私有构造方法
	 */
	private DBInf() {
		
	}

	/**
	 * 返回类的唯一实例
	 */
	public synchronized static DBInf getInstance() {
		// getInstance is synchronized, so concurrent first calls create only one instance.
		if (dbinf == null) {
			dbinf = new DBInf();
		}
		return dbinf;
	}

	/**
	 * 
	 * 取关系映射表
	 * 
	 * @return 关系矩阵
	 * 
	 */
	public MDRelaMapping[] getMDRelaMappings(DBQueryEngine engine, String startId, String verDate) throws MetaException{
		List mappings = new ArrayList();
		
		StringBuffer sb = new StringBuffer("");
		sb.append(" select *");
		sb.append(" from vt3");
		sb.append(" order by SubLevel,Src_Text,Tgt_Text");
		
		String sql = sb.toString();
		
		List datas = null;
		try {
			datas = DBUtil.executeQuery(engine, sql);
			if(datas == null || datas.size() == 0){
				// startId and verDate are used only in this fallback call; escapeSql keeps them
				// inside their quoted literals.
				datas = DBUtil.executeQuery(engine, new StringBuffer("EXEC ").append(MetadataMacros.anaObjGetOrphan).append("('").append(escapeSql(verDate)).append("', '").append(escapeSql(startId)).append("');").toString());
			}
			// When both queries come back null or empty the call fails with MetaException, so a
			// caller never gets an empty array.
			if(datas == null || datas.size() == 0){
				throw new MetaException("no MDRelaMapping data");
			}
		} catch (QueryException e) {
			logger.error(e,e);
			throw new MetaException(e);
		} 

		for (int i = 0; i < datas.size(); i++) {
			Map data = (Map) datas.get(i);
			MDRelaMapping mdMapping = new MDRelaMapping();
			// Row keys are read in upper case; a null or non-numeric SUBLEVEL makes parseInt throw
			// NumberFormatException, which is not wrapped in MetaException.
			mdMapping.setSubLevel(Integer.parseInt((String) data.get("SUBLEVEL")));
			mdMapping.setSubPath("");
			mdMapping.setSource_obj_id((String) data.get("SRC_OBJ_ID"));
			mdMapping.setSource_col_id((String) data.get("SRC_COL_ID"));
			mdMapping.setSource_text((String) data.get("SRC_TEXT"));
			mdMapping.setSource_type((String) data.get("SRC_DB_OBJ_TYPE_CD"));
			mdMapping.setSource_desc((String) data.get("SRC_DESC"));
			mdMapping.setTarget_obj_id((String) data.get("TGT_OBJ_ID"));
			mdMapping.setTarget_col_id((String) data.get("TGT_COL_ID"));
			mdMapping.setTarget_text((String) data.get("TGT_TEXT"));
			mdMapping.setTarget_type((String) data.get("TGT_DB_OBJ_TYPE_CD"));
			mdMapping.setTarget_desc((String) data.get("TGT_DESC"));
			mappings.add(mdMapping);
		}
		MDRelaMapping[] mdRelaMappings = null;
		if (mappings.size() > 0) {
			mdRelaMappings = new MDRelaMapping[mappings.size()];
			mdRelaMappings = (MDRelaMapping[])(mappings.toArray(mdRelaMappings));
		}
		return mdRelaMappings;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so a'b becomes a''b; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

}
