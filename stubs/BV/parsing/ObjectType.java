package BV.parsing;

/**
 * Stand-in for the validation library (see README): the names of the object type codes.
 */
public class ObjectType {

	private static final String[] DESCRIPTIONS = {"Certificat X.509 d'entité finale",
			"Certificat X.509 d'autorité", "LCR X.509", "Certificat de signature",
			"Réponse OCSP", "Jeton d'horodatage", "Détection automatique"};

	public static String getDescription(int code) {
		return code >= 0 && code < DESCRIPTIONS.length ? DESCRIPTIONS[code] : null;
	}
}
