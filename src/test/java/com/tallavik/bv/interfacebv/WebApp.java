/*
 * Runs the web application inside the test JVM: a mock servlet context over src/main/webapp, the
 * action servlet built and initialised from web.xml, and one session shared by every request made
 * here. post and multipart build requests and run passes them through the action servlet; a
 * forward to a .do path goes back through the same servlet so chained actions run, while other
 * forwards are only recorded on the response. Paths are relative to the working directory, so the
 * tests must run from the project root.
 */
package com.tallavik.bv.interfacebv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The web application as its web.xml declares it, on spring-test's mock servlet objects, with one
 * user's session. A forward to a *.do path runs the action servlet again, as the container would.
 */
public class WebApp {

	/**
	 * Resources resolve against the file system, so pages and WEB-INF files are read from the
	 * source tree.
	 */
	public final MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader()) {
		@Override
		public RequestDispatcher getRequestDispatcher(String path) {
			// Any other target, such as a JSP, keeps the mock dispatcher, which only records the
			// forwarded URL for getForwardedUrl.
			if (!path.endsWith(".do"))
				return super.getRequestDispatcher(path);
			return new RequestDispatcher() {
				// The servlet path is reset to the target so that Struts maps the forward to the
				// target's action rather than to the original one.
				public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
					((MockHttpServletRequest) request).setServletPath(path);
					action.service(request, response);
				}

				// An include runs the action exactly as a forward does.
				public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
					forward(request, response);
				}
			};
		}
	};
	/**
	 * One session for the lifetime of this object, so a form bean kept in session scope carries
	 * over from one request to the next.
	 */
	public final MockHttpSession session = new MockHttpSession(context);
	public final HttpServlet action;

	public WebApp() throws Exception {
		// Initialising the action servlet is what stores the message resources and module config
		// in the context that message and the tests read.
		action = servlet("*.do");
	}

	/** The servlet that web.xml maps to the URL pattern, initialised with its init-params. */
	public HttpServlet servlet(String pattern) throws Exception {
		// web.xml is parsed anew on each call.
		Document web = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		String name = null;
		// The name comes from the last mapping whose url-pattern equals pattern exactly; with
		// none, name stays null, no servlet matches and the exception below is thrown.
		NodeList mappings = web.getElementsByTagName("servlet-mapping");
		for (int i = 0; i < mappings.getLength(); i++)
			if (text(mappings.item(i), "url-pattern").equals(pattern))
				name = text(mappings.item(i), "servlet-name");
		NodeList servlets = web.getElementsByTagName("servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			if (!text(servlets.item(i), "servlet-name").equals(name))
				continue;
			// The first servlet with that name is instantiated through its no-argument
			// constructor.
			HttpServlet servlet = (HttpServlet) Class.forName(text(servlets.item(i), "servlet-class")).getDeclaredConstructor().newInstance();
			MockServletConfig config = new MockServletConfig(context, name);
			NodeList params = ((Element) servlets.item(i)).getElementsByTagName("init-param");
			for (int j = 0; j < params.getLength(); j++)
				config.addInitParameter(text(params.item(j), "param-name"), text(params.item(j), "param-value"));
			// init runs with the parsed init-params before the servlet is handed out.
			servlet.init(config);
			return servlet;
		}
		throw new IllegalArgumentException("no servlet for " + pattern);
	}

	private static String text(Node node, String tag) {
		// Text of the first descendant with that tag, trimmed; a missing tag makes item(0) null
		// and throws NullPointerException.
		return ((Element) node).getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/** The text of a message key, as the pages show it. */
	public String message(String key) {
		// Reads the MessageResources that the action servlet stored in the context at init, in the
		// JVM's default locale.
		return ((MessageResources) context.getAttribute(Globals.MESSAGES_KEY)).getMessage(Locale.getDefault(), key);
	}

	public MockHttpServletRequest post(String path, String... fields) {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", path);
		// Struts picks the action from the servlet path, so it is set to the whole path, e.g.
		// /interface.do.
		request.setServletPath(path);
		request.setSession(session);
		// fields alternate names and values, e.g. post(p, "a", "1") adds a=1; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2)
			request.addParameter(fields[i], fields[i + 1]);
		return request;
	}

	/** A request as the interface page sends it: multipart, its fields in ISO-8859-1, a file when given. */
	public MockHttpServletRequest multipart(String path, byte[] file, String... fields) throws IOException {
		// Built with no parameters: the fields travel only in the body, so the application sees
		// them only by parsing the multipart content.
		MockHttpServletRequest request = post(path);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each field is one part opened by --b; its text is encoded in ISO-8859-1, so a character
		// outside Latin-1 becomes a question mark.
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		if (file != null) {
			// The file follows the fields, as raw bytes in the part named certFile.
			body.write("--b\r\nContent-Disposition: form-data; name=\"certFile\"; filename=\"element.der\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			body.write(file);
			body.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// The closing delimiter --b-- ends the body; the boundary b must match the one declared in
		// the content type.
		body.write("--b--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		request.setContentType("multipart/form-data; boundary=b");
		request.setContent(body.toByteArray());
		return request;
	}

	public MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
		// A fresh response per call, so its forwarded URL and status describe this request alone.
		MockHttpServletResponse response = new MockHttpServletResponse();
		action.service(request, response);
		return response;
	}
}
