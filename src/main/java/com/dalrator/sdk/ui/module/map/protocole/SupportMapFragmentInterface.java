/*
 * Hands the map operations of a module's map view to the module that holds it.
 */
package com.dalrator.sdk.ui.module.map.protocole;

/**
 * A map shown in a module: gives the functions of its map.
 */
public interface SupportMapFragmentInterface {
	MapFunctionsInterface getAyMap();
}
