<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="TITLE.WELCOME"/></title></head>
<body>
<h1><bean:message key="TITLE.WELCOME"/></h1>
<p><bean:message key="TEXT.WELCOME"/></p>
<html:form action="/welcome">
	<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.WELCOME"/></html:submit>
</html:form>
</body>
</html:html>
