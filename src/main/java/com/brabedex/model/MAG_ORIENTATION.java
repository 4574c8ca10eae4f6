/*
 * Three orientation values, matching the LAND, PORT and BOTH strings used in the model comments.
 */
package com.brabedex.model;

public enum MAG_ORIENTATION {
	BOTH, PORT ,LAND;
}
