<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Batch files</title></head><body>
<p><a href="<c:url value='/index.jsp'/>">Home</a></p>
<h3>Files of a module</h3>
<form action="batchProcess.do" method="post">
<input type="hidden" name="method" value="getBathFileList"/>
Module <input name="moduleCd" value="<c:out value='${moduleCd}'/>"/> <input type="submit" value="List files"/>
</form>
<c:if test="${not empty errorCode}"><p id="errorCode"><c:out value="${errorCode}"/></p></c:if>

<c:if test="${allFileList != null}">
<table border="1" id="allFileList">
  <tr><th>File</th><th>State (3 loaded, 4 failed)</th><th>Load into a table</th><th>Import ERwin export</th><th>Download</th></tr>
  <c:forEach var="f" items="${allFileList}">
  <tr><td><c:out value="${f.FILE_NAME}"/></td><td id="state_<c:out value='${f.FILE_NAME}'/>"><c:out value="${f.FILE_STATE}"/></td>
    <td><form action="batchProcess.do" method="post">
      <input type="hidden" name="method" value="loadTable"/>
      <input type="hidden" name="fileName" value="<c:out value='${f.FILE_NAME}'/>"/>
      <input type="hidden" name="moduleCd" value="<c:out value='${moduleCd}'/>"/>
      Database <input name="databaseName" size="10"/> Table <input name="tableName" size="16"/>
      <input type="submit" value="Load"/></form></td>
    <td><form action="batchProcess.do" method="post">
      <input type="hidden" name="method" value="domainFileLoad"/>
      <input type="hidden" name="fileName" value="<c:out value='${f.FILE_NAME}'/>"/>
      <input type="hidden" name="moduleCd" value="<c:out value='${moduleCd}'/>"/>
      <input type="submit" value="Import"/></form></td>
    <td><a href="<c:url value='/download'><c:param name='fileName' value='${f.FILE_NAME}'/><c:param name='contentType' value='application/octet-stream'/></c:url>">download</a></td></tr>
  </c:forEach>
</table>
</c:if>

<h3>Run a load macro</h3>
<form action="batchProcess.do" method="post">
<input type="hidden" name="method" value="loadMacro"/>
<input type="hidden" name="moduleCd" value="<c:out value='${moduleCd}'/>"/>
Macro <input name="loadMacro"/> <input type="submit" value="Run"/>
</form>
</body></html>
