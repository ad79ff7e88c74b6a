/*
 * Carries a game id, a store type and a list of PlatProduct entries.
 */
package com.elvator.gamecenter.domain.result;

import java.util.ArrayList;
import java.util.List;

public class PidResponse {

	public int game_id;
	/**
	 * A new object holds an empty list, not null; setProduct_ids stores whatever reference it
	 * gets, null included.
	 */
	public List<PlatProduct> product_infos = new ArrayList<>();
	public String store_type;

	public int getGame_id() {
		return game_id;
	}

	/**
	 * Returns product_infos itself, so edits to the list change this object.
	 */
	public List<PlatProduct> getProduct_ids() {
		return product_infos;
	}

	public String getStore_type() {
		return store_type;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public void setProduct_ids(List<PlatProduct> product_infos){
		this.product_infos = product_infos;
	}

	public void setStore_type(String store_type) {
		this.store_type = store_type;
	}
}
