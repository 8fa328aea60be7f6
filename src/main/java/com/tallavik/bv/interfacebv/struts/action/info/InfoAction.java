package com.tallavik.bv.interfacebv.struts.action.info;

import com.tallavik.bv.interfacebv.struts.action.AbstractBvStrutsAction;
import com.tallavik.bv.interfacebv.struts.form.InfoForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.Resources;

public class InfoAction extends AbstractBvStrutsAction{
	
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response
	 * (or forward to another web component that will create it). Return an ActionForward instance
	 * describing where and how control should be forwarded, or null if the response has
	 * already been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request
	 * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Get the InfoForm bean and treat the selected button
		InfoForm infoForm = (InfoForm)form;
		String action = infoForm.getCertCaAction();
		
		// Only the localized VIEW_INFO label leads to INTERFACE. Everything else, including null,
		// leads to OK.
		if (Resources.getMessage(request,VIEW_INFO_VALUE).equals(action)) {
			return mapping.findForward(FORWARD_INTERFACE);
		} 
		return mapping.findForward(FORWARD_OK);
	}

}
