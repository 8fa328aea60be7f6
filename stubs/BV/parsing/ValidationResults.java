package BV.parsing;

/**
 * Stand-in for the validation library (see README): one check made on an element. typeInfo is
 * "Erreur" for a failed check and "Information" for a passed one.
 */
public class ValidationResults {

	public int idElement;
	public Object ElementValue;
	public String typeInfo;
	public int idApplicableReference;

	public ValidationResults(int idElement, Object elementValue, String typeInfo, int idApplicableReference) {
		this.idElement = idElement;
		this.ElementValue = elementValue;
		this.typeInfo = typeInfo;
		this.idApplicableReference = idApplicableReference;
	}
}
