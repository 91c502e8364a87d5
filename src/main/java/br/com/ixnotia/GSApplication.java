package br.com.ixnotia;

import android.app.Application;

import br.com.ixnotia.controller.IxnoTiaController;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.models.Complaint;

import java.util.List;

/**
 * Holds the complaints last loaded around the user, so the splash can preload them for the
 * screens.
 */
public class GSApplication extends Application {

	/**
	 * Volatile, so a list stored by a load on a background thread is seen by the main thread that
	 * reads it.
	 */
	private static volatile List<Complaint> sComplaints;

	public static List<Complaint> loadComplaints(double latitude, double longitude, float radius) throws NotFoundException {
		// Only a successful load replaces the list; a NotFoundException keeps the previous one.
		sComplaints = IxnoTiaController.getComplaints(latitude, longitude, radius);
		return sComplaints;
	}

	/**
	 * Null until a load succeeds.
	 */
	public static List<Complaint> getComplaints() {
		return sComplaints;
	}
}
