/*
 * Transition choices that the helper maps to enter and exit animation resources.
 */
package br.com.ixnotia.activities.util;

public enum ActivityAnimation {
	NONE,
	FADE,
	SLIDE_LEFT,
	SLIDE_RIGHT,
	SLIDE_UP,
	SLIDE_DOWN,
	FLIP,
}
