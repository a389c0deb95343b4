<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Viewing version</title></head><body>
<p><a href="../index.jsp">Home</a> | <a href="version.jsp">Versions</a></p>
<p>Result: <span id="editVResult"><c:out value="${editVResult}"/></span></p>
<p>Viewing version: <span id="verDate"><c:out value="${sessionScope.CURR_VERSION_DATE}"/></span></p>
</body></html>
