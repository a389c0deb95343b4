<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The runs of a check task (forward searchRunInfo): result columns headed by the check type's result titles --%>
<c:set var="title" value="${requestScope.titles[0]}"/>
<html><head><title>Check task runs</title></head><body>
<p><a href="<c:url value='/index.jsp'/>">Home</a> | <a href="<c:url value='/dq/checkTask.jsp'/>">Check tasks</a></p>
<p id="message"><c:out value="${CURR_MESSAGE}"/></p>
<c:choose><c:when test="${empty requestScope.jobId}"><p>Give the id of a task.</p></c:when><c:otherwise>
<h3>Runs of task <span id="jobId"><c:out value="${requestScope.jobId}"/></span>
  (result table <span id="targetTable"><c:out value="${title.TARGET_TABLE}"/></span>)</h3>
<table border="1" id="datas">
  <tr><th>Task</th><th>Run time</th><th>Data date</th><th>Level</th><th>Result log</th><th>Run type</th>
  <c:forEach var="i" begin="1" end="10"><c:set var="k" value="RESULT${i}_DESC"/><th><c:out value="${title[k]}"/></th></c:forEach></tr>
  <c:forEach var="r" items="${requestScope.datas}">
  <tr><td><c:out value="${r.DQID}"/></td><td><c:out value="${r.TASKRUNTIME}"/></td><td><c:out value="${r.TX_DATE}"/></td>
    <td><c:out value="${r.DQ_LEVEL_DESC}"/></td><td><c:out value="${r.DQRESULT_RECLOG_DESC}"/></td><td><c:out value="${r.DQTASK_RUN_TYPE_DESC}"/></td>
    <c:forEach var="i" begin="1" end="10"><c:set var="k" value="RESULT${i}"/><td><c:out value="${r[k]}"/></td></c:forEach></tr>
  </c:forEach>
</table>
</c:otherwise></c:choose>
</body></html>
