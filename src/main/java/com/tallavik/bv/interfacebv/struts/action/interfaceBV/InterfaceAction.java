/*
 * Struts action behind the validation page. It compares the submitted button label with localized
 * messages and either resets the form to a help, welcome, info or empty view, or runs a
 * validation. For a run, the input comes from the uploaded bytes or else from the pasted text. It
 * goes to Validation.check with a PrisProperties built from type, service and level, and the
 * returned code selects a single-element or a multi-element path. Both paths fill ResultBean
 * objects through addResultsToBean and the add*InfoToBean helpers, which read string vectors from
 * InformationElement. The form carries all state back to the page (mode, result text, result list,
 * object type description, time stamp), and every return forwards to OK.
 */
package com.tallavik.bv.interfacebv.struts.action.interfaceBV;

import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.parsing.ValidationResultsDescription;
import BV.utils.x509.InformationElement;
import BV.validation.Validation;
import BV.validation.ValidationPKCS7;

import com.tallavik.bv.interfacebv.struts.action.AbstractBvStrutsAction;
import com.tallavik.bv.interfacebv.struts.form.InterfaceForm;
import com.tallavik.bv.interfacebv.struts.form.bean.InterfaceBean;
import com.tallavik.bv.interfacebv.struts.form.bean.ResultBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;
import org.apache.struts.validator.Resources;

public class InterfaceAction extends AbstractBvStrutsAction {
	
	private static Logger logger = Logger.getLogger(Validation.class);
	
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP response (or forward to another web component that will create it). Return an ActionForward instance describing where and how control should be forwarded, or null if the response has already been completed.
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * 
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Get the InterfaceForm bean and treat the selected button	
		InterfaceForm interfaceForm = (InterfaceForm)form;	
    	// The action is the localized label of the clicked button, so each branch below compares
    	// it with Resources.getMessage for the current request's locale.
    	String action = interfaceForm.getCertCaAction();
		logger.debug("**** Action :"+action);
		
