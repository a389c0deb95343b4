<%@ page contentType="text/html; charset=UTF-8" import="com.pribedex.engine.metadata.util.MetadataUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Check tasks: search (its list is shown when the search forward comes here), add/modify, run options, runs --%>
<jsp:useBean id="util" class="com.pribedex.engine.dq.dao.DQUtilDAO"/>
<jsp:useBean id="taskDAO" class="com.pribedex.engine.dq.dao.DQCheckTaskDAO"/>
<c:set var="verDate" value="<%= MetadataUtil.getVerDate(request) %>"/>
<c:set var="task" value="${taskDAO.getDQCheckTaskInfo(param.taskId, verDate, '')}"/>
<html><head><title>Data quality: check tasks</title>
<script>
function ids(f) { // the ids of the ticked tasks, unless typed
  if (f.dqIds.value) return;
  var a = [], c = document.getElementsByName('dqId');
  for (var i = 0; i < c.length; i++) if (c[i].checked) a.push(c[i].value);
  f.dqIds.value = a.join(',');
}
</script></head><body>
<p><a href="<c:url value='/index.jsp'/>">Home</a></p>

<h3>Find check tasks</h3>
<form action="checkTask.do" method="post"><input type="hidden" name="method" value="search"/>
Name <input name="taskName" value="${fn:escapeXml(param.taskName)}"/>
Check type <select name="taskType"><option value=""></option>${util.getDQTypeOption(param.taskType, verDate)}</select>
Stage <select name="stage"><option value=""></option>${util.getDQStageOption(param.stage)}</select>
Level <select name="level"><option value=""></option>${util.getDQLevelOption(param.level)}</select>
Status <select name="status"><option value=""></option>${util.getDQStatusOption(param.status)}</select>
ETL run status <select name="eStatus"><option value=""></option>${util.getEtlJobStatusOption(param.eStatus)}</select>
Result table <input name="tmpResult" value="${fn:escapeXml(param.tmpResult)}"/>
<input type="submit" value="Search"/></form>

<c:if test="${requestScope.datas != null}">
<p id="message"><c:out value="${CURR_MESSAGE}"/></p>
<form action="checkTask.do" method="post">
<table border="1" id="datas">
  <tr><th></th><th>Id</th><th>Name</th><th>Check type</th><th>Stage</th><th>Object</th><th>ETL job</th><th>Level</th>
    <th>Status</th><th>ETL run status</th><th>Interval</th><th>Result table</th><th>Editor</th><th></th></tr>
  <c:forEach var="t" items="${requestScope.datas}">
  <tr><td><input type="checkbox" name="dqId" value="${fn:escapeXml(t.DQID)}"/></td><td><c:out value="${t.DQID}"/></td>
    <td><c:out value="${t.TASK_NAME}"/></td><td><c:out value="${t.DQTYPE_NAME}"/></td><td><c:out value="${t.STAGE_DESC}"/></td>
    <td><c:out value="${t.OBJNAME}"/></td><td><c:out value="${t.JOB_NAME}"/></td><td><c:out value="${t.DQ_LEVEL_DESC}"/></td>
    <td id="status${fn:escapeXml(t.DQID)}"><c:out value="${t.DQTASK_STATUS_DESC}"/></td><td><c:out value="${t.ETLJOB_RUN_STATUS_DESC}"/></td>
    <td><c:out value="${t.INTERVAL_DESC} ${t.INTERVAL_DAY}"/></td><td><c:out value="${t.TARGET_TABLE}"/></td><td><c:out value="${t.EDITOR}"/></td>
    <td><a href="checkTask.jsp?taskId=${fn:escapeXml(t.DQID)}">modify</a>
      <a href="checkTask.do?method=searchRunInfo&amp;jobId=${fn:escapeXml(t.DQID)}">runs</a></td></tr>
  </c:forEach>
</table>
Ticked tasks: <button name="method" value="delete">Delete</button> <button name="method" value="start">Start</button>
<button name="method" value="stop">Stop</button>
</form>
</c:if>

