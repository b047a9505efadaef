/*
 * Splits an ID into a converted 7-character head, a middle tail and a final 5-character suffix,
 * filled through the parent's setters.
 */
package jp.co.pelvaza.en.ap.model;

import jp.co.pelvaza.en.ap.logic.ConvertLogic;

/**
 * ID分割：ID文字列を先頭の７文字、中間部分、末尾の５文字に分割します。
 *
 */
public class IdSplitTriple extends IdSplitPair {

	/** 末尾の５文字 */
	private String suffix = "";

	/**
	 * コンストラクタ
	 * @param id 分割対象文字列
	 */
	public IdSplitTriple(String id){
		super();
		int length = id.length();
		// At 13 characters the tail is one character: "ABCDEFGHIJKLM" gives tail "H" and suffix
		// "IJKLM"; shorter IDs leave all parts empty.
		if (length >= 13) {
			ConvertLogic c = new ConvertLogic();
			super.setHead(c.changeNumFullToHalf(id.substring(0, 7)));
			super.setTail(id.substring(7, (length - 5)));
			suffix = id.substring(length - 5, length);
		}else{
			super.setHead("");
			super.setTail("");
			suffix = "";
		}
	}

	/**
	 * 末尾の５文字を取得します。
	 * @return 末尾の５文字
	 */
	public String getSuffix(){
		return suffix;
	}
}
