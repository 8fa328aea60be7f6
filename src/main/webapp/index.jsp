<jsp:forward page="/welcome.do"/>
