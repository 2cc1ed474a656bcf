/*
 * Holds no fields and no behavior; an instance carries no data beyond its type.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * A rating a user left on a booth or product, as a row of a ratings list.
 */
public class Ratings {

	public Ratings() {
	}
}
