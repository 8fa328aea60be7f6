package com.tallavik.bv.interfacebv.struts.action;

import com.tallavik.bv.interfacebv.InterfaceBvConstants;

import org.apache.struts.action.Action;

/**
 * Subclasses get the button and message keys through the constants interface.
 */
public abstract class AbstractBvStrutsAction extends Action implements InterfaceBvConstants {
	/**
	 * Forward to use when everything is OK
	 */
	final public static String FORWARD_OK = "OK";
	
	/**
	 * Forward to use when interface need to be displayed
	 */
	final public static String FORWARD_INTERFACE = "INTERFACE";
	
	/**
	 * Forward to use when actions are clicked
	 */
	final public static String FORWARD_CLIC = "CLIC";
	
	
   /**
   * Forward to use for a file download
   */
   final public static String FORWARD_DOWNLOADFILE = "DOWNLOADFILE";
   
   final public static String FORWARD_RESULT = "RESULT";
   
   
   
   /**
    * Maps a form label to an object type code. Unknown labels return null, and a null ot throws.
    * The codes drive InterfaceAction's switch: 0, 1 and 3 give certificate details, 2 CRL, 4 OCSP,
    * 5 TSP, and 6 adds no details.
    */
   public static Integer getOtFromInterfaceFormValue(String ot) {
	   Integer iot = null;
	   
	   if(ot.equals("OBJECT.TYPE.X509_END_ENTITY")) {
		   iot = 0;
	   }
	   else if(ot.equals("OBJECT.TYPE.X509_CA")) {
		   iot = 1;
	   }
	   else if(ot.equals("OBJECT.TYPE.X509_CRL")) {
		   iot = 2;
	   }
	   else if(ot.equals("OBJECT.TYPE.CERTIF.SIGN")) {
		   iot = 3;
	   }
	   else if(ot.equals("OBJECT.TYPE.OCSP_TOKEN")) {
		   iot = 4;
	   }
	   else if(ot.equals("OBJECT.TYPE.AUTO_DETECT")) {
		   iot = 6;
	   }
	   else if(ot.equals("OBJECT.TYPE.TSP_TOKEN")) {
		   iot = 5;
	   }

	   return iot;
   
   }
}
