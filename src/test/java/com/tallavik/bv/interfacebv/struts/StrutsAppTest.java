/*
 * Exercises the pages end to end through WebApp, so the real web.xml, struts-config.xml and
 * message resources decide the routing. JUnit makes a new instance for each test, so every test
 * starts with its own WebApp, session and end-entity certificate. Most tests press a button of the
 * interface page, then read the form bean that the action left in the session and its ResultBean
 * list; a few inspect the request's error messages or the forwarded URL instead.
 */
package com.tallavik.bv.interfacebv.struts;

import static com.tallavik.bv.interfacebv.TestPki.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.servlet.http.HttpServlet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ModuleConfig;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.tallavik.bv.interfacebv.WebApp;
import com.tallavik.bv.interfacebv.struts.form.InterfaceForm;
import com.tallavik.bv.interfacebv.struts.form.bean.ResultBean;

/** The jobs of the pages, through the real web.xml and struts-config.xml. */
public class StrutsAppTest {

	private static final String NO_RESULT = "Pas de r\u00c3\u00a9sultat";
	private final WebApp app = new WebApp();
	/**
	 * An end-entity certificate from the test CA, valid a day either side of now, with
	 * nonRepudiation as its only key usage.
	 */
	private final byte[] ee = cert("C=FR,O=Acme Org,CN=Jean Dupont", false, KeyUsage.nonRepudiation, -DAY, DAY);

	public StrutsAppTest() throws Exception {
	}

	private InterfaceForm form() {
		// The form bean lives in the session under interfaceForm, so it reflects the last request
		// this test ran.
		return (InterfaceForm) app.session.getAttribute("interfaceForm");
	}

	/** Presses a button of the interface page with the fields given; file is the uploaded one. */
	private MockHttpServletResponse press(String button, byte[] file, String... fields) throws Exception {
		// The button is sent as the certCaAction field carrying its displayed, localised label,
		// the text the page's submit button would send.
		String[] all = Arrays.copyOf(fields, fields.length + 2);
		all[fields.length] = "certCaAction";
		all[fields.length + 1] = app.message(button);
		return app.run(app.multipart("/interface.do", file, all));
	}

	private Vector<ResultBean> validate(String ot, byte[] element) throws Exception {
		// Type and service are message keys and the level is 2; the element is pasted as PEM under
		// the label X, and every validation must end in result mode.
		press("BUTTON.VIEW.REQUEST", null, "ot", ot, "type", "TYPE.PERSONNE", "service", "SERVICE.SIGNATURE", "level", "2",
				"base64", pem(element, "X"));
		assertEquals("result", form().getMode());
		return form().getResults();
	}

	@Test
	public void eachPageLeadsByItsOwnButtonToTheInterfaceInItsMode() throws Exception {
		// For each page: without a button its action shows the page itself; with its own button,
		// e.g. BUTTON.VIEW.HELP on help, it forwards to the interface in the mode named after the
		// page.
		for (String page : new String[] {"welcome", "help", "info"}) {
			assertEquals("/" + page + ".jsp", app.run(app.post("/" + page + ".do")).getForwardedUrl());
			MockHttpServletResponse response = app.run(app.post("/" + page + ".do", "certCaAction",
					app.message("BUTTON.VIEW." + page.toUpperCase())));
			assertEquals(page, "/interface.jsp", response.getForwardedUrl());
			assertEquals(page, form().getMode());
		}
	}

