/*
 * Draws a dependency map of ETL jobs around one starting job and saves it as a JPEG through
 * DrawMap. createJPEG resets the node map and the line list, then getData opens a query engine and
 * loads the starting job as the column-0 node. It then runs the source-job or target-job macro,
 * chosen by forward, to add related nodes and lines up to depth levels. The engine is released in
 * finally whether or not the queries succeed.
 */
package com.pribedex.engine.util.draw2;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.util.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ETLJobMapGen {
	
	private String imageFile;
	private String jobID;
	private boolean forward;
	private String verDate;
	private int depth;
	
	private List lines;
	private Map nodes;
	
	private DBQueryEngine dbEngine = null;
	
	private final String GET_SOURCE_JOB_MACRO = "ETLGetSrcJob";
	private final String GET_TARGET_JOB_MACRO = "ETLGetTgtJob";
	
	public ETLJobMapGen(String imageFile, String jobID, boolean forward,String verDate, int depth){
		this.imageFile = imageFile;
		this.jobID = jobID;
		this.forward = forward;
		this.verDate  = verDate;
		this.depth = depth;
	}
	
	public void createJPEG() throws MetaMapException{
		if(verDate == null || "".equals(verDate)){
			// A fallback timestamp is used when verDate is null or empty, and it stays in the
			// field for later calls.
			verDate = "2999-12-30 00:00:00";
		}
		this.lines = new ArrayList();
		this.nodes = new HashMap();
		getData();
		DrawMap drawer = new DrawMap(this.imageFile,this.nodes.values(),this.lines);
		drawer.drawMap();
	}
	
	private void getData() throws MetaMapException{
		try{
			dbEngine = DBUtil.createQueryEngine();
			getJobInfo();
			getRelationJobs();
		}catch(QueryException e){
			throw new MetaMapException("查询数据出现错误",e);
		} finally {
			if(dbEngine != null){
				dbEngine.removeDB();
				dbEngine = null;
			}
		}
	}

	private void getRelationJobs() throws QueryException {
		String macroName;
		// forward picks the source-job macro and makes each row's ETL_JOB_ID side the node;
		// otherwise the target-job macro and the SUB_JOB_ID side are used.
		if(this.forward)
			macroName = GET_SOURCE_JOB_MACRO;
		else
			macroName = GET_TARGET_JOB_MACRO;
		String query = new StringBuffer("exec ")
							.append(macroName)
							.append("(")
							.append("'")
							.append(escapeSql(this.verDate))
							.append("'")
							.append(",")
							.append("'")
							.append(escapeSql(this.jobID))
							.append("'")
							.append(",")
							.append(this.depth)
							.append(");").toString();
		List result = this.dbEngine.getResultList(query);
		//生成节点和连线
		int count = result.size();
		for(int i=0;i<count;i++){
			Map record = (Map)result.get(i);
			String srcJobID = (String)record.get("ETL_JOB_ID");
			String srcJobName = (String)record.get("JOB_NAME");
			String tgtJobID = (String)record.get("SUB_JOB_ID");
			String tgtJobName = (String)record.get("SUB_JOB_NAME");
			// SUBLEVEL becomes the node's column; a repeated job id replaces the earlier node, so
			// its column comes from the last row.
			int column = Integer.parseInt((String)record.get("SUBLEVEL"));
			Node node;
			if(this.forward)
				node = new Node(srcJobID,column,srcJobName,0);
			else
				node = new Node(tgtJobID,column,tgtJobName,0);
			this.nodes.put(node.getId(), node);
			Line line = new Line(srcJobID,tgtJobID);
			// A line is kept only when both ends are already nodes, i.e. the other end is the
			// starting job or came from an earlier row, so row order matters; skipped pairs are
			// printed to standard output.
			if(!this.nodes.containsKey(srcJobID) || !this.nodes.containsKey(tgtJobID)){
				System.out.println(srcJobID + " | " + tgtJobID);
				continue;
			}
			this.lines.add(line);
		}
	}

	private void getJobInfo() throws MetaMapException,QueryException {
		// Matches the job version with start_dt < verDate <= end_dt; no row throws
		// MetaMapException, and if several rows match only the first is used.
		String query = new StringBuffer("SELECT * FROM M05_Etl_Job WHERE ")
				.append(" ETL_JOB_ID = '")
				.append(escapeSql(this.jobID))
				.append("'")
				.append(" AND end_dt >= '")
				.append(escapeSql(this.verDate))
				.append("'")
				.append(" AND start_dt < '")
				.append(escapeSql(this.verDate))
				.append("';").toString();
		List result = this.dbEngine.getResultList(query);
		if(result.size() == 0){
			throw new MetaMapException("不存在该任务记录");
		}
		Map record = (Map)result.get(0);
		String id = (String)record.get("ETL_JOB_ID");
		String name = (String)record.get("JOB_NAME");
		Node node = new Node(id,0,name,0);
		this.nodes.put(id, node);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public static void main(String[] args){
		try{
			ETLJobMapGen etlGen = new ETLJobMapGen("./elt_job_map_forward.jpg","BFD727B3D0E6471E9785724E7431B7BB",true,null,10);
			etlGen.createJPEG();
			etlGen = new ETLJobMapGen("./elt_job_map_backward.jpg","BFD727B3D0E6471E9785724E7431B7BB",false,null,10);
			etlGen.createJPEG();
		}catch (MetaMapException e){
			e.printStackTrace();
		}
	}
}
