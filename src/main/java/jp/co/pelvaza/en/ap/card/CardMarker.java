package jp.co.pelvaza.en.ap.card;

/**
 * メンバーを持たないマーカーインターフェース。
 */
public interface CardMarker {
}
