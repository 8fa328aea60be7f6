/*
 * Holds the input and output of the certificate validation page: a certificate arrives either as
 * uploaded bytes through setCertFile or as Base64 text, along with the ot, type, service and level
 * choices, and results come back through results, resultString and the display fields.
 * setX509Certificate and base64 share state, because storing bytes always clears the Base64 text.
 * validate checks only when some certificate input is present: it adds required-field errors and
 * drops input larger than a configured size. reset is final and empty, so this form clears none of
 * its fields before Struts repopulates it.
 */
package com.tallavik.bv.interfacebv.struts.form;

import com.tallavik.bv.interfacebv.InterfaceBvConstants;
import com.tallavik.bv.interfacebv.struts.action.AbstractBvStrutsAction;
import com.tallavik.bv.interfacebv.struts.form.bean.ResultBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.ImageButtonBean;
import org.apache.struts.validator.Resources;
import org.apache.struts.validator.ValidatorForm;

public class InterfaceForm extends ValidatorForm
implements InterfaceBvConstants {

	private static final long serialVersionUID = -2106928168646033136L;
	private String id;
	private String label;
	private byte[] x509Certificate;
	private Object certFile;
	private String certCaAction;
	private String ot;
	private String objectTypeRes;
	private String type;
	private String service;
	private String level;
	/**
	 * Callers fill this with one ResultBean per validated item; hasMultipleResults is a separate
	 * flag and is not derived from this vector.
	 */
	private Vector<ResultBean> results;

	private ImageButtonBean vcFilterImage = new ImageButtonBean();
	private String base64;
	private String url;
	private String lien;
	private String help;
	private String mode;
	private boolean hasMultipleResults;

	public Vector<ResultBean> getResults() {
		return results;
	}

	public void setResults(Vector<ResultBean> results) {
		this.results = results;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getHelp() {
		return help;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	private String resultString;
	private String date;


	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public void setBase64(String base64) {
		this.base64 = base64;
	}

	public String getBase64() {
		return base64;
	}

	public void setLien(String lien) {
		this.lien = lien;
	}

	public String getLien() {
		return lien;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getOt() {
		return ot;
	}

	public void setOt(String ot) {
		this.ot = ot;
	}

	public void setObjectTypeRes(String objectTypeRes) {
		this.objectTypeRes = objectTypeRes;
	}

	public String getObjectTypeRes() {
		return objectTypeRes;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResultString() {
		return resultString;
	}
	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getX509Certificate() {
		return x509Certificate;
	}

	/**
	 * Storing bytes clears base64, so after an upload only the uploaded certificate remains and
	 * any earlier pasted text is dropped.
	 */
	public void setX509Certificate(byte[] certificate) {
		base64 = null;
		x509Certificate = certificate;
	}

	/**
	 * Any argument that is not a FormFile throws ClassCastException at this cast.
	 */
	public void setCertFile(Object certFile) {
		setCertFile((FormFile) certFile);
	}

	public void setCertFile(FormFile certFile) {

		// An empty upload (size 0) returns at once and leaves any earlier certificate, Base64 text
		// and certFile in place.
		if (certFile.getFileSize() < 1)
			return;
		// Both inputs are cleared first, so if reading the data fails no earlier certificate is left
		// to validate. certFile is still set below.
		try {
			setX509Certificate(null);
			setX509Certificate(certFile.getFileData());
		} catch (FileNotFoundException e) {
			// nothing ...
		} catch (IOException e) {
		}

		this.certFile = certFile;
	}

	public void setCertCaAction(String action) {
		certCaAction = action;
	}
	public String getCertCaAction() {
		return certCaAction;
	}

	public Object getCertFile() {
		return certFile;
	}

	public ImageButtonBean getVcFilterImage() {
		return vcFilterImage;
	}

	public void setVcFilterImage(ImageButtonBean vcFilterImage) {
		this.vcFilterImage = vcFilterImage;
	}

	/**
	 * id and label start empty, lien and help start as "info" and "help", results is left null and
	 * hasMultipleResults starts false.
	 */
	public InterfaceForm() {
		id = "";
		label = "";
		x509Certificate = null;
		certFile = null;
		certCaAction = null;
		resultString = null;
		ot = null;
		type = null;
		service = null;
		level = null;
		base64 = null;
		url = null;
		lien="info";
		help="help";
		mode = null;
		date = null;

	}

	/**
	 * innerReset does nothing and the three inner validate methods return null; all checking is
	 * done in validate.
	 */
	public void innerReset(ActionMapping mapping,
			HttpServletRequest request) {
		
	}

	public ActionErrors innerValidateNotConfirm(ActionMapping mapping,HttpServletRequest request) {
		return null;
	}
	public ActionErrors innerValidate(ActionMapping mapping,HttpServletRequest request) {
		return null;
	}
	public ActionErrors innerValidateDelete(ActionMapping mapping,HttpServletRequest request) {
		return null;
	}

	public ActionErrors validate(ActionMapping mapping,	HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();
		// Input counts as present if bytes exist or base64 is not null, not empty and not "0"; for
		// example base64 "0" with no bytes skips every check and returns an empty ActionErrors.
		if (x509Certificate != null||(base64 != null&&!base64.equals("")&&!base64.equals("0"))) {

			if (ot == null)
				errors.add("ot", new ActionMessage(ERROR_OT_REQUIRED,
						Resources.getMessage(request, ERROR_OT_REQUIRED)));
			else if (Integer.valueOf(0).equals(AbstractBvStrutsAction.getOtFromInterfaceFormValue(ot))){
				if (type == null)
					errors.add("type", new ActionMessage(ERROR_TYPE_REQUIRED,
							Resources.getMessage(request, ERROR_TYPE_REQUIRED)));
				if (service == null)
					errors.add("service", new ActionMessage(ERROR_SERVICE_REQUIRED,
							Resources.getMessage(request, ERROR_SERVICE_REQUIRED)));
				if (level == null)
					errors.add("level", new ActionMessage(ERROR_LEVEL_REQUIRED,
							Resources.getMessage(request, ERROR_LEVEL_REQUIRED)));
			}
			
			String max_length_string = Resources.getMessage(request, MAX_ACCEPTED_SIZE);
			int max_length = Integer.MAX_VALUE;
			// A missing or non-numeric MAX_ACCEPTED_SIZE message leaves the limit at
			// Integer.MAX_VALUE, which no length can exceed.
			try{max_length = Integer.parseInt(max_length_string);}catch (Exception e) {}
			// Base64 is measured in characters and the certificate in bytes, against the same
			// limit; with a limit of 1000, 1200 Base64 characters exceed it.
			if((base64 != null && base64.length()>max_length) || (x509Certificate != null && x509Certificate.length>max_length)){
				// Oversized input adds no ActionError. It sets a size-limit message in
				// resultString and discards both inputs, so validate can return empty errors while
				// the form holds no certificate.
				resultString = "La taille de l'Ã©lÃ©ment dÃ©passe la taille limite "+max_length;
				setX509Certificate(null);
				base64 = null;
			}
		}

		return errors;
	}

	/**
	 * Final and empty, so subclasses cannot add reset behaviour, and values from earlier
	 * submissions stay until they are overwritten.
	 */
	public final void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	public boolean isHasMultipleResults() {
		return hasMultipleResults;
	}

	public void setHasMultipleResults(boolean hasMultipleResults) {
		this.hasMultipleResults = hasMultipleResults;
	}
}
