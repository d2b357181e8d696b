package de.calnelix.er.models.entitymodels;

import java.io.Serializable;
import java.util.UUID;

public abstract class EntityModelBase implements Serializable {

	/**
	 * Each instance gets a new random id. Field initializers do not run on deserialization, so a
	 * loaded instance keeps its stored id.
	 */
	private String fId = UUID.randomUUID().toString();

	public String getId() {
		return fId;
	}
}
