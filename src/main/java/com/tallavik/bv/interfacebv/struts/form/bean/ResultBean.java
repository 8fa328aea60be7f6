/*
 * Carries one validation outcome to the results page: an outcome string, a list of InterfaceBean
 * rows and two error counts. It also holds a per-page size, the echoed ot, type, service and
 * level, and descriptive fields such as subject and issuer DN, serial number, responder and
 * authority ids, policy OID, dates, CRL number, item size and hash. Nothing is computed here; each
 * getter returns what its setter stored. InterfaceForm holds a Vector of these beans.
 */
package com.tallavik.bv.interfacebv.struts.form.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultBean implements Serializable{
	private static final long serialVersionUID = 7354734671776536915L;
	private String resultInt;
	/**
	 * Null until setErrorList is called; the getter returns the stored list itself, so a change
	 * made through it is seen by every holder of this bean.
	 */
	private ArrayList<InterfaceBean> errorList;
	/**
	 * Both counts are stored as strings, so any arithmetic on them happens outside this bean.
	 */
	private String nbErrors;
	private String nbTrueErrors;
	/**
	 * Stays 0 unless setAuditLogPerPage is called.
	 */
	private int auditLogPerPage = 0;
	/**
	 * The _res fields are separate from InterfaceForm's ot, type, service and level; setting one
	 * does not change the other.
	 */
	private String ot_res;
	private String type_res;
	private String service_res;
	private String level_res;
	private String subjectDN;
	private String issuerDN;
	private String serialNumber;
	private String responderId;
	private String authorityId;
	private String policyOID;
	private String issuanceDate;
	private String productiondate;
	private String crlNumber;
	private String itemSize;
	private String itemHash;



	public String getResultInt() {
		return this.resultInt;
	}

	public void setResultInt(String resultInt) {
		this.resultInt = resultInt;
	}

	public ArrayList<InterfaceBean> getErrorList() {
		return this.errorList;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
	 * through getErrorList.
	 */
	public void setErrorList(ArrayList<InterfaceBean> list) {
		this.errorList = list;
	}

	public String getNbErrors() {
		return nbErrors;
	}

	public void setNbErrors(String nbErrors) {
		this.nbErrors = nbErrors;
	}

	public String getNbTrueErrors() {
		return nbTrueErrors;
	}

	public void setNbTrueErrors(String nbTrueErrors) {
		this.nbTrueErrors = nbTrueErrors;
	}
	
	public int getAuditLogPerPage() {
		return auditLogPerPage;
	}

	public void setAuditLogPerPage(int auditLogPerPage) {
		this.auditLogPerPage = auditLogPerPage;
	}
	
	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getResponderId() {
		return responderId;
	}

	public void setResponderId(String responderId) {
		this.responderId = responderId;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getPolicyOID() {
		return policyOID;
	}

	public void setPolicyOID(String policyOID) {
		this.policyOID = policyOID;
	}

	public String getIssuanceDate() {
		return issuanceDate;
	}

	public void setIssuanceDate(String issuanceDate) {
		this.issuanceDate = issuanceDate;
	}

	public String getProductiondate() {
		return productiondate;
	}

	public void setProductiondate(String productiondate) {
		this.productiondate = productiondate;
	}

	public String getCrlNumber() {
		return crlNumber;
	}

	public void setCrlNumber(String crlNumber) {
		this.crlNumber = crlNumber;
	}
	
	public String getItemSize() {
		return itemSize;
	}

	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}

	public String getItemHash() {
		return itemHash;
	}

	public void setItemHash(String itemHash) {
		this.itemHash = itemHash;
	}

	public String getOt_res() {
		return ot_res;
	}

	public void setOt_res(String ot_res) {
		this.ot_res = ot_res;
	}	

	public String getType_res() {
		return type_res;
	}

	public void setType_res(String type_res) {
		this.type_res = type_res;
	}

	public String getService_res() {
		return service_res;
	}

	public void setService_res(String service_res) {
		this.service_res = service_res;
	}

	public String getLevel_res() {
		return level_res;
	}

	public void setLevel_res(String level_res) {
		this.level_res = level_res;
	}
}
