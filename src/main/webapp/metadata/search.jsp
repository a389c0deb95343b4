<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Metadata search and version history</title></head><body>
<p><a href="../index.jsp">Home</a></p>
<h3>Search the metadata</h3>
<form action="infoSearch.do" method="post">
<input type="hidden" name="method" value="search"/>
Name <input name="searchName"/>
Class <select name="searchClass">
  <option value="">All classes</option>
  <option value="002">Source system</option><option value="003">Source table</option><option value="004">Source column</option>
  <option value="303">LDM entity</option><option value="304">LDM attribute</option>
  <option value="501">Data file</option><option value="502">Data file column</option>
  <option value="506">ETL job</option><option value="507">ETL script</option><option value="801">Data mart</option>
  <option value="402">Teradata object</option><option value="403">Teradata column</option><option value="404">Teradata usage</option>
</select>
<input type="submit" value="Search"/>
</form>

<h3>Version history of an object</h3>
<p>Leave both versions empty to list the object's versions; give one version to show it, two to compare them.</p>
<form action="history.jsp" method="post">
Object id <input name="objId"/>
Class <select name="objType">
  <option value="">All classes</option>
  <option value="002">Source system</option><option value="003">Source table</option><option value="004">Source column</option>
  <option value="303">LDM entity</option><option value="304">LDM attribute</option>
  <option value="501">Data file</option><option value="502">Data file column</option>
  <option value="506">ETL job</option><option value="507">ETL script</option>
  <option value="402">Teradata object</option><option value="403">Teradata column</option>
</select><br/>
Version start (yyyy-mm-dd hh:mi:ss) <input name="startDt"/> and <input name="startDt"/>
<input type="submit" value="Show"/>
</form>
</body></html>
