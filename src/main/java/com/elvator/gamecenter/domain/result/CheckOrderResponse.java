/*
 * Read-only order check reply with order ids, product ids, currency, prices, purchase time and a
 * sandbox value; nothing here assigns the private fields, so they stay 0 or null unless filled
 * from outside.
 */
package com.elvator.gamecenter.domain.result;

public class CheckOrderResponse {

	private String cp_order_id;
	private String cp_product_id;
	private String currency_code;
	/**
	 * A double, while price beside it is a String; neither is derived from the other here.
	 */
	private double mark_price;
	private String price;
	private String product_id;
	private long purchase_time;
	private int sandbox;
	private String sys_order_id;

	public String getCp_order_id() {
		return cp_order_id;
	}

	public String getCp_product_id() {
		return cp_product_id;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public double getMark_price() {
		return mark_price;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public long getPurchase_time() {
		return purchase_time;
	}

	public int getSandbox() {
		return sandbox;
	}

	public String getSys_order_id() {
		return sys_order_id;
	}
}
