package BV.parsing;

/**
 * Stand-in for the validation library (see README): the texts of its checks, references and
 * return codes. The return code of a failed validation is the id of its first failed check.
 */
public class ValidationResultsDescription {

	public static final int READ = 1, VALIDITY = 2, CA = 3, KEY_USAGE = 4, NEXT_UPDATE = 5,
			OCSP_STATUS = 6, TST_TIME = 7;
	public static final int RFC5280 = 1, RFC6960 = 2, RFC3161 = 3, PKCS7 = 4;
	public static final int MULTI_CERTI = 279, MULTI_CRLI = 280;

	private static final String[] CHECKS = {null, "Lecture de l'élément", "Période de validité",
			"Autorité de certification", "Usage de la clé", "Prochaine mise à jour de la LCR",
			"Statut de la réponse OCSP", "Date de l'horodatage"};
	private static final String[] REFERENCES = {null, "RFC 5280", "RFC 6960", "RFC 3161",
			"RFC 2315 (PKCS#7)"};

	public static String getTypeDescription(int id, String category) {
		return id > 0 && id < CHECKS.length ? CHECKS[id] : null;
	}

	public static String getReferenceDescription(int id, String category) {
		return id > 0 && id < REFERENCES.length ? REFERENCES[id] : null;
	}

	public static String getStatusError(int code, String category) {
		if (code == 0)
			return "Élément valide (" + category + ")";
		if (code == MULTI_CERTI)
			return "PKCS#7 de plusieurs certificats";
		if (code == MULTI_CRLI)
			return "PKCS#7 de plusieurs LCR";
		String check = getTypeDescription(code, category);
		return check == null ? null : "Élément non valide : échec du contrôle « " + check + " »";
	}
}