		if (Resources.getMessage(request,OTHER_CERT_VALUE).equals(action)) {
			logger.debug("Action: BUTTON.VIEW.OTHER.REQUEST");
			// Another request drops both inputs so the next submit starts empty.
			interfaceForm.setX509Certificate(null);
			interfaceForm.setBase64(null); 
			interfaceForm.setMode("Pas de r\u00c3\u00a9sultat");			
		} else if (Resources.getMessage(request,VIEW_REQUEST_VALUE).equals(action) || "Ex\ufffdcuter le test".equals(action)) {
			logger.debug("Action: BUTTON.VIEW.REQUEST");
			
			// True if InterfaceForm.validate has put its size message in the result string
			boolean resBoolSize = false;
			// Mode is set to result up front, and the no-input and size paths later overwrite it
			// with resultNull.
			interfaceForm.setMode("result");
			boolean resBool = true;
			if (interfaceForm.getResultString()!= null) {
				// The size message of InterfaceForm.validate, already on the form, skips
				// validation entirely and ends with result "SIZE".
				if (interfaceForm.getResultString().startsWith("La taille")) {
					resBoolSize = true;
					resBool = false;
				}
			}
			
			if (!resBoolSize) {
				// get the entries
				byte[] element = null;
				// Uploaded bytes take precedence over pasted text. The text is cleared so only one
				// input stays on the form.
				if (interfaceForm.getX509Certificate() != null) {
					element = interfaceForm.getX509Certificate();
					interfaceForm.setBase64(null);
				}
				else if (interfaceForm.getBase64() != null) {
					// A pasted value of "0" or the empty string counts as no input, the same as a
					// null value.
					if (interfaceForm.getBase64().equals("0") || interfaceForm.getBase64().equals("")) {
						logger.info("Pas d'\u00c3\u00a9l\u00c3\u00a9ment en entr\u00c3\u00a9e!");
						resBool = false;
						interfaceForm.setBase64(null);
						interfaceForm.setMode("resultNull");
					}
					else {
						// Pasted text is passed as its bytes in the platform default charset.
						element = interfaceForm.getBase64().getBytes();	
				   }
				}
				else {
					logger.info("Pas d'\u00c3\u00a9l\u00c3\u00a9ment en entr\u00c3\u00a9e!");
					resBool = false;
					interfaceForm.setBase64(null);
					interfaceForm.setMode("resultNull");
				}
				
				if (resBool){
					logger.debug("Recup\u00c3\u00a9ration des param\u00c3\u00a9tres");
					// The result text is reset before validation, so later exception handlers can
					// overwrite it and the page otherwise shows only a line break.
					interfaceForm.setResultString("\n<br>");
					// A null level leaves -1 in the properties. A non-numeric level makes parseInt
					// throw out of execute.
					int etoiles = -1;
					if(interfaceForm.getLevel() != null)
						etoiles = Integer.parseInt(interfaceForm.getLevel());
		
					// Type and service are message keys and are resolved to localized labels
					// before being given to the validation library.
					PrisProperties prop = new PrisProperties("PC Type v2.3",Resources.getMessage(request,interfaceForm.getType()),Resources.getMessage(request,interfaceForm.getService()),etoiles);
					Vector<ValidationResults> results = new Vector<ValidationResults>();
					// If Validation.check throws, retourBV keeps 999, which is not a multi-element
					// code, so the single-element branch below still runs.
					int retourBV = 999;
					
					// Get the vector of ObjectType from Form entries
					Vector<Integer> ot = getOtVectorFromInterfaceFormValue(interfaceForm.getOt());
					// getOtVectorFromInterfaceFormValue always returns a vector. An unknown label
					// gives a null element. The label is filtered, as the page shows this text as HTML.
					if(ot.get(0) == null) { 
						logger.info("ObjectType invalide" + interfaceForm.getOt());
						interfaceForm.setResultString("Exception dans le biblioth\u00c3\u00a9que de validation - Valeur invalide pour le champ ObjectType : " + ResponseUtils.filter(interfaceForm.getOt()));
						return mapping.findForward(FORWARD_OK);
					}
					
					// Check the entry
					try {
						logger.debug("Validation.check");
						// Check fills results with one ValidationResults per finding and returns a
						// code. The multi-certificate and multi-CRL codes trigger the per-element
						// loop.
						retourBV = Validation.check(element, ot, prop, results);
						logger.info("ot : " + ot.get(0));
						String s =  ObjectType.getDescription(ot.get(0));
						interfaceForm.setObjectTypeRes(s);
						logger.info("ot : " + s);
					} catch (Throwable t) {
						logger.info("Exception dans la validation",t);
						interfaceForm.setResultString("Exception dans le biblioth\u00c3\u00a8que de validation");
					}

					// MULTI_CERTI & MULTI_CRLI
					try {
						Vector<ResultBean> rlist = new Vector<ResultBean>();
						
						// If the method has returned an multiple object error code (multi_certi or multi_crli)
						if(retourBV == ValidationResultsDescription.MULTI_CERTI || retourBV == ValidationResultsDescription.MULTI_CRLI) {
							logger.info("Validation d'un p7");
							// Create a ResultBean for each element in the multi object (cert or crl)
							int cpt = 0;
							// Each pass validates element cpt of the container into a fresh vr
							// vector. A return of -1 means the index is past the last element and
							// ends the loop.
							interfaceForm.setHasMultipleResults(true);
							int ret = 0;
							while(ret != -1) {
								logger.info("Validation de l'\u00c3\u00a9l\u00c3\u00a9ment " + Integer.toString(cpt+1));	
								ResultBean rb = new ResultBean();
								Vector<ValidationResults> vr = new Vector<ValidationResults>();
								
								// check the multi object list
								if(retourBV == ValidationResultsDescription.MULTI_CERTI) {
									ret = ValidationPKCS7.verifCerti(cpt, element, ot, prop, vr);
									if(ret != -1) {
										addCertListInfoToBean(rb, element, cpt);
									}
								} else {
									ret = ValidationPKCS7.verifCrli(cpt, element, ot, prop, vr);
									if(ret != -1) {
										addCRLListInfoToBean(rb, element, cpt);
									}
								}
								
								rb.setResultInt(ValidationResultsDescription.getStatusError(ret, prop.category));
								// Recuperation de la description de l'ObjectType
								interfaceForm.setObjectTypeRes(ObjectType.getDescription(ot.get(0)));
								
								addResultsToBean(rb, vr, request, interfaceForm);
								
								// The first bean is kept even when index 0 returns -1, so the list
								// is never empty. With two certificates: cpt 0 and 1 are added,
								// cpt 2 returns -1 and is dropped, giving two beans.
								if((cpt == 0 || ret != -1)) rlist.add(rb);
								cpt++;
							}	
						} 
						
						// If the method did'nt return an multiple object error code (simple returned object)
						else {
							logger.info("Validation d'un \u00c3\u00a9l\u00c3\u00a9ment simple");
				        	// The result is false
				        	interfaceForm.setHasMultipleResults(false);
				        	
				        	// Creation bean
				        	ResultBean rb = new ResultBean();
							// The bean is added before it is filled, so a later exception still
							// leaves it in the list that is set on the form.
							rlist.add(rb);
				        	if(results == null) interfaceForm.setResultString(" ");
							
							// Recuperation de l'état du résultat
							rb.setResultInt(ValidationResultsDescription.getStatusError(retourBV, prop.category));
							
							// Recuperation de la description de l'ObjectType
							interfaceForm.setObjectTypeRes(ObjectType.getDescription(ot.get(0)));
							
							addResultsToBean(rb, results, request, interfaceForm);	
							

							// ot.get(0) was checked non-null earlier, so unboxing is safe here.
							// Codes 0, 1 and 3 share the certificate reader, and 6 (auto detect)
							// matches no case and adds no element details.
							switch(ot.get(0)){
							  case 0 : 
							  case 1 :
							  case 3 :
								  addCertInfoToBean(rb, element);
								  break;
							  case 5 :
								  addTspInfoToBean(rb, element);
								  break;
							  case 2 :
								  addCRLInfoToBean(rb, element);
								  break;
							  case 4 :
								  addOcspInfoToBean(rb, element);
								  break;
							} 

						}
				        // add the list to the Form
						interfaceForm.setResults(rlist);
					} catch (Throwable t) {
						logger.info("Exception dans le traitement des r\u00c3\u00a9sultats",t);
						interfaceForm.setResultString("Exception dans le traitement des r\u00c3\u00a9sultats" + t.toString());
					}
					
					Locale locale = Locale.getDefault();
					Date actuelle = new Date();
					
					// date du jour au format sortable (yyyy-MM-dd)
					DateFormat dateFormat =
					new SimpleDateFormat("yyyy-MM-dd");
					String dat = dateFormat.format(actuelle);
					logger.info("Date " + dat);
					// Produces a space, the sortable date, the localized hour link text, then
					// unpadded hours, minutes and seconds, e.g. 9h 5m 3s.
					interfaceForm.setDate(" " + dat + " " + Resources.getMessage(request,TIME_HOUR_LINK) + " "+ actuelle.getHours() + "h " + actuelle.getMinutes() + "m " + actuelle.getSeconds() + "s");
				}
				else {
					// Reached when no usable input was found. The result text shows the no-result
					// message and the mode becomes resultNull.
					logger.debug("resBool: "+resBool);
					if(resBoolSize)
						interfaceForm.setResultString("SIZE");
					else
						interfaceForm.setResultString("Pas de r\u00c3\u00a9sultat");
					interfaceForm.setMode("resultNull");	
				}
			} else {
				// Reached when the size message was on the form. The result text becomes SIZE,
				// which replaces that message.
				logger.debug("resBoolSize: "+resBoolSize);
				if(resBoolSize)
					interfaceForm.setResultString("SIZE");
				else
					interfaceForm.setResultString("Pas de r\u00c3\u00a9sultat");
				interfaceForm.setMode("resultNull");
			}
			logger.debug("Fin Action: BUTTON.VIEW.REQUEST");
		} else if (Resources.getMessage(request,VIEW_HELP_VALUE).equals(action)) {
			// The help, welcome and info branches differ only in mode. Each clears the action,
			// both inputs and the result text.
			interfaceForm.setMode("help");
			interfaceForm.setCertCaAction("");
			interfaceForm.setX509Certificate(null);
			interfaceForm.setBase64(null); 
			interfaceForm.setResultString("");
		} else if (Resources.getMessage(request,VIEW_WELCOME_VALUE).equals(action)) {
			interfaceForm.setMode("welcome");
			interfaceForm.setCertCaAction("");
			interfaceForm.setX509Certificate(null);
			interfaceForm.setBase64(null); 
			interfaceForm.setResultString("");
		} else if (Resources.getMessage(request,VIEW_INFO_VALUE).equals(action)) {
			interfaceForm.setMode("info");
			interfaceForm.setCertCaAction("");
			interfaceForm.setX509Certificate(null);
			interfaceForm.setBase64(null); 
			interfaceForm.setResultString("");
		} else { 
			// A null action, as on first display, clears result and mode. Any other unmatched
			// label is reported in the result text.
			if(action == null){
				interfaceForm.setResultString(null);
				interfaceForm.setMode(null);
			}
			else{
				 interfaceForm.setResultString("Action invalide : " + action);
				 interfaceForm.setMode("resultNull");
			}
			 
		}	
			
