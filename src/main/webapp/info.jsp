<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="TITLE.INFO"/></title></head>
<body>
<h1><bean:message key="TITLE.INFO"/></h1>
<p><bean:message key="TEXT.INFO"/></p>
<html:form action="/info">
	<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.INFO"/></html:submit>
</html:form>
</body>
</html:html>
