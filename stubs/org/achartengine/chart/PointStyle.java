/* Stand-in for achartengine (served by no registry): a small working replacement with only the members this app calls. */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here, unlike achartengine, which has further styles.
	 */
	CIRCLE
}
