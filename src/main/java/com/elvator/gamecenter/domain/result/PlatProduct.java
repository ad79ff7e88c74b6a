/*
 * One product entry pairing a cp_product_id with a product_id and an int type.
 */
package com.elvator.gamecenter.domain.result;

public class PlatProduct {

	/**
	 * create_at and update_at have no accessors, so nothing in this class reads or writes them.
	 */
	private long create_at; public String cp_product_id;
	public String product_id;
	private long update_at;
	public int type;

	public String getCp_product_id() {
		return cp_product_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	/**
	 * The sale_type accessors map to the field named type.
	 */
	public int getSale_type() {
		return type;
	}

	public void setCp_product_id(String cp_product_id) {
		this.cp_product_id = cp_product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setSale_type(int type) {
		this.type = type;
	}
}
