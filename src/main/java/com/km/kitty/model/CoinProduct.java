package com.km.kitty.model;

/** A coin package sold in the wallet. */
public class CoinProduct {
	public String productId;
	/** coins it gives */
	public int priceCount;
	public String productName;
	public String productPrice;
}
