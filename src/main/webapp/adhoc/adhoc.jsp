<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.pribedex.db.DBQueryEngine,com.pribedex.engine.adhoc.dao.AdhocEntityDAO,com.pribedex.auth.user.UserVO" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Ad-hoc SQL and business entities; the choices come from the catalogue in database "25", entities live in "24" --%>
<%
	Map params = (Map) application.getAttribute("com.pribedex.Parametes");
	String base = (String) params.get("25"), nouse = (String) params.get("24");
	String[][] choices = {{"dbs", "DB_ID", "DB_IP", "TAP_C_DB"},
		{"entityTypes", "BIZ_ENTITY_TYPE", "BIZ_ENTITY_TYPE_DESC", "TAP_C_ENTITY_TYPE"},
		{"sqlTypes", "BIZ_SQL_TYPE", "BIZ_SQL_NAME", "TAP_C_SQL_TYPE"},
		{"atoms", "BIZ_ATOM_ID", "BIZ_ATOM_DESC", "TAP_C_INFO_BIZ_ATOM"},
		{"tables", "DBC_TABLE_ID", "DBC_TABLE_NAME", "TAP_C_DBC_TABLE"}};
	DBQueryEngine engine = new DBQueryEngine();
	try {
		engine.createConnection();
		for (int i = 0; i < choices.length; i++) {
			pageContext.setAttribute(choices[i][0], engine.getResultList("select " + choices[i][1] + " as ID, "
				+ choices[i][2] + " as NAME from " + base + "." + choices[i][3] + " order by 1"));
		}
		String entityId = request.getParameter("entityId");
		if (entityId != null && entityId.length() > 0) {
			UserVO user = (UserVO) session.getAttribute("com.pribedex.UserInfo");
			AdhocEntityDAO dao = new AdhocEntityDAO();
			pageContext.setAttribute("entitySql", dao.generateSqlInstance(entityId, null, user == null ? "" : user.getRoleId(), base, nouse));
			pageContext.setAttribute("orderAtoms", dao.getEntityOrderAtomInfo(entityId, base, nouse));
		}
	} catch (Exception e) {
		pageContext.setAttribute("pageError", e.getMessage());
	} finally {
		engine.removeDB();
	}
%>
<html><head><title>Ad-hoc queries and business entities</title></head><body>
<p><a href="../index.jsp">Home</a></p>
<c:if test="${not empty pageError}"><p id="pageError"><c:out value="${pageError}"/></p></c:if>

<h3>SQL query</h3>
<form action="process.do" method="post">
Database server <select name="dbServer"><c:forEach var="o" items="${dbs}">
  <option value="${o.ID}"><c:out value="${o.ID} (${o.NAME})"/></option></c:forEach></select><br/>
<textarea name="sql" rows="5" cols="80"></textarea><br/>
<button type="submit" name="method" value="testSql">Test</button>
<button type="submit" name="method" value="executeSql">Run</button>
</form>

<h3>Define a business entity</h3>
<form action="entity.do" method="post">
<input type="hidden" name="method" value="addEntity"/>
<input type="hidden" name="app_id" value="adhoc"/><input type="hidden" name="module_id" value="entity"/>
<table>
<tr><td>Id</td><td><input name="entityId"/></td></tr>
<tr><td>Name</td><td><input name="entityName"/></td></tr>
<tr><td>Type</td><td><select name="entityType"><c:forEach var="o" items="${entityTypes}">
  <option value="${o.ID}"><c:out value="${o.NAME}"/></option></c:forEach></select></td></tr>
<tr><td>SQL type</td><td><select name="sqlType"><c:forEach var="o" items="${sqlTypes}">
  <option value="${o.ID}"><c:out value="${o.NAME}"/></option></c:forEach></select>
  macro (for a macro entity) <input name="macroName"/></td></tr>
<tr><td>Columns</td><td><select name="bizMap" multiple="multiple"><c:forEach var="o" items="${atoms}">
  <option value="${o.ID}"><c:out value="${o.ID} ${o.NAME}"/></option></c:forEach></select></td></tr>
