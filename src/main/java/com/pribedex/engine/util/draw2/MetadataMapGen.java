/*
 * Loads source-system and database dependency rows for a version date, builds de-duplicated nodes
 * and the edges between them, and passes both to DrawMap to render an image file. It then turns
 * each node's rectangle into an HTML AREA tag for an image map. createJPEG must run before
 * createHyperLink, because it creates the node map that createHyperLink reads. The query engine
 * lives only for one getData call and is released in a finally block.
 */
package com.pribedex.engine.util.draw2;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.util.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetadataMapGen 
{

	private static final String GetSrcSysRela_Macro = "MetaMapGetSrcSysRela";
	private static final String GetTeraDBRela_Macro = "MetaMapGetTDBRela";
	
	/**
	 * Used by main to size the link-template array; node types index directly into that array.
	 */
	private static final int NODE_TYPE_COUNT = 10;
	
	//Node type defination
	private static final int NODE_SOURCE_STAGE = 1;
	private static final int NODE_SOURCE_DATAFILE_STAGE = 2;
	private static final int NODE_SDATA_STAGE = 3;
	private static final int NODE_PDM_STAGE = 4;
	private static final int NODE_SUM_STAGE = 5;
	private static final int NODE_DATAMART_STATGE = 6;
	private static final int NODE_OTHER_DB = 7;
	private static final int NODE_TARGET_DATAFILE_STAGE = 8;
	private static final int NODE_OUTER_MART = 9;
	
	//the result container
	private List lines;
	/**
	 * Keyed by node id; its live values view is what DrawMap receives.
	 */
	private Map nodes;
	
	//DB engine
	private DBQueryEngine dbEngine = null;
	
	public void createJPEG(String verDate,String imageFile) throws QueryException,MetaMapException
	{
		// A null or empty date is replaced with a fixed default timestamp string, so the queries
		// always get a literal.
		if(verDate == null || "".equals(verDate))
		{
			//set the date to 2999-12-31
			verDate = "2999-12-31 00:00:00";
		}
		// New containers on each call keep nodes and lines from an earlier call out of this image
		// and out of later AREA tags.
		this.lines = new ArrayList();
		this.nodes = new HashMap();
		
		getData(verDate);
		
		DrawMap drawer = new DrawMap(imageFile, nodes.values(), lines);
		
		drawer.drawMap();
	}
	
	/**
	 * return the area tags
	 * the templates will be used to construct a url string for each type of node.
	 * 
	 * such as 
<AREA SHAPE="rect" href="TeradataMap.jsp?type=source&nodeid=10" coords="137, 145, 304, 198">
	 *
	 * @return the AREA tags, one per node with a template
	 */
	public List createHyperLink(String[] linkTemplate)
	{
		List links = new ArrayList();		
		
		Iterator nodeIter = this.nodes.values().iterator();		
		while(nodeIter.hasNext())
		{
			Node node = (Node)nodeIter.next();
			int type = node.getType();
			// A node gets a tag only if its type is a valid index with a non-null template. With a
			// five-element array, a type 9 node is silently skipped.
			if(type < linkTemplate.length && linkTemplate[type] != null)
			{
				//construct the link
				StringBuffer sb = new StringBuffer(1024);
				sb.append("<AREA HREF=\"");
				String link = linkTemplate[type];
				// String.replace substitutes every "<NodeID>" occurrence with the HTML-escaped id,
				// so an id "a&b" becomes "a&amp;b".
				sb.append(link.replace("<NodeID>",escapeHtml(node.getId()))).append("\"");
				sb.append(" alt='").append(escapeHtml(node.getContent())).append("' ");
				//rectangle
				sb.append(" shape='rect' ");
				//coords
				Point start = node.getUpper_left();
				Point end = node.getBottom_right();
				// Coordinates are written as x1,y1,x2,y2, so corners (137,145) and (304,198) give
				// "137,145,304,198".
				sb.append(" coords='").append(start.x).append(",").append(start.y).append(",");
				sb.append(end.x).append(",").append(end.y).append("'>");
				
				//add to list
				links.add(sb.toString());
			}			
		}
		
		return links;
	}
	
	private static String escapeHtml(String text)
	{
		if(text == null)
		{
			// A null text yields the four-character string "null" rather than an empty attribute.
			return String.valueOf(text);
		}
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private void getData(String verDate) throws QueryException
	{
		try
		{
			// The engine is kept in a field because both loaders read it. The finally block
			// releases and clears it even when a query or a number parse throws.
			dbEngine = DBUtil.createQueryEngine();
			
			//读取源系统使用关系信息
			getSourceSysData(verDate);
			
			//读取数据库之间使用关系
			getTDBData(verDate);
			
			//读取应用集市与数据库之间的关系
			getAppMartData(verDate);
			
		}finally
		{
			if(dbEngine != null)
			{
				dbEngine.removeDB();
				dbEngine = null;
			}
		}
		
	}
	
	/**
	 * 读取源系统使用关系
	 * @throws QueryException 
	 */
	private void getSourceSysData(String verDate) throws QueryException
	{
		// Doubling single quotes keeps the date inside the SQL string literal: "O'x" becomes
		// "O''x", giving exec <macro>('O''x');.
		String query = new StringBuffer("exec ")
						.append(GetSrcSysRela_Macro)
						.append("('")
						.append(verDate.replace("'", "''"))
						.append("');").toString();		
		List result = dbEngine.getResultList(query);
		//Map{SS_CH,SS_EN_AB,Stage_CD,SS_ID,DB_ID,DATABASENAME}
		int count = result.size();		
		for(int i = 0; i < count; i++)
		{
			Map record = (Map)result.get(i);
			
			String SS_ID = (String)record.get("SS_ID");
			String SS_CH = (String)record.get("SS_CH");
			String SS_EN_AB = (String)record.get("SS_EN_AB");
			
			String DB_ID = (String)record.get("DB_ID");
			String DBName = (String)record.get("DATABASENAME");
			// Result keys are looked up in upper case.
			String Stage_CD = (String)record.get("STAGE_CD");
			
			Node srcSysNode = new Node(SS_ID,NODE_SOURCE_STAGE,
										SS_CH + " | " + SS_EN_AB,
										NODE_SOURCE_STAGE);
			// The parsed stage code serves as both column index and node type. A null or
			// non-numeric code throws NumberFormatException and stops the whole load.
			Node dbNode = new Node(DB_ID,Integer.parseInt(Stage_CD),DBName,Integer.parseInt(Stage_CD));
			
			//往两个链表里填数据			
			this.addNode(srcSysNode);
			this.addNode(dbNode);
			// Both nodes are added first, so addLine finds both ends.
			this.addLine(SS_ID,DB_ID);
		}
		
	}
	
	/**
	 * 读取数据库内数据库依赖关系
	 * Map{SrcName,SrcStageCD,TgtName,TgtStageCD,Src_DB_ID,Tgt_DB_ID}
	 * @throws QueryException 
	 */
	private void getTDBData(String verDate) throws QueryException
	{
		String query = new StringBuffer("exec ")
						.append(GetTeraDBRela_Macro)
						.append("('")
						.append(verDate.replace("'", "''"))
						.append("');").toString();		
		List result = dbEngine.getResultList(query);
		
		//Map{SrcName,SrcStageCD,TgtName,TgtStageCD,Src_DB_ID,Tgt_DB_ID}
		int count = result.size();
		for(int i = 0; i < count; i++)
		{
			Map record = (Map)result.get(i);
			String Src_DB_ID = (String)record.get("SRC_DB_ID");
			String SrcName = (String)record.get("SRCNAME");
			String SrcStageCD = (String)record.get("SRCSTAGECD");
			
			String Tgt_DB_ID = (String)record.get("TGT_DB_ID");
			String TgtName = (String)record.get("TGTNAME");
			String TgtStageCD = (String)record.get("TGTSTAGECD");
			
			// Same parsing as for source rows: the stage code becomes both column index and type.
			Node SrcDbNode = new Node(Src_DB_ID,Integer.parseInt(SrcStageCD),SrcName,Integer.parseInt(SrcStageCD));
			Node TgtDbNode = new Node(Tgt_DB_ID,Integer.parseInt(TgtStageCD),TgtName,Integer.parseInt(TgtStageCD));
			
			this.addNode(SrcDbNode);
			this.addNode(TgtDbNode);
			this.addLine(Src_DB_ID,Tgt_DB_ID);
		}
		
	}
	
	/**
	 * 从提供的接口数据表中读取应用集市与数据库之间的关系
	 * 
	 */
	private void getAppMartData(String verDate)
	{
	}
	
	private void addNode(Node node)
	{
		// The first node seen with an id wins. If a database first arrives with stage 3 and later
		// with stage 4, it stays at stage 3.
		if(this.nodes.containsKey(node.getId()))
		{
			return;
		}		
		this.nodes.put(node.getId(),node);
	}
	
	private void addLine(String srcID, String tgtID)
	{
		// Edges with a missing end are dropped. Repeated pairs are not checked, so the same edge
		// can be stored twice.
		if(this.nodes.containsKey(srcID) && this.nodes.containsKey(tgtID))
		{
			Line line = new Line(srcID,tgtID);
			this.lines.add(line);
		}
	}
	
	
	public static void main(String[] args)
	{
		MetadataMapGen mapGen = new MetadataMapGen();
		
		try
		{
			mapGen.createJPEG("2999-12-31 00:00:00","test.jpg");
		} catch (QueryException e)
		{
			e.printStackTrace();
		} catch (MetaMapException e)
		{
			e.printStackTrace();
		}

		String [] links = new String[NODE_TYPE_COUNT];
		// Builds one template per type from 0 to NODE_TYPE_COUNT - 1, each containing the
		// placeholder, so every stored node can produce a tag.
		for(int i = 0; i < NODE_TYPE_COUNT; i++)
		{
			links[i] = new StringBuffer("Link to <NodeID> of type")
						.append(i).toString();
		}
		List areas = mapGen.createHyperLink(links);
		int count = areas.size();
		for(int i = 0; i < count; i++)
		{
			System.out.println(areas.get(i));
		}
		
	
    }

}
