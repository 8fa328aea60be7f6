/*
 * Represents one row of a validation report, along with the text wrapping used to display element
 * values. setFrom copies a ValidationResults entry into the four display strings, replaces null
 * lookups with a single space, and updates an error count for its caller. hardWrap, with the help
 * of filteredNext and isBreakForbidden, splits long values at the line breaks a BreakIterator
 * allows.
 */
package com.tallavik.bv.interfacebv.struts.form.bean;

import BV.parsing.ValidationResults;
import BV.parsing.ValidationResultsDescription;

import java.io.Serializable;
import java.text.BreakIterator;

import org.apache.struts.util.ResponseUtils;

public class InterfaceBean implements Serializable {

	private static final long serialVersionUID = -5004461267085545547L;
	private String id = "";
	private String type = "";
	private String content = "";
	private String ref = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getRef() {
		return this.ref;
	}

	/**
	 * A string of wrapLength characters or fewer comes back unchanged, and null or empty gives "".
	 * For example, "abcdefghij" with separator "|" and length 4 has no allowed break inside, so it
	 * is cut into "|abcd|efgh|ij", with the separator before each chunk.
	 */
	public static String hardWrap(
			String string, String lineSeparator, int wrapLength) {
		if (string == null || string.length() == 0) {
			return "";
		}
		int stringLength = string.length();
		if (stringLength > wrapLength) {
			if (lineSeparator == null || lineSeparator.length() == 0) {
				lineSeparator = "<br>";
			}
			// Using StringBuffer on the assumption that there will be
			// modifications
			StringBuffer sb = new StringBuffer(stringLength + (stringLength
					/ wrapLength) * 2 * lineSeparator.length());
			// Using a BreakIterator for iterating on valid line breaks
			BreakIterator lineIterator = BreakIterator.getLineInstance();
			lineIterator.setText(string);
			int start = lineIterator.first();
			int lineStart = start;
			for (int end = lineIterator.next(); end != BreakIterator.DONE; end = filteredNext(string, lineIterator)) {
				// lineStart moves only when a break is inserted, so the widths of consecutive
				// words add up from the last inserted break.
				if ((end - lineStart) < wrapLength) {
					// The current word does not reach the line end
					sb.append(string.substring(start, end));
				} else {
					// Inserting line breaks as many times needed before
					// appending the current word
					while ((end - start) > wrapLength) {
						sb.append(lineSeparator).append(string.substring(
								start, start + wrapLength));
						start += wrapLength;
					}
					sb.append(lineSeparator).append(string.substring(start, end));
					lineStart = start;
				}
				start = end;
			}
			// And output what is left
			string = sb.toString() + string.substring(start);
		}
		return string;
	}
 	
	private static int filteredNext(String string, 
			BreakIterator lineIterator) {
		// Skips any offered break whose preceding character is a period, double quote, apostrophe,
		// colon, semicolon or hyphen, so text such as "a-b" stays on one line; the first break in
		// hardWrap is taken without this filter.
		int next = lineIterator.next();
		while (next != BreakIterator.DONE
				&& isBreakForbidden(string.substring(next - 1, next))) {
			next = lineIterator.next();
		}
		return next;
	}

	private static boolean isBreakForbidden(String substring) {
		if (substring.equals(".")) {
			return true;
		}
		if (substring.equals("\"")) {
			return true;
		}
		if (substring.equals("'")) {
			return true;
		}
		if (substring.equals(":")) {
			return true;
		}
		if (substring.equals(";")) {
			return true;
		}
		if (substring.equals("-")) {
			return true;
		}
		return false;
	}

	public int setFrom(ValidationResults result, int nbErr) {
		setId(ValidationResultsDescription.getTypeDescription(result.idElement,
				"PC Type v2.3"));
		if (this.getId() == null) {
			this.setId(" ");
		}
		if (result.ElementValue != null)
			setContent(ResponseUtils.filter(hardWrap(result.ElementValue.toString(), "\n", 60)).replace("\n", "<br>"));
		else
		{
			setContent(" ");
		}

		setType(result.typeInfo);
		if(this.getType()==null)
			this.setType(" ");
		// The count rises by one only for rows whose type is exactly "Erreur"; for example,
		// passing 2 for such a row returns 3, which lets the caller total errors across many
		// results.
		if (this.getType().equals("Erreur"))
			nbErr++;

		setRef(ValidationResultsDescription.getReferenceDescription(
				result.idApplicableReference,
				"PC Type v2.3"));
		if (this.getRef() == null) {
			this.setRef(" ");
		}

		return nbErr;
	}

	@Override
	public String toString() {
		return "\n: id" + id + "\n" + 
			   "type: " + type + "\n" +
			   "content: " + content + "\n" +
			   "ref: " + ref;
	}
}
