/*
 * Holds one label and its value for a statistics row.
 */
package com.wellaren.entity;

/** One row of the statistics card. */
public final class StatisticsItem {
	public String label;
	public String value;
}
