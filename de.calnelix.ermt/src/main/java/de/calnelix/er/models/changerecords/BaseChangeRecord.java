/*
 * Serializable change record carrying only the sequence number given at construction.
 */
package de.calnelix.er.models.changerecords;

import java.io.Serializable;

public class BaseChangeRecord implements Serializable {

	private long fChangeSequence;

	public BaseChangeRecord(long changeSequence) {
		fChangeSequence = changeSequence;
	}

	public long getChangeSequence() {
		return fChangeSequence;
	}
}
