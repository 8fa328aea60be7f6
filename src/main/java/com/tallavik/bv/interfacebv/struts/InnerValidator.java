/*
 * Struts FieldChecks subclass that adds only a serial version UID.
 */
package com.tallavik.bv.interfacebv.struts;

import org.apache.struts.validator.FieldChecks;

public class InnerValidator extends FieldChecks {

	private static final long serialVersionUID = 1L;

}
