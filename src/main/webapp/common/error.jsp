<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head><body>
<h3 id="error">The request could not be carried out: a required value is missing.</h3>
<p><a href="<%= request.getContextPath() %>/index.jsp">Home</a></p>
</body></html>
