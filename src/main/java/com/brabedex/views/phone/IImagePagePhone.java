/*
 * Declares unloading and loading light-weight, actual or blank frames for a page.
 */
package com.brabedex.views.phone;

interface IImagePagePhone {
	public void unload();

	public void loadLightWeightFrame();

	public void loadActualFrame();

	public void loadBlankFrame();

}
