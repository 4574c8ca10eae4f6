/*
 * Records in InAppDAO which issue SKUs count as purchased, using Google in-app purchases,
 * subscription transaction data from the server, and the global issue list in
 * CommonStateParams.mag. processPurchaseInfoForSubscription stores the transaction info for a
 * subscription. updateIssueDataManagerOnSubscriptionPurchase then marks free issues and issues
 * inside a subscription window as purchased. It also marks the newest issue published before the
 * first subscription began.
 */
package com.brabedex.manager;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.InAppDAO;
import com.brabedex.googleinappv3.Purchase;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Issue;
import com.brabedex.model.MySubscriptionTransactionInfo;
import com.brabedex.parser.SubscriptionTransactionInfoParser;

import java.util.ArrayList;

public final class PostInAppPurchaseManager {
	
	private static final String TAG = PostInAppPurchaseManager.class.getSimpleName();
	
	/**
	 * A null purchase is ignored. Otherwise the SKU is always written as purchased or not
	 * purchased.
	 */
	public static void processPurchaseInfoForEntitlementGoogleInApp(final Purchase purchaseInfo){
    	LogHelper.handleLog(Log.DEBUG, TAG, "processPurchaseInfoForEntitlementGoogleInApp(),purchaseInfo:" + purchaseInfo );
    	
    	if (purchaseInfo != null) {
    		// NOTE: Use 'developerPayload' to provide the additional security, if required!

    		if (verifyDeveloperPayload(purchaseInfo)) 
        	{
				InAppDAO.setIssueSkuAsPurchased(purchaseInfo.getSku(), true);
	    	}
    		else 
        	{
        		// if payload verification fails - still the issue might be free set it as purchased..
        		
        		Issue requiredPurchaseIssue = null;
        		// The first issue whose purchaseid matches the SKU, ignoring case, is used;
        		// without an issue list nothing matches.
        		if(!CommonUtil.isEmptyString(purchaseInfo.getSku()) && CommonStateParams.mag!=null 
        				&& CommonStateParams.mag.issues!=null && CommonStateParams.mag.issues.vIssue!=null)
        		{
        			for(Issue issue : CommonStateParams.mag.issues.vIssue)
        			{
        				if(purchaseInfo.getSku().equalsIgnoreCase(issue.purchaseid))
        				{
        					requiredPurchaseIssue = issue; 
        					break;
        				}
        			}
        		}
        		
        		// Any casing of "Free" counts as free; an unmatched SKU is stored as not
        		// purchased.
        		if(requiredPurchaseIssue!=null && "Free".equalsIgnoreCase(requiredPurchaseIssue.price))
        		{
					InAppDAO.setIssueSkuAsPurchased(purchaseInfo.getSku(), true);
        		}
        		else
        		{
        			InAppDAO.setIssueSkuAsPurchased(purchaseInfo.getSku(), false);
        		}
	    	}	
		}
	}
	
    
    /**
     * Nothing happens unless both the SKU and the token are non-empty.
     */
    public static void processPurchaseInfoForSubscription(final String sku, final String purchaseToken){
        LogHelper.handleLog(Log.DEBUG, TAG, "processPurchaseInfoForSubscription(),sku:"+sku+",purchaseToken:"+purchaseToken);

        if(!CommonUtil.isEmptyString(sku) && !CommonUtil.isEmptyString(purchaseToken)){
            
            // server call with productId & purchaseToken
            final MySubscriptionTransactionInfo transactionInfo = SubscriptionTransactionInfoParser.requestInfo(sku, purchaseToken);
            LogHelper.handleLog(Log.DEBUG, TAG, "MagMaker server responded with:transactionInfo="+transactionInfo);
            
            InAppDAO.saveSubscriptionTransactionInfo(transactionInfo);
        }
    }
    
    // this function is required to be implemented according to developer needs
  	private static boolean verifyDeveloperPayload(final Purchase purchase) {
  		purchase.getDeveloperPayload();
  		return true;
  	}
  	
