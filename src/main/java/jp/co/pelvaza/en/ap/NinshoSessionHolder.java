/*
 * Keeps one NinshoSession in a static field, so every subclass instance in the process sees the
 * same session; createSession replaces it and clearSession sets it to null.
 */
package jp.co.pelvaza.en.ap;

import jp.co.pelvaza.en.ap.model.NinshoSession;

/**
 * 個人認証セッション保持クラス
 * （プロセス内でグローバルフィールドのようなもの）
 */
abstract class NinshoSessionHolder {

    private static NinshoSession session;

    protected void clearSession() {
        session = null;
    }

    protected NinshoSession getSession() {
        return session;
    }

    protected void createSession() {
        session = new NinshoSession();
    }
}
