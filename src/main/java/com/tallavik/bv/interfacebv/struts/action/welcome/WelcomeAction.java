/*
 * Picks the page shown after the welcome form is submitted: a matching action text goes to
 * FORWARD_INTERFACE, and any other value, including none, goes to FORWARD_OK.
 */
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

		WelcomeForm welcomeForm = (WelcomeForm) form;
		String action = welcomeForm.getCertCaAction();
		// The expected text is the VIEW_WELCOME_VALUE message from the request's message
		// resources, so the match follows the bundle for the current locale.
		if(Resources.getMessage(request, VIEW_WELCOME_VALUE).equals(action))
			return mapping.findForward(FORWARD_INTERFACE);
		return mapping.findForward(FORWARD_OK);
	}

}
