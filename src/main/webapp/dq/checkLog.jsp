<%@ page contentType="text/html; charset=UTF-8" import="com.pribedex.engine.metadata.util.MetadataUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Problem logs: search (also the page of the forward "search"), record/modify, delete, ties to ETL jobs and runs --%>
<jsp:useBean id="logDAO" class="com.pribedex.engine.dq.dao.DQCheckLogDAO"/>
<jsp:useBean id="util" class="com.pribedex.engine.dq.dao.DQUtilDAO"/>
<% pageContext.setAttribute("verDate", MetadataUtil.getVerDate(request)); %>
<c:if test="${not empty param.logId}">
  <c:set var="vo" value="${logDAO.getCheckLogInfo(param.logId, verDate)}"/>
</c:if>
<html><head><title>Data quality: problem logs</title></head><body>
<p><a href="<c:url value='/index.jsp'/>">Home</a></p>

<h3>Find problem logs</h3>
<form action="checkLog.do" method="post">
<input type="hidden" name="method" value="search"/>
Name <input name="searchName" value="<c:out value='${param.searchName}'/>"/>
Data date (yyyy-mm-dd) <input name="dataDate" value="<c:out value='${param.dataDate}'/>"/>
Status <select name="logStatus"><option value=""></option>${util.getDQLogStatusOption(param.logStatus)}</select>
Level <select name="logLevel"><option value=""></option>${util.getDQLevelOption(param.logLevel)}</select>
Type <select name="logType"><option value=""></option>${util.getDQLogTypeOption(param.logType)}</select>
Class <select name="classCd"><option value=""></option>${util.getDQClassOption(param.classCd)}</select>
<input type="submit" value="Search"/>
</form>
<p id="CURR_MESSAGE"><c:out value="${requestScope.CURR_MESSAGE}"/></p>

<c:if test="${not empty requestScope.datas}">
<form action="checkLog.do" method="post">
<input type="hidden" name="method" value="delete"/>
<table border="1" id="datas">
  <tr><th></th><th>Id</th><th>Name</th><th>Data date</th><th>Status</th><th>Level</th><th>Type</th><th>Submitted by</th>
    <th>Submitted</th><th>Solved</th><th>Bound run: task</th><th>data date</th><th>run time</th></tr>
  <c:forEach var="r" items="${requestScope.datas}">
  <tr><td><input type="checkbox" name="logId" value="${r.DQLOG_ID}"/></td>
    <td><a href="checkLog.jsp?logId=${r.DQLOG_ID}"><c:out value="${r.DQLOG_ID}"/></a></td><td><c:out value="${r.DQLOG_NAME}"/></td>
    <td><c:out value="${r.TX_DATE}"/></td><td><c:out value="${r.DQLOG_STATUS_DESC}"/></td><td><c:out value="${r.DQ_LEVEL_DESC}"/></td>
    <td><c:out value="${r.DQLOG_TYPE_DESC}"/></td><td><c:out value="${r.SUBMIT_USER}"/></td><td><c:out value="${r.SUBMIT_DT}"/></td>
    <td><c:out value="${r.SOLVE_DT}"/></td><td><c:out value="${r.DQID}"/></td><td><c:out value="${r.RUN_TX_DATE}"/></td>
    <td><c:out value="${r.TASKRUNTIME}"/></td></tr>
  </c:forEach>
</table>
<input type="submit" value="Delete the chosen logs"/> (the id links open a log for modifying)
</form>
</c:if>

<h3><c:choose><c:when test="${not empty vo}">Modify problem log <c:out value="${vo.logId}"/></c:when><c:otherwise>Record a problem</c:otherwise></c:choose></h3>
<form action="checkLog.do" method="post">
<input type="hidden" name="method" value="${empty vo ? 'addCheckLog' : 'modCheckLog'}"/>
<c:if test="${not empty vo}"><input type="hidden" name="logId" value="<c:out value='${vo.logId}'/>"/></c:if>
<table>
<tr><td>Name</td><td><input name="logName" value="<c:out value='${vo.logName}'/>"/></td>
  <td>DQ index</td><td><input name="dqIndex" value="<c:out value='${vo.dqIndex}'/>"/></td></tr>
<tr><td>DQR file id</td><td><input name="dqrFileId" value="<c:out value='${vo.dqrFileId}'/>"/></td>
  <td>Data date (yyyy-mm-dd)</td><td><input name="txDate" value="<c:out value='${vo.txDate}'/>"/></td></tr>
