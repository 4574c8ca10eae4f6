/*
 * Subscription offers plus an image url and the offer text.
 */
package com.brabedex.model;

import java.util.Vector;

public class Subscriptions 
{
	public String imgurl;
	public String offers;
	public Vector<Subscription> vSubscription;
	
}
