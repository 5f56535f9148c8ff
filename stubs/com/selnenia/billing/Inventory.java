// Stand-in for the store's inventory of purchases, keyed by product SKU.
package com.selnenia.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public synchronized Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public synchronized void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public synchronized void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