<h3>Run options (ticked tasks, or ids separated by commas)</h3>
<form action="checkTask.do" method="post" onsubmit="ids(this)"><input type="hidden" name="method" value="config"/>
Task ids <input name="dqIds"/>
Level <select name="level"><option value=""></option>${util.getDQLevelOption('')}</select>
Log results <select name="reclog"><option value=""></option><option value="1">yes</option><option value="0">no</option></select>
Interval <select name="intervalCd"><option value=""></option>${util.getIntervalOption('')}</select>
every <input name="intervalNum" size="3"/> <input type="submit" value="Set"/></form>

<h3>Run at once for each day of a date range (sign in first)</h3>
<form action="checkTask.do" method="post" onsubmit="ids(this)"><input type="hidden" name="method" value="immeStart"/>
Task ids <input name="dqIds"/> From (yyyy-mm-dd) <input name="startDate"/> to <input name="endDate"/>
<input type="submit" value="Run"/></form>

<h3>Runs of a task</h3>
<form action="checkTask.do" method="post"><input type="hidden" name="method" value="searchRunInfo"/>
Task id <input name="jobId"/> Data date (yyyy-mm-dd) <input name="dataDate"/>
Level <select name="logLevel"><option value=""></option>${util.getDQLevelOption('')}</select>
<input type="submit" value="Show runs"/></form>

<h3 id="taskForm">${empty task ? 'Add a check task' : 'Modify check task '}<c:out value="${task.taskId}"/></h3>
<form action="checkTask.do" method="post">
<input type="hidden" name="method" value="${empty task ? 'addTask' : 'modifyTask'}"/>
<input type="hidden" name="taskId" value="${fn:escapeXml(task.taskId)}"/>
<table>
<tr><td>Name</td><td><input name="taskName" value="${fn:escapeXml(task.taskName)}"/></td></tr>
<tr><td>Description</td><td><input name="taskDesc" size="60" value="${fn:escapeXml(task.taskDesc)}"/></td></tr>
<tr><td>Checked object</td><td><select name="checkObjId"><option value=""></option>
  <c:forEach var="o" items="${util.getDBObjList('', '', verDate)}">
  <option value="${fn:escapeXml(o.OBJ_ID)}" ${o.OBJ_ID == task.checkObjId ? 'selected' : ''}><c:out value="${o.OBJNAME}"/></option>
  </c:forEach></select></td></tr>
<tr><td>Check type</td><td><select name="checkTypeId"><option value=""></option>${util.getDQTypeOption(task.checkTypeId, verDate)}</select></td></tr>
<tr><td>ETL job</td><td><select name="etlJobId"><option value=""></option>
  <c:forEach var="j" items="${util.getEtlJobList('', '', verDate)}">
  <option value="${fn:escapeXml(j.ETL_JOB_ID)}" ${j.ETL_JOB_ID == task.etlJobId ? 'selected' : ''}><c:out value="${j.JOB_NAME}"/></option>
  </c:forEach></select></td></tr>
<tr><td>Level</td><td><select name="errorlevel">${util.getDQLevelOption(task.errorlevel)}</select></td></tr>
<tr><td>Interval</td><td><select name="intervalCd">${util.getIntervalOption(task.intervalCd)}</select>
  every <input name="intervalNum" size="3" value="${fn:escapeXml(task.intervalNum)}"/></td></tr>
<tr><td>Log results</td><td><select name="reclog"><option value="1">yes</option>
  <option value="0" ${task.reclog == '0' ? 'selected' : ''}>no</option></select></td></tr>
<tr><td>Result table</td><td><input name="tmpResultTable" value="${fn:escapeXml(task.tmpResultTable)}"/>
  keep records <input name="keepRecords" size="5" value="${fn:escapeXml(task.keepRecords)}"/>
  for days <input name="keepDays" size="5" value="${fn:escapeXml(task.keepDays)}"/></td></tr>
<c:forEach var="i" begin="1" end="8"><c:set var="k" value="sqlparam${i}"/>
<tr><td>Setting ${i}</td><td><input name="${k}" size="60" value="${fn:escapeXml(task[k])}"/></td></tr>
</c:forEach>
</table>
<input type="submit" value="Save"/> <c:if test="${not empty task}"><a href="checkTask.jsp">add a new task instead</a></c:if>
</form>
</body></html>
