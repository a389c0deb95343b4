<%@ page contentType="text/html; charset=UTF-8" import="com.pribedex.engine.metadata.util.MetadataUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The check tasks of a check type and stage: the page the links of the check-type tree lead to --%>
<jsp:useBean id="taskDAO" class="com.pribedex.engine.dq.dao.DQCheckTaskDAO"/>
<%
	pageContext.setAttribute("tasks", taskDAO.getDQCheckTaskList(request.getParameter("dqtype_id"),
			request.getParameter("stage_cd"), MetadataUtil.getVerDate(request)));
%>
<html><head><title>Check tasks of a check type</title></head><body>
<p><a href="../index.jsp">Home</a> | <a href="checkType.jsp">Check types</a></p>
<h3>Check tasks of check type <c:out value="${param.dqtype_id}"/>, stage <c:out value="${param.stage_cd}"/></h3>
<table border="1" id="tasks">
<c:forEach var="row" items="${tasks}" varStatus="s">
  <c:if test="${s.first}"><tr><c:forEach var="col" items="${row}"><th><c:out value="${col.key}"/></th></c:forEach></tr></c:if>
  <tr><c:forEach var="col" items="${row}"><td><c:out value="${col.value}"/></td></c:forEach></tr>
</c:forEach>
</table>
</body></html>
