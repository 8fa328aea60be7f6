/*
 * Checks CertUtil's certificate helpers on an end-entity certificate and on the CA from TestPki.
 * Because every test certificate carries the shared public key of TestPki.KEYS, getPubKey is
 * compared with that key directly.
 */
package com.tallavik.bv.interfacebv.util;

import static com.tallavik.bv.interfacebv.TestPki.*;
import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Test;

public class CertUtilTest {

	private final byte[] ee;
	private final String eeB64;

	public CertUtilTest() throws Exception {
		ee = cert("C=FR,O=Acme Org,CN=Jean Dupont", false, KeyUsage.nonRepudiation, -DAY, DAY);
		// Standard Base64 on one line, the form that parseCert and parseCertB64Value are expected
		// to return.
		eeB64 = java.util.Base64.getEncoder().encodeToString(ee);
	}

	@Test
	public void parsesCertificatesToOneLineOfBase64() throws Exception {
		assertEquals(eeB64, CertUtil.parseCert(ee));
		// The line breaks of the MIME encoding must be gone from what parseCertB64Value returns.
		assertEquals(eeB64, CertUtil.parseCertB64Value(java.util.Base64.getMimeEncoder().encodeToString(ee)));
		assertArrayEquals(ee, CertUtil.getCertFromB64(eeB64).getEncoded());
		assertNull(CertUtil.parseCert("not a certificate".getBytes()));
		assertNull(CertUtil.getCertFromBytes(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01}));
	}

	@Test
	public void givesTheDistinguishedNameAndItsCommonName() {
		X509Certificate cert = CertUtil.getCertFromBytes(ee);
		String dn = CertUtil.getDN(cert.getSubjectDN());
		// The getDN overloads, from a Principal, DER bytes, Base64 text and a certificate, must
		// all give the same text.
		assertEquals(dn, CertUtil.getDN(ee));
		assertEquals(dn, CertUtil.getDN(eeB64));
		assertEquals(dn, CertUtil.getDN(cert));
		assertTrue(dn, dn.contains("O=Acme Org") && dn.contains("C=FR"));
		assertEquals("Jean Dupont", CertUtil.getCN(dn));
		assertNull(CertUtil.getCN("C=FR,O=Acme Org"));
		assertNull(CertUtil.getDN("garbage".getBytes()));
	}

	@Test
	public void hashesAndGivesThePublicKey() throws Exception {
		String hash = CertUtil.getBase64Hash(ee);
		// Base64 of the 20-byte SHA-1 digest: ceil(20/3)*4 = 28 characters, padding included.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(ee), Base64.decode(hash));
		assertEquals(28, hash.length());
		assertArrayEquals(KEYS.getPublic().getEncoded(), Base64.decode(CertUtil.getPubKey(ee)));
		assertEquals("", CertUtil.getPubKey("garbage".getBytes()));
	}

	@Test
	public void verifiesACertificateByItsAuthority() throws Exception {
		assertTrue(CertUtil.verifierCertificat(ee, CA));
		assertTrue(CertUtil.verifierCertificat(eeB64, java.util.Base64.getEncoder().encodeToString(CA)));
		// Arguments are the certificate, then its issuer; reversed, the CA does not verify under
		// the end entity.
		assertFalse("an end entity is no issuer", CertUtil.verifierCertificat(CA, ee));
		assertFalse("expired", CertUtil.verifierCertificat(cert("CN=Old", false, 0, -2 * DAY, -DAY), CA));
		assertFalse("unreadable", CertUtil.verifierCertificat("garbage".getBytes(), CA));
	}

	@Test
	public void checksTheKeyUsages() throws Exception {
		// ee has only nonRepudiation, so with the third argument true, also asking for
		// keyEncipherment fails.
		assertTrue(CertUtil.verifyKeyUsage(ee, new int[] {CertUtil.NON_REPUDIATION}, true));
		assertFalse(CertUtil.verifyKeyUsage(ee, new int[] {CertUtil.NON_REPUDIATION, CertUtil.KEY_ENCIPHERMENT}, true));
		assertTrue(CertUtil.verifyKeyUsage(CA, new int[] {CertUtil.KEY_CERTSIGN, CertUtil.CRL_SIGN}, false));
		assertFalse(CertUtil.verifyKeyUsage("garbage".getBytes(), null, false));
	}
}
