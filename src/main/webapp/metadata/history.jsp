<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.pribedex.engine.metadata.dao.*" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The versions of an object (VersionDAO.getVerCompareList), and one version or two side by side (MetadataDAO.getVerCompareHtml) --%>
<%
	String objId = request.getParameter("objId"), objType = request.getParameter("objType");
	List dts = new ArrayList();
	String[] given = request.getParameterValues("startDt");
	for (int i = 0; given != null && i < given.length; i++) {
		if (given[i].trim().length() > 0) dts.add(given[i].trim());
	}
	String html = "", msg = "";
	try {
		pageContext.setAttribute("versions", new VersionDAO().getVerCompareList(objId, objType));
		if (dts.size() == 1) html = new MetadataDAO().getVerCompareHtml(objId, objType, (String) dts.get(0));
		if (dts.size() == 2) html = new MetadataDAO().getVerCompareHtml(new String[] {objId, objId}, (String[]) dts.toArray(new String[2]), objType);
	} catch (Exception e) {
		msg = e.toString();
	}
%>
<html><head><title>Version history</title></head><body>
<p><a href="../index.jsp">Home</a> | <a href="search.jsp">Search</a></p>
<p id="CURR_MESSAGE"><%= msg %></p>
<h3>Versions of <c:out value="${param.objId}"/></h3>
<form action="history.jsp" method="post">
<input type="hidden" name="objId" value="<c:out value='${param.objId}'/>"/>
<input type="hidden" name="objType" value="<c:out value='${param.objType}'/>"/>
<table border="1" id="versions">
  <tr><th></th><th>Class</th><th>Name</th><th>Description</th><th>Start</th><th>End</th></tr>
  <c:forEach var="v" items="${versions}">
  <tr><td><input type="checkbox" name="startDt" value="<c:out value='${v.START_DT}'/>"/></td>
    <td><c:out value="${v.OBJ_TYPE_CD}"/></td><td><c:out value="${v.OBJ_NAME}"/></td><td><c:out value="${v.OBJ_DESC}"/></td>
    <td><c:out value="${v.START_DT}"/></td><td><c:out value="${v.END_DT}"/></td></tr>
  </c:forEach>
</table>
<input type="submit" value="Show the version checked, or compare the two checked"/>
</form>
<table border="1" id="history">
<%= html %>
</table>
</body></html>
