package com.selnenia.billing;

/**
 * The app billing configuration.
 * 
 */
public class BillingConfig {
	
	/** The request code for the pro purchase flow. */
	public static final int PRO_REQUEST = 12789;
	
	// PUBLIC METHODS

	/**
	 * Returns the application public key.
	 */
	public static String getApplicationKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}

	/**
	 * Returns the SKU for the premium product.
	 */
	public static String getPremiumProductSku() {
		// Both the purchase and restore tasks look up this SKU in the store inventory to decide
		// pro status.
		return "xcpu_pro_version";
	}
}
