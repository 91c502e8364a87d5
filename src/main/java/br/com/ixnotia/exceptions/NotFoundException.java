/*
 * Checked exception the controller throws when a response's status field is 404.
 */
package br.com.ixnotia.exceptions;

public class NotFoundException extends Exception {
	private static final long serialVersionUID = 4003382145318388985L;
}
