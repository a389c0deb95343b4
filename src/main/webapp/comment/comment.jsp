<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Comments</title></head><body>
<p><a href="../index.jsp">Home</a></p>
<h3>Comment on an object</h3>
<form action="comment.do" method="post">
<input type="hidden" name="method" value="addComment"/>
Object id <input name="objId"/>
Type <select name="commentType">
  <option value="1">Note</option><option value="2">Question</option><option value="3">Answer</option>
  <option value="4">Error report</option><option value="5">Maintenance request</option>
</select><br/>
<textarea name="commentDesc" rows="4" cols="60"></textarea><br/>
<input type="submit" value="Add comment"/>
</form>

<h3>Search the comments</h3>
<form action="comment.do" method="post">
<input type="hidden" name="method" value="search"/>
Text <input name="searchKey"/> <input type="submit" value="Search"/>
</form>
</body></html>