  	/**
  	 * Issues that are neither free nor inside a subscription window are left as they are, not
  	 * reset, so earlier purchases stay recorded.
  	 */
  	public static void updateIssueDataManagerOnSubscriptionPurchase()
  	{
  		LogHelper.handleLog(Log.INFO, "TAG", "updateIssueDataManagerOnSubscriptionPurchase()");
  		if(CommonStateParams.mag!=null && CommonStateParams.mag.issues!=null && CommonStateParams.mag.issues.vIssue!=null)
  		{
  			for (Issue issue : CommonStateParams.mag.issues.vIssue) 
  			{
  			    Long timeStamp = CommonUtil.getLongSafely(issue.timestamp);
  			    LogHelper.handleLog(Log.DEBUG,"TAG_INAPP","Issue- name:"+issue.name+"; timeStamp:"+timeStamp);

  			    if("Free".equalsIgnoreCase(issue.price))
  			    {
  			    	LogHelper.handleLog(Log.DEBUG, TAG, "update(), Setting issue with name:"+issue.name+" as purchased since its price is FREE!!");
  					
  					InAppDAO.setIssueSkuAsPurchased(issue.purchaseid,true);
  					
  					continue;
  			    }
  				else if(InAppDAO.getIsWithInAnySubscriptionTransactionTimeStamp(timeStamp))
  				{
  					LogHelper.handleLog(Log.DEBUG, "TAG_INAPP", "update(),Setting issue with name:"+issue.name+" as purchased via subscription..");

  					InAppDAO.setIssueSkuAsPurchased(issue.purchaseid,true);
  				}
  				else
  				{
  					LogHelper.handleLog(Log.DEBUG, TAG, "update(),Setting issue with name:"+issue.name+" as not purchased via subscription bcz of invalid time stamp..");
  				}
  			}
  		
  			// Runs only when the issue list exists, after the per-issue pass.
  			fetchAndSetRecentIssueToFirstSubscriptionTransactionAsPurchased();
  		}
  	}
  	
	/**
	 * Collects the transactions of every subscription SKU, finds the earliest start time, and
	 * marks the issue with the latest timestamp strictly before that time.
	 */
	private static void fetchAndSetRecentIssueToFirstSubscriptionTransactionAsPurchased() 
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "fetchAndSetRecentIssueToFirstSubscriptionTransactionAsPurchased()");
  		
		final ArrayList<String> subscriptionSkus = InAppDAO.getSubscriptionPurchaseIds();
		if(subscriptionSkus!=null)
		{
			ArrayList<MySubscriptionTransactionInfo> transactionList = new ArrayList<MySubscriptionTransactionInfo>();
			
  			for(final String subscriptionSku : subscriptionSkus)
  			{
  			  final ArrayList<MySubscriptionTransactionInfo> dbSubscriptionTransactions =  InAppDAO.getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
  			  if(dbSubscriptionTransactions!=null)
  				  transactionList.addAll(dbSubscriptionTransactions);
  			}

  			// -1 marks "no transaction yet". If the list is empty it stays -1, and -1/1000 is 0 in
  			// integer division, so only issues with negative timestamps could qualify.
  			long firstTransactionStartTime = -1;
  			for(final MySubscriptionTransactionInfo info : transactionList)
  			{
  				if(firstTransactionStartTime == -1)
  				{
  					firstTransactionStartTime = info.startingTimeStamp;
  					continue;
  				}
  				
  				if(firstTransactionStartTime>info.startingTimeStamp)
  				{
  					firstTransactionStartTime = info.startingTimeStamp;
  				}
  			}
  			
  			firstTransactionStartTime = firstTransactionStartTime/1000;  // milliseconds to seconds, as issue timestamps are in seconds
  			
  			LogHelper.handleLog(Log.DEBUG, TAG, "First transaction's startTime:"+firstTransactionStartTime);
  			
  			
  			if(CommonStateParams.mag!=null && CommonStateParams.mag.issues!=null && CommonStateParams.mag.issues.vIssue!=null)
  			{
  				// Any real difference is below this start value. The strict comparison below keeps
  				// the earlier issue in list order on a tie.
  				long prevIssueTimeStampDiff = Long.MAX_VALUE-1;
  				Issue recentIssue = null;
  				
  				for (Issue issue : CommonStateParams.mag.issues.vIssue) 
  				{
  					long currentIssueTimestamp = CommonUtil.getLongSafely(issue.timestamp);
  					
  					// With a first start of 5000 s and issues at 4000 and 4800, the diffs are 1000
  					// and 200, so 4800 wins. An issue at exactly 5000 is excluded.
  					if(currentIssueTimestamp < firstTransactionStartTime && prevIssueTimeStampDiff>(firstTransactionStartTime-currentIssueTimestamp))
  					{
  						prevIssueTimeStampDiff = firstTransactionStartTime-currentIssueTimestamp;
  						recentIssue = issue;
  					}
  				}
  				LogHelper.handleLog(Log.DEBUG, TAG, "Recent issue near to first subscription transaction time stamp:"+recentIssue);
  				
  				if(recentIssue!=null)
  				{
  					LogHelper.handleLog(Log.DEBUG, TAG, "Setting recent issue["+recentIssue.id+"] which is near to first subscription transaction as purchased!");
  					InAppDAO.setIssueSkuAsPurchased(recentIssue.purchaseid,true);
  				}
  			}
		}
	}
}
