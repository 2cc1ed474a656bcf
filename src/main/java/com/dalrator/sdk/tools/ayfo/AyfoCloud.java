/*
 * Holds the attribute sets of the vendor cloud in an untyped list that starts empty.
 */
package com.dalrator.sdk.tools.ayfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the vendor's cloud defines for this app, as its settings give it: the attribute sets
 * (AyfoAttributes) that products carry.
 */
public class AyfoCloud {
	public List attributeSet = new ArrayList();
}
