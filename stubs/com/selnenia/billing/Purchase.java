// Stand-in for a store purchase: the product SKU it bought.
package com.selnenia.billing;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
