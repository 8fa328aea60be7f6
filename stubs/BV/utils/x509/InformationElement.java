package BV.utils.x509;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.Encodable;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the validation library (see README): reads an element, DER bytes or Base64 text
 * with or without PEM armour, and gives its details. Each list of details ends with the size of
 * the DER in bytes and its SHA-1 in Base64; a detail that the element does not have is null.
 */
public class InformationElement {

	/**
	 * The DER of an element: the bytes as they are when they start a SEQUENCE, else the Base64
	 * text that they hold, PEM armour dropped. Null when the text is not Base64.
	 */
	public static byte[] toDer(byte[] element) {
		if (element == null || element.length == 0 || element[0] == 0x30)
			return element;
		try {
			String text = new String(element, "US-ASCII").replaceAll("-----[^-]*-----", "");
			return Base64.getMimeDecoder().decode(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The element parsed by BouncyCastle: an OCSPResp, a TimeStampResponse, a TimeStampToken, a
	 * CMSSignedData (PKCS#7 bundle), an X509CertificateHolder or an X509CRLHolder; null when it is
	 * none of them.
	 */
	public static Object parse(byte[] der) {
		if (der == null || der.length == 0)
			return null;
		try { return new OCSPResp(der); } catch (Exception e) { }
		try { return new TimeStampResponse(der); } catch (Exception e) { }
		try { return new TimeStampToken(new CMSSignedData(der)); } catch (Exception e) { }
		try { return new CMSSignedData(der); } catch (Exception e) { }
		try { return new X509CertificateHolder(der); } catch (Exception e) { }
		try { return new X509CRLHolder(der); } catch (Exception e) { }
		return null;
	}

	/**
	 * The certificates (or CRLs) of a PKCS#7 bundle, in the order of the bundle; empty when the
	 * element is no bundle.
	 */
	public static List<Object> items(Object bundle, boolean certificates) {
		if (!(bundle instanceof CMSSignedData))
			return new ArrayList<Object>();
		CMSSignedData p7 = (CMSSignedData) bundle;
		return new ArrayList<Object>((certificates ? p7.getCertificates() : p7.getCRLs()).getMatches(null));
	}

	/** The token of a parsed time-stamp token or reply; null for a reply that was not granted. */
	public static TimeStampToken token(Object o) {
		return o instanceof TimeStampResponse ? ((TimeStampResponse) o).getTimeStampToken()
				: o instanceof TimeStampToken ? (TimeStampToken) o : null;
	}

	public static String format(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Vector<String> getInformationCertificat(byte[] element) {
		byte[] der = toDer(element);
		return certificat(parse(der), der);
	}

	public static Vector<String> getInformationCertificatFromList(byte[] element, int index) {
		Object item = item(element, index, true);
		return certificat(item, encoded(item));
	}

	public static Vector<String> getInformationCrl(byte[] element) {
		byte[] der = toDer(element);
		return crl(parse(der), der);
	}

	public static Vector<String> getInformationCrlFromList(byte[] element, int index) {
		Object item = item(element, index, false);
		return crl(item, encoded(item));
	}

	/** Responder, production date, size, hash. */
	public static Vector<String> getInformationOcsp(byte[] element) {
		byte[] der = toDer(element);
		Object o = parse(der);
		try {
			BasicOCSPResp b = (BasicOCSPResp) ((OCSPResp) o).getResponseObject();
			ResponderID r = b.getResponderId().toASN1Primitive();
			String responder = r.getName() != null ? r.getName().toString() : Hex.toHexString(r.getKeyHash());
			return details(der, responder, b.getProducedAt());
		} catch (Exception e) {
			return details(der, null, null);
		}
	}

	/** Authority, policy OID, production date, size, hash. */
	public static Vector<String> getInformationTst(byte[] element) {
		byte[] der = toDer(element);
		Object o = parse(der);
		TimeStampToken token = token(o);
		if (token == null)
			return details(der, null, null, null);
		TimeStampTokenInfo info = token.getTimeStampInfo();
		return details(der, info.getTsa() == null ? null : info.getTsa().getName(), info.getPolicy(), info.getGenTime());
	}

	/** Subject, issuer, serial number, issuance date, size, hash. */
	private static Vector<String> certificat(Object o, byte[] der) {
		if (!(o instanceof X509CertificateHolder))
			return details(der, new Object[4]);
		X509CertificateHolder c = (X509CertificateHolder) o;
		return details(der, c.getSubject(), c.getIssuer(), c.getSerialNumber(), c.getNotBefore());
	}

	/** Issuer, issuance date, CRL number, size, hash. */
	private static Vector<String> crl(Object o, byte[] der) {
		if (!(o instanceof X509CRLHolder))
			return details(der, new Object[3]);
		X509CRLHolder c = (X509CRLHolder) o;
		Extension number = c.getExtension(Extension.cRLNumber);
		return details(der, c.getIssuer(), c.getThisUpdate(),
				number == null ? null : CRLNumber.getInstance(number.getParsedValue()).getCRLNumber());
	}

	/** The index-th (zero-based) certificate or CRL of a PKCS#7 bundle; null past the last. */
	public static Object item(byte[] element, int index, boolean certificates) {
		List<Object> items = items(parse(toDer(element)), certificates);
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	private static byte[] encoded(Object item) {
		try {
			return ((Encodable) item).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	private static Vector<String> details(byte[] der, Object... fields) {
		Vector<String> v = new Vector<String>();
		for (Object field : fields)
			v.add(field == null ? null : field instanceof Date ? format((Date) field) : field.toString());
		v.add(der == null ? null : Integer.toString(der.length));
		try {
			v.add(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(der)));
		} catch (Exception e) {
			v.add(null);
		}
		return v;
	}
}
