/*
 * Splits an ID once, at construction, into a head passed through changeNumFullToHalf and a raw
 * tail; the no-argument constructor leaves both empty for setters to fill.
 */
package jp.co.pelvaza.en.ap.model;

import jp.co.pelvaza.en.ap.logic.ConvertLogic;

/**
 * ID分割：ID文字列を先頭の７文字と残りの文字列に分割します。
 *
 */
public class IdSplitPair {

	/** 先頭の７文字（数字は半角に変換） */
	private String head = "";

	/** ８文字目以降の文字列 */
	private String tail = "";

	/**
	 * 末尾部分を取得します。
	 */
	public String getTail() {
		return tail;
	}

	/**
	 * 末尾部分を設定します。
	 * @param tail 末尾部分
	 */
	public void setTail(String tail) {
		this.tail = tail;
	}

	/**
	 * headを設定します。
	 */
	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * コンストラクタ
	 */
	public IdSplitPair(){
		super();
	}


	/**
	 * コンストラクタ
	 * @param id 分割対象文字列
	 */
	public IdSplitPair(String id){
		super();
		// Below 8 characters both parts stay empty, even for a 7-character ID; "ABCDEFGH12" gives
		// a head from "ABCDEFG" and tail "H12". A null id throws here.
		if (id.length()>= 8) {
			ConvertLogic c = new ConvertLogic();
			head = c.changeNumFullToHalf(id.substring(0, 7));
			tail = id.substring(7);
		}else{
			head = "";
			tail = "";
		}
	}

	/**
	 * 値(８文字目以降)を取得します。
	 */
	public String getValue() {
		return tail;
	}
}
