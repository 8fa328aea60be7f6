package com.tallavik.bv.interfacebv.struts.action.welcome;

import com.tallavik.bv.interfacebv.struts.action.AbstractBvStrutsAction;
import com.tallavik.bv.interfacebv.struts.form.WelcomeForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.Resources;

public class WelcomeAction extends AbstractBvStrutsAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
								HttpServletRequest request, HttpServletResponse response) throws Exception {

		if(form!=null && !(form instanceof WelcomeForm)
		){
		}
		
		WelcomeForm infoForm = (WelcomeForm) form;
		String action = infoForm.getCertCaAction();
		// The label is looked up through the request's message resources, so the match follows the
		// request's locale. Any other action, including null, falls through to "OK".
		if(Resources.getMessage(request, "BUTTON.VIEW.WELCOME").equals(action))
			return mapping.findForward("INTERFACE");
		return mapping.findForward("OK");
	}

}
