package BV.validation;

import java.util.Vector;

import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.utils.x509.InformationElement;

/**
 * Stand-in for the validation library (see README): the checks of Validation on the index-th
 * (zero-based) certificate or CRL of a PKCS#7 bundle; -1 past the last.
 */
public class ValidationPKCS7 {

	public static int verifCerti(int index, byte[] element, Vector<Integer> ot, PrisProperties prop, Vector<ValidationResults> results) {
		return verif(index, element, true, ot, prop, results);
	}

	public static int verifCrli(int index, byte[] element, Vector<Integer> ot, PrisProperties prop, Vector<ValidationResults> results) {
		return verif(index, element, false, ot, prop, results);
	}

	private static int verif(int index, byte[] element, boolean certificates, Vector<Integer> ot, PrisProperties prop, Vector<ValidationResults> results) {
		Object item = InformationElement.item(element, index, certificates);
		if (item == null)
			return -1;
		return Validation.checkElement(item, ot.get(0).intValue(), prop, results);
	}
}
