package BV.validation;

import static BV.parsing.ValidationResultsDescription.*;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.utils.x509.InformationElement;

/**
 * Stand-in for the validation library (see README): checks one element of the chosen object type
 * (0 end-entity, 1 CA, 2 CRL, 3 signing certificate, 4 OCSP response, 5 time-stamp, 6 whichever
 * it turns out to be), adds one result per check made and returns 0 when all pass, else the id of
 * the first failed check; a PKCS#7 of several certificates or CRLs gives 279 or 280.
 */
public class Validation {

	/** Service names, by the start of their text, and the key usage that each needs. */
	private static final String[] SERVICES = {"signature", "authentification", "confidentialit"};
	private static final int[] USAGES = {KeyUsage.nonRepudiation, KeyUsage.digitalSignature, KeyUsage.keyEncipherment};
	private static final String[] USAGE_NAMES = {"nonRepudiation", "digitalSignature", "keyEncipherment"};

	public static int check(byte[] element, Vector<Integer> ot, PrisProperties prop, Vector<ValidationResults> results) {
		int type = ot.get(0).intValue();
		Object o = InformationElement.parse(InformationElement.toDer(element));
		if (o instanceof CMSSignedData) {
			List<Object> certs = InformationElement.items(o, true), crls = InformationElement.items(o, false);
			boolean certType = type == 0 || type == 1 || type == 3 || type == 6, crlType = type == 2 || type == 6;
			if (certType && certs.size() > 1) {
				add(results, 0, READ, true, "PKCS#7 de " + certs.size() + " certificats", PKCS7);
				return MULTI_CERTI;
			}
			if (crlType && crls.size() > 1) {
				add(results, 0, READ, true, "PKCS#7 de " + crls.size() + " LCR", PKCS7);
				return MULTI_CRLI;
			}
			o = certType && certs.size() == 1 ? certs.get(0) : crlType && crls.size() == 1 ? crls.get(0) : null;
		}
		return checkElement(o, type, prop, results);
	}

	/** The checks of one parsed element (see InformationElement.parse) for the object type given. */
	static int checkElement(Object o, int type, PrisProperties prop, Vector<ValidationResults> results) {
		if (type == 6 && o instanceof X509CertificateHolder)
			type = isCa((X509CertificateHolder) o) ? 1 : 0;
		else if (type == 6)
			type = o instanceof X509CRLHolder ? 2 : o instanceof OCSPResp ? 4 : 5;
		int reference = type == 4 ? RFC6960 : type == 5 ? RFC3161 : RFC5280;
		boolean readable = type == 2 ? o instanceof X509CRLHolder : type == 4 ? o instanceof OCSPResp
				: type == 5 ? o instanceof TimeStampResponse || o instanceof TimeStampToken : o instanceof X509CertificateHolder;
		String name = ObjectType.getDescription(type);
		int code = add(results, 0, READ, readable, (readable ? "" : "Illisible comme ") + name, reference);
		if (!readable)
			return code;
		Date now = new Date();
		if (type == 2) {
			Date next = ((X509CRLHolder) o).getNextUpdate();
			return add(results, code, NEXT_UPDATE, next == null || next.after(now),
					next == null ? "Pas de prochaine mise à jour" : "Prochaine mise à jour le " + InformationElement.format(next), reference);
		}
		if (type == 4) {
			int status = ((OCSPResp) o).getStatus();
			return add(results, code, OCSP_STATUS, status == OCSPResp.SUCCESSFUL, "Statut de la réponse : " + status, reference);
		}
		if (type == 5) {
			TimeStampToken token = InformationElement.token(o);
			return add(results, code, TST_TIME, token != null, token == null ? "Réponse non accordée : statut "
					+ ((TimeStampResponse) o).getStatus() : "Horodaté le " + InformationElement.format(token.getTimeStampInfo().getGenTime()), reference);
		}
		X509CertificateHolder cert = (X509CertificateHolder) o;
		code = add(results, code, VALIDITY, cert.isValidOn(now), "Du " + InformationElement.format(cert.getNotBefore())
				+ " au " + InformationElement.format(cert.getNotAfter()), reference);
		KeyUsage usage = KeyUsage.fromExtensions(cert.getExtensions());
		if (type == 0 || type == 1)
			code = add(results, code, CA, isCa(cert) == (type == 1), isCa(cert) ? "Certificat d'autorité" : "Certificat d'entité finale", reference);
		if (type == 1)
			return add(results, code, KEY_USAGE, usage != null && usage.hasUsages(KeyUsage.keyCertSign), "Usage requis : keyCertSign", reference);
		if (type == 3)
			return add(results, code, KEY_USAGE, usage != null && (usage.hasUsages(KeyUsage.digitalSignature)
					|| usage.hasUsages(KeyUsage.nonRepudiation)), "Usage requis : digitalSignature ou nonRepudiation", reference);
		String service = prop.service == null ? "" : prop.service.toLowerCase();
		for (int i = 0; i < SERVICES.length; i++)
			if (service.startsWith(SERVICES[i]))
				code = add(results, code, KEY_USAGE, usage != null && usage.hasUsages(USAGES[i]),
						"Usage requis pour le service " + prop.service + " : " + USAGE_NAMES[i], reference);
		return code;
	}

	private static boolean isCa(X509CertificateHolder cert) {
		BasicConstraints constraints = BasicConstraints.fromExtensions(cert.getExtensions());
		return constraints != null && constraints.isCA();
	}

	/** Adds the result of one check and gives the return code: the first failed check's id. */
	private static int add(Vector<ValidationResults> results, int code, int id, boolean passed, String content, int reference) {
		results.add(new ValidationResults(id, content, passed ? "Information" : "Erreur", reference));
		return code == 0 && !passed ? id : code;
	}
}
