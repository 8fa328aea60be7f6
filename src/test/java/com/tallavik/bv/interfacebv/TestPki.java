/*
 * Builds, for the tests, the PKI elements that the application validates: a self-issued CA
 * certificate, certificates it issues, a CRL, an OCSP response, a time-stamp reply and PKCS#7
 * bundles. One EC key pair, made once when the class loads, signs every element and is also the
 * public key of every certificate, so each certificate verifies under the CA's key. Every validity
 * and next-update time is an offset from the moment of the call, so the outcomes do not depend on
 * when the tests run.
 */
package com.tallavik.bv.interfacebv;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.CollectionStore;

/**
 * Makes the PKI elements that the tests validate: a CA and what it signs, all with one EC key.
 */
public class TestPki {

	/**
	 * One day in milliseconds, 86,400,000; the offsets taken by cert and crl are in the same unit.
	 */
	public static final long DAY = 24L * 3600 * 1000;
	public static final KeyPair KEYS;
	/**
	 * Declared before the static block so that it is already set when cert uses it as issuer
	 * there, since static initialisers run in textual order.
	 */
	public static final X500Name CA_NAME = new X500Name("C=FR,O=Test,CN=Test CA");
	public static final byte[] CA;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(256);
			// The key pair must exist before CA is built, because cert signs with it and certifies
			// its public key.
			KEYS = generator.generateKeyPair();
			// The subject equals CA_NAME, so the CA is self-issued; it is valid from a day ago to
			// a day ahead.
			CA = cert("C=FR,O=Test,CN=Test CA", true, KeyUsage.keyCertSign | KeyUsage.cRLSign, -DAY, DAY);
		} catch (Exception e) {
			// A static initialiser cannot throw checked exceptions, so a failure is wrapped and
			// the class then fails to initialise.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A fresh signer on each call; every element of this class is signed through it with the
	 * shared private key.
	 */
	private static ContentSigner signer() throws Exception {
		return new JcaContentSignerBuilder("SHA256withECDSA").build(KEYS.getPrivate());
	}

	/** A certificate issued by the test CA, valid from now + from to now + to (milliseconds). */
	public static byte[] cert(String subject, boolean ca, int keyUsage, long from, long to) throws Exception {
		// The moment of the call is both the serial number and the origin of the validity period;
		// for example from = -2*DAY and to = -DAY give a certificate that expired a day ago.
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(CA_NAME, BigInteger.valueOf(now),
				new Date(now + from), new Date(now + to), new X500Name(subject), KEYS.getPublic());
		// Both extensions are marked critical; basicConstraints carries only the CA flag, with no
		// path length.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		// A subject containing TSA gets the critical timeStamping extended key usage, which
		// BouncyCastle's time-stamp token generator requires of its signing certificate.
		if (subject.contains("TSA"))
			builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		return builder.build(signer()).getEncoded();
	}

	/** A CRL of the test CA whose next update is at now + next (milliseconds). */
	public static byte[] crl(long next) throws Exception {
		// This update is now and no certificate is listed as revoked; a negative next, as -1000,
		// gives a CRL that is already past its next update.
		X509v2CRLBuilder builder = new X509v2CRLBuilder(CA_NAME, new Date());
		builder.setNextUpdate(new Date(System.currentTimeMillis() + next));
		// CRL number 1, non-critical, so every CRL made here carries the same number.
		builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.ONE));
		return builder.build(signer()).getEncoded();
	}

	/** A successful OCSP response, by the test CA, that the CA itself is good. */
	public static byte[] ocsp() throws Exception {
		// The CA is both the issuer and the subject of the single status entry, identified by
		// SHA-1 hashes and its serial number.
		X509CertificateHolder ca = new X509CertificateHolder(CA);
		BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(CA_NAME));
		builder.addResponse(new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
				ca, ca.getSerialNumber()), CertificateStatus.GOOD);
		// The responder is named as the CA, and the basic response is signed with no certificate
		// chain attached (null).
		return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, builder.build(signer(), null, new Date())).getEncoded();
	}

	/** A granted time-stamp reply from a TSA certified by the test CA. */
	public static byte[] tsp() throws Exception {
		// A TSA certificate issued by the CA, valid a day either side of now; its subject contains
		// TSA, so it gets the timeStamping usage.
		X509CertificateHolder tsa = new X509CertificateHolder(cert("C=FR,O=Test,CN=Test TSA", false, KeyUsage.digitalSignature, -DAY, DAY));
		// SHA-1 here digests the signer's certificate for its identifier in the token, not the
		// imprint; the OID is the policy every token carries.
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().build()).build(signer(), tsa),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(
						OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4"));
		tokens.setTSA(new GeneralName(tsa.getSubject()));
		// The request imprints 32 bytes under SHA-256, its digest length; the reply is granted
		// with serial number 1 and the current time.
		TimeStampRequestGenerator request = new TimeStampRequestGenerator();
		return new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(
				request.generate(TSPAlgorithms.SHA256, new byte[32]), BigInteger.ONE, new Date()).getEncoded();
	}

	/** A PKCS#7 holding the certificates or the CRLs given. */
	public static byte[] pkcs7(boolean crls, byte[]... elements) throws Exception {
		// Signed data with no signer and no content, the degenerate PKCS#7 form that only carries
		// certificates or CRLs.
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// Elements are all parsed as the chosen kind and kept in the order given.
		if (crls) {
			X509CRLHolder[] holders = new X509CRLHolder[elements.length];
			for (int i = 0; i < elements.length; i++)
				holders[i] = new X509CRLHolder(elements[i]);
			generator.addCRLs(new CollectionStore<X509CRLHolder>(Arrays.asList(holders)));
		} else {
			X509CertificateHolder[] holders = new X509CertificateHolder[elements.length];
			for (int i = 0; i < elements.length; i++)
				holders[i] = new X509CertificateHolder(elements[i]);
			generator.addCertificates(new CollectionStore<X509CertificateHolder>(Arrays.asList(holders)));
		}
		return generator.generate(new CMSAbsentContent()).getEncoded();
	}

	/**
	 * PEM text under the given label; the MIME encoder breaks the Base64 into lines of 76
	 * characters separated by CRLF.
	 */
	public static String pem(byte[] der, String label) {
		return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + label + "-----\n";
	}
}
