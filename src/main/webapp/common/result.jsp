<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Shows the result attributes of an action: each String, and each List of row maps as a table --%>
<%
	Map values = new TreeMap(), lists = new TreeMap();
	for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();) {
		String name = (String) e.nextElement();
		Object value = request.getAttribute(name);
		if (name.indexOf('.') < 0 && value != null) {
			(value instanceof List ? lists : values).put(name, value);
		}
	}
	pageContext.setAttribute("values", values);
	pageContext.setAttribute("lists", lists);
%>
<html><head><title>Result</title></head><body>
<p><a href="<c:url value='/index.jsp'/>">Home</a></p>
<table border="1">
<c:forEach var="v" items="${values}">
  <tr><th><c:out value="${v.key}"/></th><td id="${v.key}"><c:out value="${v.value}"/></td></tr>
</c:forEach>
</table>
<c:forEach var="l" items="${lists}">
  <h4><c:out value="${l.key}"/> (<c:out value="${fn:length(l.value)}"/>)</h4>
  <table border="1" id="${l.key}">
  <c:forEach var="row" items="${l.value}" varStatus="s">
    <c:if test="${s.first}"><tr><c:forEach var="col" items="${row}"><th><c:out value="${col.key}"/></th></c:forEach></tr></c:if>
    <tr><c:forEach var="col" items="${row}"><td><c:out value="${col.value}"/></td></c:forEach></tr>
  </c:forEach>
  </table>
</c:forEach>
</body></html>
