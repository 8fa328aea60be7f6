package BV.parsing;

/**
 * Stand-in for the validation library (see README): the parameters of one validation. Type and
 * service are the texts chosen on the page, level is -1 when none is chosen.
 */
public class PrisProperties {

	public String category;
	public String type;
	public String service;
	public int level;

	public PrisProperties(String category, String type, String service, int level) {
		this.category = category;
		this.type = type;
		this.service = service;
		this.level = level;
	}
}
