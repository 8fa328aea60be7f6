<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%!
	/** Each choice of the form: its property, its label's key, then the message keys that it offers. */
	static final String[][] CHOICES = {
		{"ot", "LABEL.OT", "OBJECT.TYPE.X509_END_ENTITY", "OBJECT.TYPE.X509_CA", "OBJECT.TYPE.CERTIF.SIGN", "OBJECT.TYPE.X509_CRL",
			"OBJECT.TYPE.OCSP_TOKEN", "OBJECT.TYPE.TSP_TOKEN", "OBJECT.TYPE.AUTO_DETECT"},
		{"type", "LABEL.TYPE", "TYPE.PERSONNE", "TYPE.SERVEUR"},
		{"service", "LABEL.SERVICE", "SERVICE.SIGNATURE", "SERVICE.AUTHENTIFICATION", "SERVICE.CONFIDENTIALITE"},
		{"level", "LABEL.LEVEL", "1", "2", "3"}};
	/** The details of an element that the report shows, each with its label's key. */
	static final String[][] DETAILS = {{"subjectDN", "LABEL.SUBJECT"}, {"issuerDN", "LABEL.ISSUER"},
		{"serialNumber", "LABEL.SERIAL"}, {"responderId", "LABEL.RESPONDER"}, {"authorityId", "LABEL.AUTHORITY"},
		{"policyOID", "LABEL.POLICY"}, {"issuanceDate", "LABEL.ISSUANCE.DATE"},
		{"productiondate", "LABEL.PRODUCTION.DATE"}, {"crlNumber", "LABEL.CRL.NUMBER"}, {"itemSize", "LABEL.SIZE"},
		{"itemHash", "LABEL.HASH"}};
%>
<html:html>
<head><title><bean:message key="TITLE.INTERFACE"/></title></head>
<body>
<h1><bean:message key="TITLE.INTERFACE"/></h1>
<logic:equal name="interfaceForm" property="mode" value="welcome"><p><bean:message key="TEXT.WELCOME"/></p></logic:equal>
<logic:equal name="interfaceForm" property="mode" value="help"><p><bean:message key="TEXT.HELP"/></p></logic:equal>
<logic:equal name="interfaceForm" property="mode" value="info"><p><bean:message key="TEXT.INFO"/></p></logic:equal>
<ul><html:errors/></ul>

<%-- The page is UTF-8, but Struts reads the fields of a multipart request as ISO-8859-1. --%>
<html:form action="/interface" enctype="multipart/form-data" acceptCharset="ISO-8859-1">
<% for (String[] choice : CHOICES) { %>
	<p><bean:message key="<%= choice[1] %>"/> :
	<% for (int j = 2; j < choice.length; j++) { %>
		<label><html:radio property="<%= choice[0] %>" value="<%= choice[j] %>"/><bean:message key="<%= choice[j] %>"/></label>
	<% } %></p>
<% } %>
	<p><bean:message key="LABEL.BASE64"/><br><html:textarea property="base64" rows="12" cols="70"/></p>
	<p><bean:message key="LABEL.FILE"/> <html:file property="certFile"/></p>
	<p>
		<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.REQUEST"/></html:submit>
		<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.OTHER.REQUEST"/></html:submit>
		<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.HELP"/></html:submit>
		<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.WELCOME"/></html:submit>
		<html:submit property="certCaAction"><bean:message key="BUTTON.VIEW.INFO"/></html:submit>
	</p>
</html:form>

<logic:equal name="interfaceForm" property="mode" value="resultNull">
	<logic:equal name="interfaceForm" property="resultString" value="SIZE">
		<p><bean:message key="error.size"/> <bean:message key="MAX_ACCEPTED_SIZE"/></p>
	</logic:equal>
	<logic:notEqual name="interfaceForm" property="resultString" value="SIZE">
		<p><bean:write name="interfaceForm" property="resultString"/></p>
	</logic:notEqual>
</logic:equal>

<logic:equal name="interfaceForm" property="mode" value="result">
	<%-- resultString is HTML here: a line break, or the text of an exception --%>
	<bean:write name="interfaceForm" property="resultString" filter="false"/>
	<logic:present name="interfaceForm" property="results">
	<logic:iterate id="res" name="interfaceForm" property="results">
		<h2><bean:message key="LABEL.STATUS"/> : <bean:write name="res" property="resultInt"/></h2>
		<p><bean:write name="res" property="ot_res"/>
			<bean:write name="res" property="type_res"/> <bean:write name="res" property="service_res"/>
			<bean:write name="res" property="level_res"/></p>
		<table border="1">
			<% for (String[] detail : DETAILS) { %>
			<logic:notEmpty name="res" property="<%= detail[0] %>">
				<tr><th><bean:message key="<%= detail[1] %>"/></th><td><bean:write name="res" property="<%= detail[0] %>"/></td></tr>
			</logic:notEmpty>
			<% } %>
			<tr><th><bean:message key="LABEL.NB.ERRORS"/></th><td><bean:write name="res" property="nbErrors"/></td></tr>
			<tr><th><bean:message key="LABEL.NB.TRUE.ERRORS"/></th><td><bean:write name="res" property="nbTrueErrors"/></td></tr>
		</table>
		<table border="1">
			<tr><th><bean:message key="LABEL.ID"/></th><th><bean:message key="LABEL.ENTRY.TYPE"/></th>
				<th><bean:message key="LABEL.CONTENT"/></th><th><bean:message key="LABEL.REF"/></th></tr>
			<logic:iterate id="entry" name="res" property="errorList">
			<tr><td><bean:write name="entry" property="id"/></td><td><bean:write name="entry" property="type"/></td>
				<%-- InterfaceBean has already filtered the content and cut it with <br> --%>
				<td><bean:write name="entry" property="content" filter="false"/></td><td><bean:write name="entry" property="ref"/></td></tr>
			</logic:iterate>
		</table>
	</logic:iterate>
	</logic:present>
	<p><bean:message key="LABEL.DATE"/><bean:write name="interfaceForm" property="date"/></p>
</logic:equal>
</body>
</html:html>
