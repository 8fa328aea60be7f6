<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="TITLE.HELP"/></title></head>
<body>
<h1><bean:message key="TITLE.HELP"/></h1>
<p><bean:message key="TEXT.HELP"/></p>
<html:form action="/help">
	<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.HELP"/></html:submit>
</html:form>
</body>
</html:html>
