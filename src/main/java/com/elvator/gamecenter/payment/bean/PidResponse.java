/*
 * Holds the reply that maps a game to its platform products and a store type. product_infos starts
 * as an empty list, so it is non-null unless setProduct_ids is passed null. Its accessors are
 * named getProduct_ids and setProduct_ids.
 */
package com.elvator.gamecenter.payment.bean;

import java.util.ArrayList;
import java.util.List;

public class PidResponse {
    public int game_id;
    public List<PlatProduct> product_infos =new ArrayList<>();
    public String store_type;

    public int getGame_id() {
        return game_id;
    }

    public List<PlatProduct> getProduct_ids() {
        return product_infos;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setProduct_ids(List<PlatProduct> product_ids) {
        this.product_infos = product_ids;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }
}
