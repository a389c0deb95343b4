<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>TAP metadata management</title></head><body>
<h2>TAP metadata management</h2>
<p>Viewing version: <c:out value="${empty sessionScope.CURR_VERSION_DATE ? 'current' : sessionScope.CURR_VERSION_DATE}"/>
 | <c:choose><c:when test="${empty sessionScope['com.pribedex.UserInfo']}">nobody signed in</c:when>
 <c:otherwise>signed in as <c:out value="${sessionScope['com.pribedex.UserInfo'].userId}"/></c:otherwise></c:choose>
 (<a href="signIn">sign in</a>)</p>
<ul>
  <li><a href="metadata/version.jsp">Metadata versions</a></li>
  <li><a href="metadata/search.jsp">Metadata search and version history</a></li>
  <li><a href="comment/comment.jsp">Comments</a></li>
  <li><a href="metadata/batch.jsp">Batch files: load and import</a></li>
  <li><a href="dq/checkType.jsp">Data quality: check types and DQ search</a></li>
  <li><a href="dq/checkTask.jsp">Data quality: check tasks</a></li>
  <li><a href="dq/checkLog.jsp">Data quality: problem logs</a></li>
  <li><a href="adhoc/adhoc.jsp">Ad-hoc queries and business entities</a></li>
</ul>
</body></html>
