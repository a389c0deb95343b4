package com.pribedex.engine.adhoc.ui.actions;

import com.pribedex.auth.user.UserVO;
import com.pribedex.engine.adhoc.dao.AdhocEntityDAO;
import com.pribedex.ui.actions.CommonDispatchAction;
import com.pribedex.util.LogUtil;
import com.pribedex.util.MessagePropertiesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  Custom Entity Maintance Action.This action provide all method faciliated with actions 
 *  to include add entity/update entity atom/update entity relation(join, groupby and so on).
 *  
 *  
 */


public class AdhocEntityAction extends CommonDispatchAction{
		
	private Logger logger =Logger.getLogger(AdhocEntityAction.class);
	private LogUtil logUtil = new LogUtil();

	public AdhocEntityAction() {
		super();
	}

	/**
     * add entity.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward addEntity(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		  String entityId = null;
		  String entityName = null;
		  String entityType = null;
		  String sqlType = null;
		  String macroName = null;
		  String[] tableIds = null;
		  String[] entityMaps = null;
		  String[] entityOrderBy = null;
		  String[] entityGroupBy = null;
		  String[] entityFilters = null;
		  Vector filterMap = null;
		  Vector mapMap = null;
		  Vector orderMap = null;
		  Vector groupByMap = null;
		  Vector tableMap = null;
		  HashMap entityMap = null;
		   //to stroe parameters for queryType
		  String queryType= null;
		  String limitType = null;
		  String filterColPerRow = "-";
		  
		  // to store parameters for data set
		  String resultTitle = null;
		  String resultType = null;
		  String colPerRow = null;
		  String pagingFlag = null;
		  String rowPerPage = null;
		  String datasetType= null;
		  String dbId = null;
		  
		  // entityId is the only parameter checked up front; when it is missing or empty nothing
		  // is read or stored and the "error" forward is used.
		  entityId = request.getParameter("entityId");
		  if(entityId==null || entityId.length()<1){
			  return mapping.findForward("error");
		  }
		  
		  //entity parameter configuration
		  entityName = request.getParameter("entityName");
		  entityType = request.getParameter("entityType");
		  sqlType = request.getParameter("sqlType");
		  entityMaps = request.getParameterValues("bizMap");
		  entityOrderBy = request.getParameterValues("bizOrderBy");
		  entityFilters = request.getParameterValues("bizFilter");
		  macroName = request.getParameter("macroName");
		  tableIds = request.getParameterValues("tableId");
		  dbId = request.getParameter("dbServer");
		  
		  //queryType configuration
		  queryType = request.getParameter("queryType");
		  limitType = request.getParameter("limitType");
		  // getParameter overwrites the "-" default, so the default has to be restored here for a
		  // missing or empty value.
		  filterColPerRow = request.getParameter("filterColPerRow");
		  if(filterColPerRow==null || filterColPerRow.length()<1){
			  filterColPerRow = "-";
		  }
		  entityGroupBy = request.getParameterValues("bizGroupBy");
		  
		  //dataset configuration
		  if("00".equals(queryType)){
			  resultTitle = request.getParameter("resultTitle");
			  resultType = request.getParameter("resultType");
			  if("01".equals(resultType)){
				  colPerRow = request.getParameter("colPerRow");
				  datasetType="00";
			  }else if("00".equals(resultType)){
				  pagingFlag = request.getParameter("pagingFlag");
				  if("1".equalsIgnoreCase(pagingFlag)){
					  rowPerPage = request.getParameter("rowPerPage");
				  }
				  datasetType = request.getParameter("datasetType");
			  }
		  }
		  
		  //process the request parameters from user to item map
		  if(tableIds!=null){
			  for(int i=0;i<tableIds.length;i++){
				  if(tableMap==null){
					  tableMap=new Vector();
				  }
				  tableMap.add(tableIds[i]);
			  }
		  }
		  if(entityMaps!=null){
			  for (int i=0;i<entityMaps.length;i++){
				  String atomId = entityMaps[i];
				  // The order is the 1-based position in the request, padded to two digits: the
				  // first value gives "01", the tenth gives "10". Past 99 it gives three digits.
				  String mapOrder = String.valueOf(i+1);
				  if(mapOrder.length()==1){
					  mapOrder = new StringBuffer("0").append(mapOrder).toString();
				  }
				  HashMap tMap = new HashMap();
				  tMap.put("atomId",atomId);
				  tMap.put("mapOrder",mapOrder);

				  if(mapMap==null){
					  mapMap =new Vector();
				  }
				  mapMap.add(tMap);
			  }
		  }
		  // Filters are numbered the same way as maps but are stored under "limitOrder".
		  if(entityFilters!=null){
			  for (int i=0;i<entityFilters.length;i++){
				  String atomId = entityFilters[i];
				  String filterOrder = String.valueOf(i+1);
				  if(filterOrder.length()==1){
					  filterOrder = new StringBuffer("0").append(filterOrder).toString();
				  }
				  HashMap tMap = new HashMap();
				  tMap.put("atomId",atomId);
				  tMap.put("limitOrder",filterOrder);

				  if(filterMap==null){
					  filterMap =new Vector();
				  }
				  filterMap.add(tMap);
			  }
		  }
		  if(entityOrderBy!=null){
			  for (int i=0;i<entityOrderBy.length;i++){
				  String atomId = entityOrderBy[i];
				  HashMap tMap = new HashMap();
				  // Each bizOrderBy value carries its direction as its first character, followed
				  // by the atom id: "D123" gives orderDirect "D" and atomId "123". An empty value
				  // makes substring throw.
				  tMap.put("atomId",atomId.substring(1,atomId.length()));
				  tMap.put("orderDirect",atomId.substring(0,1));

				  if(orderMap==null){
					  orderMap =new Vector();
				  }
				  orderMap.add(tMap);
			  }
		  }
		  if(entityGroupBy!=null){
			  for (int i=0;i<entityGroupBy.length;i++){
				  String atomId = entityGroupBy[i];
				  HashMap tMap = new HashMap();
				  tMap.put("atomId",atomId);
				  
				  if(groupByMap==null){
					  groupByMap = new Vector();
				  }
				  groupByMap.add(tMap);
			  }
		  }
		  entityMap = new HashMap();
		  entityMap.put("entityID",entityId);
		  entityMap.put("entityName",entityName);
		  entityMap.put("entityType",entityType);
		  entityMap.put("sqlType",sqlType);
		  
		  // sqlType must be present; a missing value throws NullPointerException here, outside the
		  // try, before anything is stored. Only "01" produces "exec " followed by macroName;
		  // every other value stores empty content.
		  if(sqlType.equals("01")){
			  entityMap.put("entityContent",new StringBuffer("exec ").append(macroName).toString());
		  }else{
			  entityMap.put("entityContent","");
		  }
		  entityMap.put("entityTable", tableMap);
		  entityMap.put("queryType", queryType);
		  entityMap.put("limitType", limitType);
		  entityMap.put("filterColPerRow", filterColPerRow);
		  // Optional dataset keys are added only when they were read, so an absent key means the
		  // value was not supplied.
		  if(resultTitle!=null){
			  entityMap.put("resultTitle", resultTitle);
		  }
		  if(resultType!=null){
			  entityMap.put("resultType", resultType);
		  }
		  if(colPerRow!=null){
			  entityMap.put("colPerRow", colPerRow);
		  }
		  if(pagingFlag!=null){
			  entityMap.put("pagingFlag", pagingFlag);
		  }
		  if(rowPerPage!=null){
			  entityMap.put("rowPerPage", rowPerPage);
		  }
		  if(datasetType!=null){
			  entityMap.put("datasetType", datasetType);
		  }
		  if(dbId!=null){
			  entityMap.put("dbId", dbId);
		  }
		  try{
			  // The application-scope parameter map must exist, or the NullPointerException is
			  // wrapped below. Entries "24" and "25" are passed to the DAO as "" when they are
			  // missing or empty.
			  HashMap map = (HashMap)request.getSession().getServletContext().getAttribute("com.pribedex.Parametes");
			  String adhoc_baseinfo_db = (String)map.get("25");
			  String adhoc_nouse_db = (String)map.get("24");
			  if(adhoc_baseinfo_db==null || adhoc_baseinfo_db.length()<1){
				  adhoc_baseinfo_db = "";
			  }
			  if(adhoc_nouse_db==null || adhoc_nouse_db.length()<1){
				  adhoc_nouse_db = "";
			  }
			  AdhocEntityDAO dao = 
			     new AdhocEntityDAO();
			  int intResult = dao.addEntity(mapMap, filterMap, orderMap, groupByMap, entityMap,adhoc_baseinfo_db,adhoc_nouse_db);
			  if(intResult>0){
				  request.setAttribute("addResult", "1");
			  }else{
				  request.setAttribute("addResult", "0");
			  }
		  }catch(Exception sqle){
			  throw new ServletException(sqle);
		  }
		  
		  //logger to db
		  String appId = request.getParameter("app_id");
		  String moduleId = request.getParameter("module_id");
		  String ip = request.getRemoteAddr();
		  // The log row is written only when a user is in the session; without one the entity is
		  // still added.
		  UserVO userVO = (UserVO)request.getSession().getAttribute("com.pribedex.UserInfo");
		  if(userVO!=null){
			  String userId = userVO.getUserId();
			  String roleId = userVO.getRoleId();
			  logUtil.insertLog(userId, roleId, appId, moduleId, "00"
					  , ip, "06", MessagePropertiesUtil.getString("admin.log.newEntity"), "1");
		  }
		  
		  // These values are echoed back for the result page.
		  request.setAttribute("app_id", appId);
		  request.setAttribute("module_id", moduleId);
		  request.setAttribute("entityId", entityId);
		  return mapping.findForward("entityAddResult");
		  
	}
	
	/**
     * update entity basic information.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateEntityBasic(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		 
		// Reads no parameters and stores nothing; it only forwards.
		return mapping.findForward("entityBasicUpdateResult");
		  
	}
	
	/**
     * update select(dimensionlizing/fact) atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateMapAtom(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
			
		return mapping.findForward("mapAtomUpdateResult");
		  
	}
	
	/**
     * update order atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateOrderAtom(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		  Vector orderV=null;
		  String orderCount= null;
		  String entityId = null;
		  try{
			  // A missing orderCount throws NullPointerException and a non-numeric one throws
			  // NumberFormatException, both wrapped below. An empty value means zero entries.
			  orderCount = request.getParameter("orderCount");
			  entityId = request.getParameter("entityId");
			  if(orderCount.equals("")){
				  orderCount="0";
			  }
			  int intOrderCount = Integer.parseInt(orderCount);
			  
			  // Pairs are read as atomId0/orderDirect0 up to count-1. Blank atom ids are skipped,
			  // so gaps are allowed, and orderDirect may be null. If no pair is kept, the DAO
			  // receives null.
			  for(int i=0;i<intOrderCount;i++){
				  String atomId = request.getParameter(new StringBuffer("atomId").append(i).toString());
				  String orderDirect = request.getParameter(new StringBuffer("orderDirect").append(i).toString());
				  if(atomId!=null && atomId.trim().length()>0){
					  HashMap tMap = new HashMap();
					  tMap.put("atomId", atomId);
					  tMap.put("orderDirect", orderDirect);
					  
					  if(orderV==null){
						  orderV = new Vector();	  
					  }
					  orderV.add(tMap);
				  }
			  }
			  HashMap map = (HashMap)request.getSession().getServletContext().getAttribute("com.pribedex.Parametes");
			  String adhoc_baseinfo_db = (String)map.get("25");
			  String adhoc_nouse_db = (String)map.get("24");
			  if(adhoc_baseinfo_db==null || adhoc_baseinfo_db.length()<1){
				  adhoc_baseinfo_db = "";
			  }
			  if(adhoc_nouse_db==null || adhoc_nouse_db.length()<1){
				  adhoc_nouse_db = "";
			  }
			  AdhocEntityDAO dao = 
			     new AdhocEntityDAO();
			  int intResult =dao.updateOrderAtom(entityId, orderV,adhoc_baseinfo_db,adhoc_nouse_db);
			  if(intResult>0){
				  request.setAttribute("updateResult","1"); 
			  }else{
				  request.setAttribute("updateResult","0"); 
			  }
		  }catch(Exception e){
			  throw new ServletException(e);
		  }
		  
		  //logger to db
		  String appId = request.getParameter("app_id");
		  String moduleId = request.getParameter("module_id");
		  String ip = request.getRemoteAddr();
		  UserVO userVO = (UserVO)request.getSession().getAttribute("com.pribedex.UserInfo");
		  if(userVO!=null){
			  String userId = userVO.getUserId();
			  String roleId = userVO.getRoleId();
			  logUtil.insertLog(userId, roleId, appId, moduleId, "00"
					  , ip, "03", MessagePropertiesUtil.getString("admin.log.updateOrderAtom"), "1");
		  }
		  
		  request.setAttribute("app_id", appId);
		  request.setAttribute("module_id", moduleId);
		  request.setAttribute("entityId", entityId);
		return mapping.findForward("orderAtomUpdateResult");
		  
	}
	
	/**
     * add extend atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward addExtendAtom(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		 
		return mapping.findForward("extendAtomAddResult");
		  
	}
	
	/**
     * update group atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateGroupAtom(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		 
		return mapping.findForward("groupAtomUpdateResult");
		  
	}
	
	/**
     * update limit atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateLimitAtom(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		
		return mapping.findForward("limitAtomUpdateResult");
		  
	}
	
	/**
     * update join relation atom.
     * 
     * 
     * @throws IOException 
     * @throws ServletException 
     */
	public ActionForward updateJoinRelation(
			ActionMapping mapping,ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) throws IOException,ServletException{
		 
		return mapping.findForward("joinRelationUpdateResult");
	}
	

	
}
