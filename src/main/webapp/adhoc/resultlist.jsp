<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The rows of the last ad-hoc query (session searchResults) under the titles of its select list (session searchTitles) --%>
<c:set var="rows" value="${sessionScope.searchResults}"/>
<c:set var="titles" value="${sessionScope.searchTitles}"/>
<c:set var="byTitle" value="${not empty rows}"/>
<c:forEach var="t" items="${titles}">
  <c:if test="${byTitle and not rows[0].containsKey(t)}"><c:set var="byTitle" value="${false}"/></c:if>
</c:forEach>
<html><head><title>Ad-hoc query result</title></head><body>
<p><a href="../index.jsp">Home</a> | <a href="adhoc.jsp">Ad-hoc queries</a></p>
<p>Titles: <span id="searchTitles"><c:out value="${fn:join(titles.toArray(), ', ')}"/></span>;
 rows: <span id="rowCount"><c:out value="${fn:length(rows)}"/></span></p>
<table border="1" id="searchResults">
<c:choose>
<c:when test="${byTitle}">
  <tr><c:forEach var="t" items="${titles}"><th><c:out value="${t}"/></th></c:forEach></tr>
  <c:forEach var="row" items="${rows}">
  <tr><c:forEach var="t" items="${titles}"><td><c:out value="${row[t]}"/></td></c:forEach></tr>
  </c:forEach>
</c:when>
<c:otherwise>
  <tr><c:forEach var="col" items="${rows[0]}"><th><c:out value="${col.key}"/></th></c:forEach></tr>
  <c:forEach var="row" items="${rows}">
  <tr><c:forEach var="col" items="${row}"><td><c:out value="${col.value}"/></td></c:forEach></tr>
  </c:forEach>
</c:otherwise>
</c:choose>
</table>
</body></html>
