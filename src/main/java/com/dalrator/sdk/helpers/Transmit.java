/*
 * Serializable wrapper that lets a JSON text travel in an intent; the fixed serialVersionUID keeps
 * stored copies readable after a rebuild.
 */
package com.dalrator.sdk.helpers;

import java.io.Serializable;

/**
 * What one module hands the next one it opens: a JSON text, put in the intent under
 * UIViewAcitivity.transmitKey and read back by the module's getObject().
 */
public class Transmit implements Serializable {
	private static final long serialVersionUID = 1L;

	public String jsonString;
}
