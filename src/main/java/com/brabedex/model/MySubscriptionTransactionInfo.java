/*
 * Records one subscription transaction: the sku, the transaction id, and the starting and ending
 * timestamps held as long values. Its toString joins all four fields into one line.
 */
package com.brabedex.model;

public class MySubscriptionTransactionInfo {
	public String subscriptionSku;
	public String transactionId;
	public long startingTimeStamp;
	public long endingTimeStamp;
	@Deprecated
	public static final long ACTIVE_SUBSCRIPTION_END_TIME = 3333;
	public String toString() {
		return "subscriptionSku:"+subscriptionSku+",transactionId:"+transactionId+",startingTimeStamp"+
				startingTimeStamp+",endingTimeStamp"+endingTimeStamp;
	}
	
}