	@Test
	public void validatesAPastedElementOfEachObjectType() throws Exception {
		// Each case holds the object type suffix, the element, and a ResultBean property that must
		// be filled; auto-detect has none to check.
		Object[][] cases = {{"X509_END_ENTITY", ee, "subjectDN"}, {"X509_CA", CA, "subjectDN"},
				{"CERTIF.SIGN", cert("CN=Signer", false, KeyUsage.digitalSignature, -DAY, DAY), "subjectDN"},
				{"X509_CRL", crl(DAY), "crlNumber"}, {"OCSP_TOKEN", ocsp(), "responderId"},
				{"TSP_TOKEN", tsp(), "authorityId"}, {"AUTO_DETECT", crl(DAY), null}};
		for (Object[] c : cases) {
			ResultBean result = validate("OBJECT.TYPE." + c[0], (byte[]) c[1]).get(0);
			// A valid element has no true errors yet a non-zero nbErrors, so nbErrors also counts
			// entries that are not failures.
			assertEquals(c[0] + " " + result.getErrorList(), "0", result.getNbTrueErrors());
			assertNotEquals("0", result.getNbErrors());
			assertNotNull(result.getResultInt());
			if (c[2] != null) {
				assertNotNull(c[0].toString(), PropertyUtils.getProperty(result, (String) c[2]));
				// itemSize equals the DER length, so it measures the element after the PEM armour
				// and line breaks are removed.
				assertEquals(Integer.toString(((byte[]) c[1]).length), result.getItemSize());
			}
		}
		ResultBean result = validate("OBJECT.TYPE.X509_END_ENTITY", ee).get(0);
		assertEquals("C=FR,O=Acme Org,CN=Jean Dupont", result.getSubjectDN());
		// The result shows the chosen type, service and level by their message texts, not by their
		// keys.
		assertEquals(Arrays.asList(app.message("TYPE.PERSONNE"), app.message("SERVICE.SIGNATURE"), app.message("2")),
				Arrays.asList(result.getType_res(), result.getService_res(), result.getLevel_res()));
		// The form's date must include the text of TIME.HOUR.LINK.
		assertTrue(form().getDate(), form().getDate().contains(app.message("TIME.HOUR.LINK")));
	}

	@Test
	public void validatesAnUploadedDerFile() throws Exception {
		// An empty base64 field leaves the uploaded file as the element; the declared type is CA
		// although the file is an end-entity certificate.
		press("BUTTON.VIEW.REQUEST", ee, "ot", "OBJECT.TYPE.X509_CA", "base64", "");
		ResultBean result = form().getResults().get(0);
		assertEquals("C=FR,O=Acme Org,CN=Jean Dupont", result.getSubjectDN());
		assertEquals("an end-entity certificate is no CA and has no keyCertSign", "2", result.getNbTrueErrors());
	}

	@Test
	public void reportsEachElementOfAPkcs7() throws Exception {
		// A certificate bundle under auto-detect gives one result per certificate, here two with
		// different subjects.
		Vector<ResultBean> results = validate("OBJECT.TYPE.AUTO_DETECT", pkcs7(false, ee, CA));
		assertTrue(form().isHasMultipleResults());
		assertEquals(2, results.size());
		assertNotEquals(results.get(0).getSubjectDN(), results.get(1).getSubjectDN());
		// crl(-1000) passed its next update a second ago while crl(DAY) is current, so the two
		// results share exactly one true error.
		results = validate("OBJECT.TYPE.X509_CRL", pkcs7(true, crl(DAY), crl(-1000)));
		assertEquals(2, results.size());
		assertEquals("one CRL is past its next update", 1, Integer.parseInt(results.get(0).getNbTrueErrors())
				+ Integer.parseInt(results.get(1).getNbTrueErrors()));
	}