<tr><td>Submitted by</td><td><input name="submitUser" value="<c:out value='${vo.submitUser}'/>"/></td>
  <td>Department</td><td><input name="submitDept" value="<c:out value='${vo.submitDept}'/>"/></td></tr>
<tr><td>Submitted</td><td><input name="submitDt" readonly value="<c:out value='${vo.submitDt}'/>"/></td>
  <td>Source</td><td><select name="logSrc"><option value=""></option>${util.getDQLogSrcOption(vo.logSrc)}</select></td></tr>
<tr><td>Owner (stakeholder)</td><td><select name="dqOwner"><option value=""></option>${util.getStakeHolderOption(vo.dqOwner)}</select></td>
  <td>Type</td><td><select name="logType"><option value=""></option>${util.getDQLogTypeOption(vo.logType)}</select></td></tr>
<tr><td>Status</td><td><select name="logStatus"><option value=""></option>${util.getDQLogStatusOption(vo.logStatus)}</select></td>
  <td>Level</td><td><select name="logLevel"><option value=""></option>${util.getDQLevelOption(vo.logLevel)}</select></td></tr>
<tr><td>Life cycle</td><td><select name="cycleCd"><option value=""></option>${util.getLifeCycle(vo.cycleCd)}</select></td>
  <td>Stage</td><td><select name="stageCd"><option value=""></option>${util.getDQStageOption(vo.stageCd)}</select></td></tr>
<tr><td>Description</td><td><textarea name="dqLogDesc"><c:out value="${vo.dqLogDesc}"/></textarea></td>
  <td>Reason</td><td><textarea name="reason"><c:out value="${vo.reason}"/></textarea></td></tr>
<tr><td>Solution</td><td><textarea name="solutionDesc"><c:out value="${vo.solutionDesc}"/></textarea></td>
  <td>Solved (yyyy-mm-dd hh:mi:ss)</td><td><input name="solveDate" value="<c:out value='${vo.solveDate}'/>"/></td></tr>
<tr><td>Documents</td><td><input name="docs" value="<c:out value='${vo.docs}'/>"/></td>
  <td>Workflow</td><td><input name="workflow" value="<c:out value='${vo.workflow}'/>"/></td></tr>
<tr><td>Outsourcer</td><td><input name="outSource" value="<c:out value='${vo.outSource}'/>"/></td>
  <td>Checker</td><td><input name="checker" value="<c:out value='${vo.checker}'/>"/></td></tr>
<tr><td>ETL jobs hurt</td><td><input name="jobIds" value="<c:out value='${vo.jobIds}'/>"/></td>
  <td colspan="2" id="jobNames"><c:out value="${vo.jobNames}"/></td></tr>
</table>
<input type="submit" value="${empty vo ? 'Record' : 'Modify'}"/>
</form>

<c:if test="${not empty vo}">
<h3>ETL jobs hurt by problems (all ties, then those of log <c:out value="${vo.logId}"/>)</h3>
<table border="1" id="errorJobs">
  <tr><th>Log</th><th>ETL job</th><th>Job name</th><th>Data date</th><th>Run time</th></tr>
  <c:forEach var="j" items="${util.getErrorJobList(verDate, vo.logId)}">
  <tr><td><c:out value="${j.DQLOG_ID}"/></td><td><c:out value="${j.ETL_JOB_ID}"/></td><td><c:out value="${j.JOB_NAME}"/></td>
    <td><c:out value="${j.TX_DATE}"/></td><td><c:out value="${j.TASKRUNTIME}"/></td></tr>
  </c:forEach>
</table>
</c:if>

<h3>Tie a problem to the ETL job it hurt</h3>
<form action="checkLog.do" method="post">
<input type="hidden" name="method" value="setErrorEtl"/>
Log id <input name="logId" value="<c:out value='${vo.logId}'/>"/> ETL job id <input name="jobId"/>
Data date (yyyy-mm-dd) <input name="txDate"/> Run time (yyyy-mm-dd hh:mi:ss) <input name="taskRunTime"/>
<input type="submit" value="Tie"/>
</form>

<h3>Bind a problem to a check task's run</h3>
<form action="checkLog.do" method="post">
<input type="hidden" name="method" value="setRunResult"/>
Log id <input name="logId" value="<c:out value='${vo.logId}'/>"/> Check task id <input name="dqId"/>
Data date (yyyy-mm-dd) <input name="txDate"/> Run time (yyyy-mm-dd hh:mi:ss) <input name="taskRunTime"/>
<input type="submit" value="Bind"/>
</form>
</body></html>