<tr><td>Tables</td><td><select name="tableId" multiple="multiple"><c:forEach var="o" items="${tables}">
  <option value="${o.ID}"><c:out value="${o.ID} ${o.NAME}"/></option></c:forEach></select></td></tr>
<tr><td>Filters</td><td><select name="bizFilter" multiple="multiple"><c:forEach var="o" items="${atoms}">
  <option value="${o.ID}"><c:out value="${o.ID} ${o.NAME}"/></option></c:forEach></select></td></tr>
<tr><td>Sort order</td><td><select name="bizOrderBy" multiple="multiple"><c:forEach var="o" items="${atoms}">
  <option value="+${o.ID}"><c:out value="${o.ID} ascending"/></option>
  <option value="-${o.ID}"><c:out value="${o.ID} descending"/></option></c:forEach></select></td></tr>
<tr><td>Group by</td><td><select name="bizGroupBy" multiple="multiple"><c:forEach var="o" items="${atoms}">
  <option value="${o.ID}"><c:out value="${o.ID} ${o.NAME}"/></option></c:forEach></select></td></tr>
<tr><td>Database server</td><td><select name="dbServer"><c:forEach var="o" items="${dbs}">
  <option value="${o.ID}"><c:out value="${o.ID} (${o.NAME})"/></option></c:forEach></select></td></tr>
<tr><td>Query type</td><td><select name="queryType"><option value="00">00 (with the data set below)</option>
  <option value="01">01</option></select>
  filter display type <input name="limitType"/> filters per row <input name="filterColPerRow"/></td></tr>
<tr><td>Data set</td><td>title <input name="resultTitle"/>
  result type <select name="resultType"><option value="00">00 (paging)</option><option value="01">01 (columns per row)</option></select>
  columns per row <input name="colPerRow" value="2" size="3"/>
  paging <input type="checkbox" name="pagingFlag" value="1"/> rows per page <input name="rowPerPage" value="20" size="3"/>
  data-set type <input name="datasetType" size="3"/></td></tr>
</table>
<input type="submit" value="Add"/>
</form>

<h3>Sort order of an entity</h3>
<form action="entity.do" method="post">
<input type="hidden" name="method" value="updateOrderAtom"/><input type="hidden" name="orderCount" value="3"/>
<input type="hidden" name="app_id" value="adhoc"/><input type="hidden" name="module_id" value="entity"/>
Entity id <input name="entityId"/><br/>
<c:forEach var="i" begin="0" end="2">
<select name="atomId${i}"><option value=""></option><c:forEach var="o" items="${atoms}">
  <option value="${o.ID}"><c:out value="${o.ID} ${o.NAME}"/></option></c:forEach></select>
<select name="orderDirect${i}"><option value="+">ascending</option><option value="-">descending</option></select><br/>
</c:forEach>
<input type="submit" value="Update"/>
</form>

<h3>Other changes of an entity</h3>
<form action="entity.do" method="post">
Entity id <input name="entityId"/> <select name="method"><option>updateEntityBasic</option><option>updateMapAtom</option>
<option>addExtendAtom</option><option>updateGroupAtom</option><option>updateLimitAtom</option><option>updateJoinRelation</option></select>
<input type="submit" value="Send"/>
</form>

<h3>SQL of an entity</h3>
<form action="adhoc.jsp" method="get">Entity id <input name="entityId" value="${fn:escapeXml(param.entityId)}"/> <input type="submit" value="Show"/></form>
<c:if test="${not empty param.entityId}">
<p><code id="entitySql"><c:out value="${entitySql}"/></code></p>
<table border="1" id="orderAtoms"><tr><th>Atom</th><th>Description</th><th>Direction</th></tr>
<c:forEach var="o" items="${orderAtoms}"><tr><td><c:out value="${o.BIZ_ATOM_ID}"/></td>
  <td><c:out value="${o.BIZ_ATOM_DESC}"/></td><td><c:out value="${o.ORDER_DIRECT}"/></td></tr></c:forEach>
</table>
</c:if>
</body></html>
