/*
 * Checked exception whose message names the missing permission and asks for it in
 * AndroidManifest.xml.
 */
package br.com.ixnotia.location;

public class PermissionDeniedException extends Exception {

    private static final long serialVersionUID = -4132010745213215360L;

    public PermissionDeniedException(String permission) {
        super("You need to ask for the " + permission + " permission in your AndroidManifest.xml!");
    }
}
