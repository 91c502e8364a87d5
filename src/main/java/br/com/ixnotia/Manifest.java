package br.com.ixnotia;

/**
 * Holds the custom permission string declared for the Maps API v2 private render messages.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to receive the Google Maps Android API v2
         * service's private messages to render the map.
         */
        public static final String MAPS_RECEIVE="br.com.ixnotia.permission.MAPS_RECEIVE";
    }
}
