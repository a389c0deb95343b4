<%@ page contentType="text/html; charset=UTF-8" import="com.pribedex.engine.metadata.util.MetadataUtil" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<jsp:useBean id="dqUtil" class="com.pribedex.engine.dq.dao.DQUtilDAO"/>
<jsp:useBean id="typeDAO" class="com.pribedex.engine.dq.dao.DQCheckTypeDAO"/>
<%
	String verDate = MetadataUtil.getVerDate(request);
	pageContext.setAttribute("verDate", verDate);
	pageContext.setAttribute("vo", typeDAO.getCheckTypeInfo(request.getParameter("editId"), verDate));
%>
<html><head><title>Data quality: check types</title></head><body>
<p><a href="../index.jsp">Home</a> | viewing version <c:out value="${verDate}"/></p>
<c:if test="${not empty CURR_MESSAGE}"><p id="CURR_MESSAGE"><c:out value="${CURR_MESSAGE}"/></p></c:if>

<h3>Find check types</h3>
<form action="checkType.do" method="post">
<input type="hidden" name="method" value="search"/>
Name <input name="searchName" value="<c:out value='${param.searchName}'/>"/>
Class <select name="classCd"><option value="">(any)</option>${dqUtil.getDQClassOption(param.classCd)}</select>
Stage <select name="stageCd"><option value="">(any)</option>${dqUtil.getDQStageOption(param.stageCd)}</select>
Biz/tech <select name="bizTecCd"><option value="">(any)</option>${dqUtil.getBizTecOption(param.bizTecCd)}</select>
<input type="submit" value="Find"/>
</form>

<c:if test="${datas != null}">
<form action="checkType.do" method="post">
<input type="hidden" name="method" value="delete"/>
<table border="1" id="checkTypes">
  <tr><th></th><th>Id</th><th>Name</th><th>Description</th><th>Class</th><th>Stage</th><th>Biz/tech</th><th>Author</th><th></th></tr>
  <c:forEach var="t" items="${datas}">
  <tr><td><input type="checkbox" name="checkTypeId" value="${t.DQTYPE_ID}"/></td>
    <td><c:out value="${t.DQTYPE_ID}"/></td><td><c:out value="${t.DQTYPE_NAME}"/></td><td><c:out value="${t.DQTYPE_DESC}"/></td>
    <td><c:out value="${t.DQ_CLASS_DESC}"/></td><td><c:out value="${t.STAGE_DESC}"/></td><td><c:out value="${t.BIZTEC_DESC}"/></td>
    <td><c:out value="${t.AUTHOR_ID}"/></td><td><a href="checkType.jsp?editId=${t.DQTYPE_ID}">modify</a></td></tr>
  </c:forEach>
</table>
<input type="submit" value="Delete the checked types"/>
</form>
</c:if>

<h3><c:out value="${empty vo ? 'Add a check type' : 'Modify check type '}"/><c:out value="${vo.checkTypeId}"/></h3>
<form action="checkType.do" method="post">
<input type="hidden" name="method" value="${empty vo ? 'addCheckType' : 'modCheckType'}"/>
<table>
<tr><td>Id</td><td><input name="checkTypeId" value="<c:out value='${vo.checkTypeId}'/>" ${empty vo ? '' : 'readonly'}/></td></tr>
<tr><td>Name</td><td><input name="checkTypeName" size="60" value="<c:out value='${vo.checkTypeName}'/>"/></td></tr>
<tr><td>Description</td><td><input name="checkTypeDesc" size="60" value="<c:out value='${vo.checkTypeDesc}'/>"/></td></tr>
<tr><td>Class</td><td><select name="classCd"><option value=""></option>${dqUtil.getDQClassOption(vo.classCd)}</select></td></tr>
<tr><td>Stage</td><td><select name="stageCd"><option value=""></option>${dqUtil.getDQStageOption(vo.stageCd)}</select></td></tr>
<tr><td>Biz/tech</td><td><select name="bizTecCd"><option value=""></option>${dqUtil.getBizTecOption(vo.bizTecCd)}</select></td></tr>
<tr><td>SQL template</td><td><textarea name="sqlTemplate" rows="4" cols="60"><c:out value="${vo.sqlTemplate}"/></textarea></td></tr>
<c:forEach var="i" begin="1" end="8"><c:set var="k" value="setting${i}"/>
<tr><td>Setting <c:out value="${i}"/></td><td><input name="${k}" size="60" value="<c:out value='${vo[k]}'/>"/></td></tr>
</c:forEach>
<tr><td>Error table DDL</td><td><textarea name="createErrorTableSql" rows="3" cols="60"><c:out value="${vo.createErrorTableSql}"/></textarea></td></tr>
<c:forEach var="i" begin="1" end="10"><c:set var="k" value="result${i}"/>
<tr><td>Result <c:out value="${i}"/></td><td><input name="${k}" size="60" value="<c:out value='${vo[k]}'/>"/></td></tr>
</c:forEach>
</table>
<input type="submit" value="${empty vo ? 'Add' : 'Modify'}"/>
</form>

<h3>Is a check-type id taken?</h3>
<form action="checkType.do" method="post">
<input type="hidden" name="method" value="checkId"/>
Id <input name="checkTypeId"/> <input type="submit" value="Check"/>
</form>

<h3>DQ search</h3>
<form action="search.do" method="post">
<input type="hidden" name="method" value="search"/>
Name <input name="searchName"/>
<select name="searchClass"><option value="">everything</option><option value="DQ_CHECKTASK">check tasks</option>
<option value="DQ_CHECKTYPE">check types</option><option value="DQ_LOG">problem logs</option></select>
<input type="submit" value="Search"/>
</form>

<h3>Check-type tree (XML)</h3>
<form action="getDQCheckTaskXTree" method="get">
<input type="hidden" name="url" value="${pageContext.request.contextPath}/dq/checkTaskList.jsp"/>
Stage <select name="stage_cd">${dqUtil.getDQStageOption('')}</select>
Biz/tech <select name="bizTec_cd">${dqUtil.getBizTecOption('')}</select>
<input type="submit" value="Show the tree"/>
</form>
</body></html>
