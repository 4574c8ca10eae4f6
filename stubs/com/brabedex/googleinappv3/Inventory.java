// Stand-in for the Google Play in-app billing v3 helper (Inventory): the items the user owns. The stand-in store
// sells nothing, so the user owns nothing.
package com.brabedex.googleinappv3;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	/**
	 * Always empty; the helper returns every purchase it loaded.
	 */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>();
	}
}
