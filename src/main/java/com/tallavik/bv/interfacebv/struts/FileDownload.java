package com.tallavik.bv.interfacebv.struts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Streams one byte array as an attachment. It reads everything from request attributes, so a
 * component must set them and then forward here.
 */
public class FileDownload extends HttpServlet {

	static final long serialVersionUID = -5343351678388222524L;
	
	/**
	 * These are request attribute keys, not parameters. Type, data and name must all be present,
	 * or the reply is an error.
	 */
	public static final String FILENAME = "BIN_DL_FILENAME";
	public static final String FILETYPE = "BIN_DL_FILETYPE";
	public static final String FILEDATA = "BIN_DL_FILEDATA";

	/**
	 * These MIME values are meant for the BIN_DL_FILETYPE attribute.
	 */
	public static final String CER_FILETYPE = "application/x-x509-ca-cert";
	public static final String CRL_FILETYPE = "application/pkcs-crl";
	public static final String OCSP_FILETYPE	= "application/ocsp-response";
	public static final String TSP_FILETYPE	= "application/timestamp-reply";
	public static final String XML_FILETYPE = "application/x-xml";
	public static final String CSV_FILETYPE = "application/x-csv";
	public static final String TXT_FILETYPE = "application/x-txt";
	public static final String HTML_FILETYPE = "application/x-html";
	public static final String PPM_FILETYPE = "application/x-ppm";


	
	/**
     * Method intended to write binary data to an HttpServletResponse. Expects to
     * find the filename, file type, and byte array objects in the request.
     *
     * @param request The request
     * @param response The response
     * @throws ServletException
	 * @throws IOException
     */
    protected void service(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException {

        // Check if session exists. If it doesn't, no content is sent
        HttpSession session = request.getSession(false);

        // There is no session creation here, so a request without an existing session never gets
        // any bytes.
        if (session == null) {
            response.sendError(HttpServletResponse.SC_NO_CONTENT );
			return;
        }
        
        // Clear the caching headers
        response.setHeader("Cache-Control",null);
        response.setHeader("Pragma",null);


        String filename;
        String filetype;
        byte filedata[];

        // A wrong attribute type, such as a non-byte[] data object, fails the cast and is answered
        // like a missing attribute.
        try {
            // encode URL for formatting the file name
            filename = response.encodeURL((String)request.getAttribute(FILENAME));
            filetype = (String)request.getAttribute(FILETYPE);
            filedata = (byte[])request.getAttribute(FILEDATA);
        } catch (Exception e){
            // Missing or invalid attributes in the request
            response.sendError(HttpServletResponse.SC_NO_CONTENT );
            return;
        }

        // An empty array counts as absent, so a zero-length download is never sent.
        if (filename == null || filetype == null || filedata == null || filedata.length == 0) {
            response.sendError(HttpServletResponse.SC_NO_CONTENT );
            return;

        }

        // The charset suffix is appended to every type, binary ones included.
        response.setContentType(filetype+"; charset=UTF-8");
        response.setHeader("Content-Disposition","Attachment; Filename="+filename);
        // The length comes from the array, so the whole array is written in one call with no
        // chunking.
        response.setContentLength(filedata.length);

        response.getOutputStream().write(filedata);
    }
}
