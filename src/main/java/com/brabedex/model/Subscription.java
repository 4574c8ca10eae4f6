/*
 * One subscription offer with an id, a subscriptionid, a month count and a price, all held as
 * strings.
 */
package com.brabedex.model;

public class Subscription 
{
	public String id;
	public String subscriptionid;
 
	public String months;
	public String price;
	
	public String toString() {
		return "id:"+id+",subscriptionid:"+subscriptionid+",months:"+months+",price:"+price;
	}
	
}
