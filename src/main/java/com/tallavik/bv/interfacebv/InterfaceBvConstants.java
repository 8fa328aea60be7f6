package com.tallavik.bv.interfacebv;

/**
 * Every BUTTON.* value is a message key, not a label. The actions compare
 * Resources.getMessage(request, key) with the submitted button text, so the localized text for the
 * request's locale is what has to match.
 */
public interface InterfaceBvConstants {

	/**
     * Constant for the localized string <b>BUTTON.VIEW.CERT</b>, the View Cert button
     */
	public static final String VIEW_CERT_VALUE = "BUTTON.VIEW.CERT";
	
	/**
     * Constant for the localized string <b>BUTTON.VIEW.OTHER.REQUEST</b>, the Other Request button
     */
	public static final String OTHER_CERT_VALUE = "BUTTON.VIEW.OTHER.REQUEST";
	
	/**
	 * Constant for the localized string <b>BUTTON.VIEW.INTERFACE</b>, the Interface button
	 */
	public static final String OTHER_INTERFACE_VALUE = "BUTTON.VIEW.INTERFACE";
	
	/**
	* Constant for the localized string <b>BUTTON.VIEW.HELP</b>, the view help button
	*/
   public static final String VIEW_HELP_VALUE = "BUTTON.VIEW.HELP";

	/**
	* Constant for the localized string <b>BUTTON.VIEW.INFO</b>, the view info button
	*/
	public static final String VIEW_INFO_VALUE = "BUTTON.VIEW.INFO";
	
	/**
	 * Constant for the localized string <b>BUTTON.VIEW.WELCOME</b>, the view welcome button
	 */
	public static final String VIEW_WELCOME_VALUE = "BUTTON.VIEW.WELCOME";
	
	/**
	 * These three keys are also resolved through the message resources before being compared, just
	 * like the documented ones above.
	 */
	public static final String VIEW_REQUEST_VALUE = "BUTTON.VIEW.REQUEST";
	public static final String REMOVE_CERT_VALUE= "BUTTON.REMOVE.CERT";
	public static final String VIEW_RESULTS_VALUE = "BUTTON.VIEW.RESULTS";
	
    // Constants used for the interface page
	public static final String ERROR_OT_REQUIRED = "error.ot.required";
	/**
	 * Message keys for the interface page, one for each required field.
	 */
	public static final String ERROR_TYPE_REQUIRED = "error.type.required";
	public static final String ERROR_SERVICE_REQUIRED = "error.service.required";
	public static final String ERROR_LEVEL_REQUIRED = "error.level.required";
	
	/**
	 * The message for this key is placed between the date and the time in the result timestamp
	 * built by InterfaceAction.
	 */
	public static final String TIME_HOUR_LINK = "TIME.HOUR.LINK";
	
	public static final String MAX_ACCEPTED_SIZE = "MAX_ACCEPTED_SIZE";
}
