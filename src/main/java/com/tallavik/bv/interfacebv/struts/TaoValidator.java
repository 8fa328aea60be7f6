package com.tallavik.bv.interfacebv.struts;

import org.apache.struts.validator.FieldChecks;

/**
 * Declares no checks of its own, so it behaves exactly as Struts FieldChecks.
 */
public class TaoValidator extends FieldChecks {

	static final long serialVersionUID = 7423245144995056518L;
}
