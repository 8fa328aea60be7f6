package com.tallavik.bv.interfacebv.struts.action.help;

import com.tallavik.bv.interfacebv.struts.action.AbstractBvStrutsAction;
import com.tallavik.bv.interfacebv.struts.form.HelpForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.Resources;

public class HelpAction extends AbstractBvStrutsAction {
	
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it). Return an ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Get the HelpForm bean and treat the selected button
		HelpForm helpForm = (HelpForm)form;
		String action = helpForm.getCertCaAction();
		
		// Only the localized VIEW_HELP label leads to INTERFACE. Any other label, or a null
		// action, leads to OK.
		if (Resources.getMessage(request,VIEW_HELP_VALUE).equals(action)) {
			return mapping.findForward(FORWARD_INTERFACE);
		} 
		return mapping.findForward(FORWARD_OK);
	}
	
	
	

}
