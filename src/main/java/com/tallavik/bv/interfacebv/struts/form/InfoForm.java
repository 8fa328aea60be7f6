package com.tallavik.bv.interfacebv.struts.form;

/**
 * The form of the info page: only its certCaAction, the button that was pressed, is read.
 */
public class InfoForm extends InterfaceForm {

	private static final long serialVersionUID = 1L;
}