	@Test
	public void answersMissingInputsWithoutValidating() throws Exception {
		// Both an empty field and 0 count as no input, ending in resultNull mode with the
		// no-result text.
		for (String empty : new String[] {"", "0"}) {
			press("BUTTON.VIEW.REQUEST", null, "base64", empty);
			assertEquals("resultNull", form().getMode());
			assertEquals(NO_RESULT, form().getResultString());
		}
		// Without an ot field the request goes back to the interface page with one error recorded
		// on ot.
		MockHttpServletRequest request = app.multipart("/interface.do", null, "base64", pem(ee, "X"));
		assertEquals("/interface.jsp", app.run(request).getForwardedUrl());
		ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
		assertEquals(1, errors.size("ot"));
		// With type and level given but no service, only service is reported.
		request = app.multipart("/interface.do", null, "ot", "OBJECT.TYPE.X509_END_ENTITY", "type", "TYPE.SERVEUR",
				"level", "1", "base64", pem(ee, "X"));
		app.run(request);
		errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
		assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(errors.size("service"), errors.size("type"), errors.size("level")));
	}

	@Test
	public void endsAnOversizeElementInTheSizeOutcome() throws Exception {
		// One character more than MAX_ACCEPTED_SIZE, the limit read from the messages; a limit of
		// 100, for instance, gives 101 characters.
		char[] big = new char[Integer.parseInt(app.message("MAX_ACCEPTED_SIZE")) + 1];
		Arrays.fill(big, 'A');
		press("BUTTON.VIEW.REQUEST", null, "ot", "OBJECT.TYPE.AUTO_DETECT", "base64", new String(big));
		assertEquals("SIZE", form().getResultString());
		assertEquals("resultNull", form().getMode());
	}

	@Test
	public void reportsAnUnreadableElementAndAnUnknownButton() throws Exception {
		// An end-entity certificate declared as a CRL cannot be read as one: one true error and no
		// issuer.
		ResultBean result = validate("OBJECT.TYPE.X509_CRL", ee).get(0);
		assertEquals("1", result.getNbTrueErrors());
		assertNull(result.getIssuerDN());
		// A certCaAction text that matches no button label is reported by name in resultString.
		app.run(app.multipart("/interface.do", null, "certCaAction", "Bogus"));
		assertEquals("Action invalide : Bogus", form().getResultString());
	}

	@Test
	public void theInterfaceButtonsClearTheInputsAndSwitchMode() throws Exception {
		press("BUTTON.VIEW.REQUEST", ee, "ot", "OBJECT.TYPE.X509_CA");
		// BUTTON.VIEW.OTHER.REQUEST drops both the uploaded certificate and the pasted text kept
		// in the session form.
		press("BUTTON.VIEW.OTHER.REQUEST", null);
		assertNull(form().getX509Certificate());
		assertNull(form().getBase64());
		for (String mode : new String[] {"help", "welcome", "info"}) {
			// A request first fills the form; the mode button, sent with base64 again, must still
			// clear it along with the result text.
			press("BUTTON.VIEW.REQUEST", null, "base64", pem(ee, "X"));
			press("BUTTON.VIEW." + mode.toUpperCase(), null, "base64", pem(ee, "X"));
			assertEquals(mode, form().getMode());
			assertNull(form().getBase64());
			assertEquals("", form().getResultString());
		}
	}

	@Test
	public void fileDownloadSendsTheBytesThatAComponentForwards() throws Exception {
		// The module config that the action servlet stored in the context at init.
		ModuleConfig config = (ModuleConfig) app.context.getAttribute(Globals.MODULE_KEY);
		// The DOWNLOADFILE forward's path is used as a url-pattern of web.xml, so the two files
		// must agree for this lookup to succeed.
		HttpServlet download = app.servlet(config.findForwardConfig("DOWNLOADFILE").getPath());
		MockHttpServletRequest request = app.post("/FileDownload");
		// Name, type and bytes reach the servlet as request attributes, as an action forwarding to
		// it would set them.
		request.setAttribute(FileDownload.FILENAME, "ee.cer");
		request.setAttribute(FileDownload.FILETYPE, FileDownload.CER_FILETYPE);
		request.setAttribute(FileDownload.FILEDATA, ee);
		MockHttpServletResponse response = new MockHttpServletResponse();
		download.service(request, response);
		assertArrayEquals(ee, response.getContentAsByteArray());
		assertEquals("Attachment; Filename=ee.cer", response.getHeader("Content-Disposition"));

		// With the same attributes but no session the servlet answers 204 No Content, and a
		// request with a session but no attributes gets the same.
		request.setSession(null);
		response = new MockHttpServletResponse();
		download.service(request, response);
		assertEquals(204, response.getStatus());
		response = new MockHttpServletResponse();
		download.service(app.post("/FileDownload"), response);
		assertEquals(204, response.getStatus());
	}
}
