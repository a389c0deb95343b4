<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<jsp:useBean id="versionDAO" class="com.pribedex.engine.metadata.dao.VersionDAO"/>
<html><head><title>Metadata versions</title></head><body>
<p><a href="../index.jsp">Home</a></p>
<h3>Versions</h3>
<form action="version.do" method="post">
<input type="hidden" name="method" value="setVersion"/>
<table border="1" id="versions">
  <tr><th></th><th>Id</th><th>Description</th><th>Date</th><th>Status</th></tr>
  <c:forEach var="v" items="${versionDAO.versionList}">
  <tr><td><input type="radio" name="radio" value="${v.VERSION_DATE}"/></td>
    <td><c:out value="${v.VERSION_ID}"/></td><td><c:out value="${v.VERSION_DESC}"/></td>
    <td><c:out value="${v.VERSION_DATE}"/></td><td><c:out value="${v.VER_STATUS}"/></td></tr>
  </c:forEach>
</table>
<input type="submit" value="View this version"/>
</form>

<h3>Add a version</h3>
<form action="version.do" method="post">
<input type="hidden" name="method" value="addVersion"/>
Id <input name="ver_id"/> Description <input name="ver_Desc"/> <input type="submit" value="Add"/>
</form>

<h3>Delete a version</h3>
<form action="version.do" method="post">
<input type="hidden" name="method" value="delVersion"/>
Id <input name="ver_id"/> <input type="submit" value="Delete"/>
</form>

<h3>View any date</h3>
<form action="version.do" method="post">
<input type="hidden" name="method" value="setAnyVer"/>
Date (yyyy-mm-dd hh:mi:ss) <input name="date_5"/> <input type="submit" value="View"/>
</form>

<h3>Back to the current version</h3>
<form action="version.do" method="post">
<input type="hidden" name="method" value="setDefaultVer"/>
<input type="submit" value="Current version"/>
</form>
</body></html>
