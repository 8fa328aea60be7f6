package com.tallavik.bv.interfacebv.struts.form;

/**
 * The form of the welcome page: only its certCaAction, the button that was pressed, is read.
 */
public class WelcomeForm extends InterfaceForm {

	private static final long serialVersionUID = 1L;
}