		return mapping.findForward(FORWARD_OK);
	}
	
	
	/**
	 * Wraps the single mapped code in the vector that Validation.check expects. An unrecognised
	 * label yields a one-element vector holding null.
	 */
	private Vector<Integer> getOtVectorFromInterfaceFormValue(String ot) {
		
		Vector<Integer> vot = new Vector<Integer>();
		   
		vot.add(getOtFromInterfaceFormValue(ot));

		return vot;
	}
	
	/**
	 * TSP token details are read by index 0 to 4. Each null gets a readable placeholder instead of
	 * an empty field.
	 */
	private void addTspInfoToBean(ResultBean rb, byte[] element) {
		Vector<String> v = InformationElement.getInformationTst(element) ;
		rb.setAuthorityId(v.get(0) == null ? "Pas d'information d'autorit\u00c3\u00a9" : v.get(0));
		rb.setPolicyOID(v.get(1) == null ? "Pas d'information de politique" : v.get(1));
		rb.setProductiondate(v.get(2) == null ? "Pas d'information de date" : v.get(2));
		rb.setItemSize(v.get(3) == null ? "Pas d'information de taille" : v.get(3));
		rb.setItemHash(v.get(4) == null ? "Pas d'information de hash" : v.get(4));
	}
	
	/**
	 * Unlike the TSP case, null OCSP fields are passed to the bean unchanged.
	 */
	private void addOcspInfoToBean(ResultBean rb, byte[] element) {
		Vector<String> v = InformationElement.getInformationOcsp(element) ; 
		rb.setResponderId(v.get(0));
		rb.setProductiondate(v.get(1));
		rb.setItemSize(v.get(2));
		rb.setItemHash(v.get(3));
	}
	
	private void addCRLInfoToBean(ResultBean rb, byte[] element) {
		Vector<String> v = InformationElement.getInformationCrl(element) ; 
		addCRLVectorInfoToBean(rb, v);		
	}
	
	/**
	 * Shared by the single CRL and list CRL paths: issuer, issuance date, CRL number, size and
	 * hash, by index.
	 */
	private void addCRLVectorInfoToBean(ResultBean rb, Vector<String> v) {
		rb.setIssuerDN(v.get(0));
		rb.setIssuanceDate(v.get(1));	
		rb.setCrlNumber(v.get(2));
		rb.setItemSize(v.get(3));
		rb.setItemHash(v.get(4));		
	}
	
	private void addCertInfoToBean(ResultBean rb, byte[] element) {
		Vector<String> v = InformationElement.getInformationCertificat(element) ; 
		addCertVectorInfoToBean(rb, v);
	}
	
	private void addCRLListInfoToBean(ResultBean rb, byte[] element, int cpt) {
		Vector<String> v = InformationElement.getInformationCrlFromList(element, cpt);
		addCRLVectorInfoToBean(rb, v);
	}
	
	private void addCertListInfoToBean(ResultBean rb, byte[] element, int cpt) {
		Vector<String> v = InformationElement.getInformationCertificatFromList(element, cpt);
		addCertVectorInfoToBean(rb, v);
	}
	
	/**
	 * Shared by the single certificate and list certificate paths: subject, issuer, serial,
	 * issuance date, size and hash, by index.
	 */
	private void addCertVectorInfoToBean(ResultBean rb, Vector<String> v) {
		rb.setSubjectDN(v.get(0));
		rb.setIssuerDN(v.get(1));
		rb.setSerialNumber(v.get(2));
		rb.setIssuanceDate(v.get(3));
		rb.setItemSize(v.get(4));
		rb.setItemHash(v.get(5));
	}

	
	/**
	 * NbErrors counts every ValidationResults entry, while NbTrueErrors is a running count that
	 * each InterfaceBean.setFrom receives and returns. The two can therefore differ.
	 */
	private void addResultsToBean(ResultBean rb, Vector<ValidationResults> results, HttpServletRequest request, InterfaceForm form) {
		// Ajout du nombre d'erreurs
		rb.setNbErrors(Integer.toString(results.size()));
		
		// Ajout de l'ObjectType 'res' de base
		rb.setOt_res(form.getObjectTypeRes());
		
		// Ajout de l'autre infos liées aux paramètres soumis au BV
		rb.setType_res(Resources.getMessage(request,form.getType()));
		rb.setService_res(Resources.getMessage(request,form.getService()));
		// Level, type and service are resolved as message keys, and the object type text comes
		// from the form, so callers must set ObjectTypeRes first.
		rb.setLevel_res(Resources.getMessage(request,form.getLevel()));

		// List of ResultsInterface
		ArrayList<InterfaceBean> list = new ArrayList<InterfaceBean>();
		
		// Add the ResultsInterface to the list
		int tmpNbErr = 0;
		for (int i = 0; i < results.size(); i++){ 
			InterfaceBean bean = new InterfaceBean();
			tmpNbErr = bean.setFrom(results.elementAt(i), tmpNbErr);
			list.add(bean);
		}
		
		rb.setErrorList(list);
		rb.setNbTrueErrors(Integer.toString(tmpNbErr));
	}
}
