/*
 * Sends click and page-view events through RatTracker, each with a parameter map built from the
 * account, app and section values held here plus the caller's page name. The setters change state
 * that is read when each map is built, so only later track calls see new values. Before any setter
 * runs, account and app are 1 and the section code is empty.
 */
package analytics2

import com.valvilio.tech.mobile.analytics.RatTracker

object Analytics {
	private var accountId = 1
	private var appId = 1
	private var sectionCode = ""

	/**
	 * Same keys as the page-view map plus target_ele, with etype click; customerid and contracted
	 * are always sent empty.
	 */
	private fun buildClickParams(pageName: String, targetElement: String) = mutableMapOf<String, Any>(
		"acc" to accountId,
		"aid" to appId,
		"ssc" to sectionCode,
		"pgn" to pageName,
		"genre" to "Production",
		"etype" to "click",
		"customerid" to "",
		"contracted" to "",
		"target_ele" to targetElement,
	)

	private fun buildPageViewParams(pageName: String) = mutableMapOf<String, Any>(
		"acc" to accountId,
		"aid" to appId,
		"ssc" to sectionCode,
		"pgn" to pageName,
		"genre" to "Production",
		"etype" to "pv",
		"customerid" to "",
		"contracted" to "",
	)

	private fun send(eventType: String, params: MutableMap<String, Any>) {
		RatTracker.event(eventType, params).track()
	}

	fun setAccountId(accountId: Int) {
		Analytics.accountId = accountId
	}

	fun setAppId(appId: Int) {
		Analytics.appId = appId
	}

	fun setSectionCode(sectionCode: String) {
		Analytics.sectionCode = sectionCode
	}

	fun trackClick(pageName: String, targetElement: String) {
		send("click", buildClickParams(pageName, targetElement))
	}

	fun trackPageView(pageName: String) {
		send("pv", buildPageViewParams(pageName))
	}
}
