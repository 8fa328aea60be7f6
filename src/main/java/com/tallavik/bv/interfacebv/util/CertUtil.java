/*
 * Parses X.509 certificates given as raw DER bytes or Base64 text and derives strings from them: a
 * re-encoded Base64 form, the subject DN and CN, a Base64 SHA-1 hash and the Base64 public key.
 * Most parsing goes through getCertFromB64 and getCertFromBytes, which register the BouncyCastle
 * provider and ask for the "BC" factory; most callers turn any failure into null instead of an
 * exception. verifierCertificat checks one certificate against a CA certificate, and
 * verifyKeyUsage checks KeyUsage bits against the index constants declared at the top. The DN and
 * CN helpers write into BouncyCastle's static RFC2253Symbols map, which is shared by every caller
 * in the JVM.
 */
package com.tallavik.bv.interfacebv.util;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertUtil {
	/**
	 * Indices into the boolean array from X509Certificate.getKeyUsage, in KeyUsage bit order,
	 * passed to verifyKeyUsage through authKeyUsages.
	 */
	public static final int DIGITAL_SIGNATURE = 0;
	public static final int NON_REPUDIATION = 1;
	public static final int KEY_ENCIPHERMENT = 2;
	public static final int DATA_ENCIPHERMENT = 3;
	public static final int KEY_AGREEMENT = 4;
	public static final int KEY_CERTSIGN = 5;
	public static final int CRL_SIGN = 6;
	public static final int ENCIPHER_ONLY = 7;
	public static final int DECIPHER_ONLY = 8;
	
	
	/**
	 * Decodes the Base64 text, parses it and re-encodes the DER bytes as one unbroken Base64 line;
	 * returns null whenever decoding or parsing fails, since every exception is caught here.
	 */
	public static String parseCertB64Value(String b64Data)
	{
		try {
			Certificate cert = getCertFromB64(b64Data);
			return Base64.encodeBytes(cert.getEncoded(), Base64.DONT_BREAK_LINES);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same output as parseCertB64Value but from raw bytes; null on any parse failure.
	 */
	public static String parseCert(byte[] certData)
	{
		try {
			Certificate cert = getCertFromBytes(certData);
			if(cert == null)
				return null;
			return Base64.encodeBytes(cert.getEncoded(), Base64.DONT_BREAK_LINES);
		} catch (CertificateException e) {
			return null;
		}
	}
	
	
	/**
	 * Subject DN of a DER certificate as formatted by getDN(Principal), or null when the bytes do
	 * not parse.
	 */
	public static String getDN(byte[] data)
	{
		try
		{
			X509Certificate cert = getCertFromBytes(data);
			if(cert == null)
				return null;
			
			return getDN(cert);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Splits the RFC 2253 form on commas and returns the text after "CN=" in the first token
	 * holding it; "CN=Test Server,O=Example" yields "Test Server", and a DN with no CN yields
	 * null. Adds a CN entry to the shared static symbol map before formatting.
	 */
	public static String getCN(String DN)
	{
		X509Principal x509Principal = new X509Principal(DN);
		X509Name.RFC2253Symbols.put(X509Name.CN, "CN");
		String name = x509Principal.toString(false, X509Name.RFC2253Symbols);
		StringTokenizer st = new StringTokenizer(name, ",");
		while(st.hasMoreTokens())
		{
			String s = st.nextToken();
			if(s.indexOf("CN=")>=0)
				return s.substring(s.indexOf("CN=")+"CN=".length());
		}
		return null;
	}
	
	
	/**
	 * Reparses the principal's name and prints it RFC 2253 style without reversing order, after
	 * mapping emailAddress, serialNumber for SN, SN for surname and GN for given name in the
	 * shared symbol table, so those attributes appear under these labels.
	 */
	public static String getDN(Principal originalDN)
	{
		String value = originalDN.getName();
		X509Principal x509Principal = new X509Principal(value);
		X509Name.RFC2253Symbols.put(X509Name.EmailAddress, "emailAddress");
		X509Name.RFC2253Symbols.put(X509Name.SN, "serialNumber");
		X509Name.RFC2253Symbols.put(X509Name.SURNAME, "SN");
		X509Name.RFC2253Symbols.put(X509Name.GIVENNAME, "GN");
		
		return x509Principal.toString(false, X509Name.RFC2253Symbols);
	}
	
	public static String getDN(X509Certificate cert)
	{
		return getDN(cert.getSubjectDN());
	}
	
	public static String getDN(String b64Data)
	{
		try
		{
			X509Certificate cert = getCertFromB64(b64Data);
			if(cert == null)
				return null;
			
			return getDN(cert);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	

	/**
	 * SHA-1 digest of the data, Base64 encoded; a 20-byte digest gives 28 characters. Null if the
	 * algorithm cannot be obtained.
	 */
	public static String getBase64Hash(byte[] data)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("sha1");
			md.update(data);
			byte[] hash = md.digest();
			md.reset();
			return Base64.encodeBytes(hash);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null on bad Base64 or an unparsable certificate.
	 */
	public static X509Certificate getCertFromB64(String b64Data)
	{
		try {
			byte[] certData = Base64.decode(b64Data);
			return getCertFromBytes(certData);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static X509Certificate getCertFromBytes(byte[] certData)
	{
		// addProvider leaves an already installed provider in place, so repeated calls do not add
		// duplicates.
		Security.addProvider(new BouncyCastleProvider());
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
			Certificate cert = factory.generateCertificate(new ByteArrayInputStream(certData));
			// Guards the cast, so a factory result that is not an X509Certificate is reported as
			// null like a parse failure.
			if(!(cert instanceof X509Certificate))
				return null;
			return (X509Certificate)cert;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the encoded public key in Base64, or an empty string rather than null when parsing
	 * fails.
	 */
	public static String getPubKey(byte[] x509c)
	{
		Security.addProvider(new BouncyCastleProvider());

		X509Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			ByteArrayInputStream baIS = new ByteArrayInputStream(x509c);
			cert = (X509Certificate) cf.generateCertificate(baIS);
		} catch (CertificateException e) {} //NOP
		catch (NoSuchProviderException e) {} //NOP
		
		if(cert!=null)
			return Base64.encodeBytes(cert.getPublicKey().getEncoded());
		else
			return "";
	}
	
	/**
	 * Verifier un certificat par une CA
	 * @param x509c le certificat X509 encode en Base64
	 * @param x509ca le CA encode en Base64
	 */
	public static boolean verifierCertificat(String x509c, String x509ca)
	{
		// Decodes both Base64 arguments and delegates to the byte-array overload.
		return verifierCertificat(Base64.decode(x509c), Base64.decode(x509ca));
	}
	
	
	/**
	 * Verifier un certificat par une CA
	 * @param x509c le certificat X509
	 * @param x509ca le CA
	 */
	public static boolean verifierCertificat(byte[] x509c, byte[] x509ca)
	{		
		Security.addProvider(new BouncyCastleProvider());

		X509Certificate cert = null;
		X509Certificate certCA = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			ByteArrayInputStream baIS = new ByteArrayInputStream(x509c);
			cert = (X509Certificate) cf.generateCertificate(baIS);

			baIS = new ByteArrayInputStream(x509ca);
			certCA = (X509Certificate) cf.generateCertificate(baIS);
		} catch (CertificateException e) {} //NOP
		catch (NoSuchProviderException e) {} //NOP
		
		// Either certificate failing to parse makes the check fail.
		if(cert == null || certCA == null)
			return false;
		
		// getBasicConstraints returns -1 when the issuer is not marked as a CA, so such an issuer
		// is refused before any signature work.
		if(certCA.getBasicConstraints() < 0)
			return false;
		
		// Both certificates must be valid at the current time, then the certificate's signature
		// must verify with the CA public key through BC; any failure along the way returns false.
		try {
			certCA.checkValidity();
			cert.checkValidity();
			cert.verify(certCA.getPublicKey(), "BC");
			return true;
		} catch (InvalidKeyException e) {
			return false;
		} catch (CertificateException e) {
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		} catch (NoSuchProviderException e) {
			return false;
		} catch (SignatureException e) {
			return false;
		}
	}

	/**
	 * Verifier que les keyUsages autorises sont dans le certificat
	 * @param x509c le certificat X509
	 * @param authKeyUsages les usages autorises
	 * @param restricted si vrai, un certificat sans keyUsage est refuse
	 */
	public static boolean verifyKeyUsage(byte[] x509c, int[] authKeyUsages, boolean restricted)
	{		
		X509Certificate cert = null;
		try {
			// Uses the default provider here, unlike the other parsers.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream baIS = new ByteArrayInputStream(x509c);
			cert = (X509Certificate) cf.generateCertificate(baIS);
		} catch (CertificateException e) {return false;}
		
		boolean keyUsages[] = cert.getKeyUsage();
		// A certificate with no KeyUsage extension is accepted unless restricted is true.
		if(keyUsages == null)
		{
			return (!restricted);
		}
		else
		{
			// Every listed index must be set; for authKeyUsages {DIGITAL_SIGNATURE,
			// KEY_ENCIPHERMENT}, bits 0 and 2 must both be true. A null or empty list accepts any
			// certificate carrying the extension.
			if(authKeyUsages != null)
				for(int i = 0 ; i<authKeyUsages.length ; i++)
					if(!keyUsages[authKeyUsages[i]])
						return false;
		}
			return true;
	}

}
