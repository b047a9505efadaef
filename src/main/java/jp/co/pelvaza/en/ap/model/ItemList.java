/*
 * Wraps one untyped list, which is null until setItems stores the caller's list.
 */
package jp.co.pelvaza.en.ap.model;

import java.util.List;

/**
 * アイテム一覧を格納
 *
 */
public class ItemList {
	private List items;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
