/*
 * Checked error for JSON mapping failures: missing date pattern, invalid JSON, missing required
 * field.
 */
package br.com.ixnotia.jsonablemodel;

public class InvalidMappingException extends Exception {

	private static final long serialVersionUID = 3696941534358738792L;

	public InvalidMappingException(String error, Exception e) {
		super(error, e);
	}
	
	public InvalidMappingException(String error) {
		super(error);
	}
}
