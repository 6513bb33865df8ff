/*
 * Records a collection for a user and goods pair by putting both ids in a GET query and reporting
 * true when the reply text starts with "success".
 */
package com.norsatra.dao;

import com.core.util.HttpUtils;

public class CollectionDao {
	public boolean collection(long goods_id, long user_id) {
		String url = "http://www.market.example/goods/collection?collectionEntity.user_id="
				+ user_id + "&collectionEntity.goods_id=" + goods_id;
		String jsonString = HttpUtils.getJsonContent(url);

		// Any other reply, such as an error text, yields false.
		if (jsonString.startsWith("success")) {
			return true;
		} else
			return false;
	}
}
