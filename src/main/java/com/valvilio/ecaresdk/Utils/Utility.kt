/*
 * Groups stateless helpers that format and compare message times, turn HTML into a Spannable, find
 * URLs in text and wrap them in anchor tags, and build the JSON entry-point string that records
 * the client's environment. No method shares state with another: each one creates its own
 * SimpleDateFormat, Pattern, Regex or JSONObject on every call.
 */
package com.valvilio.ecaresdk.Utils

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

import com.valvilio.ecaresdk.ECare

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONObject

object Utility {

    fun getTimeStamp(timeInLong: Long): String {
        return try {
            // The formatter uses the default locale and hour-of-day 1 to 24, so 00:30 on 5 March
            // formats as "03/05 24:30 ", trailing space included; any exception gives an empty
            // string.
            val sdf = SimpleDateFormat("MM/dd kk:mm ")
            sdf.format(timeInLong)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun changeDateFormat(strDate: String): String? {

        // Input must carry a numeric zone offset, and output is in the device's zone; for example,
        // 14:05:00+0000 on a UTC device gives "02:05 PM". Text that does not match makes parse
        // throw.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        val outputFormat = SimpleDateFormat("hh:mm aa", Locale.getDefault())
        val inputDate: Date = inputFormat.parse(strDate) ?: return null
        return outputFormat.format(inputDate)
    }

    fun compareDateTime(lastMessage: String?, pushMessage: String?): Boolean {
        val sdf = SimpleDateFormat("hh:mm aa")
        // The result is true only when the pushMessage time is strictly later; for example, "03:10
        // PM" against "03:05 PM" gives true, and equal times give false.
        val lastStoredDate = if (pushMessage != null) sdf.parse(pushMessage) else null
        val pushDate = if (lastMessage != null) sdf.parse(lastMessage) else null

        if (lastStoredDate != null && pushDate != null) {
            // Only hour, minute and AM/PM are parsed, so times on different days compare by clock
            // time alone; a null lastMessage leaves pushDate null, so the result is
            // false.
            if (lastStoredDate.compareTo(pushDate) > 0) {
                return true
            }
        }
        return false
    }

    fun supportHtml(message: String?): Spannable {

        val result: Spanned

        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, compact mode separates block elements with single line breaks;
            // older versions fall back to the legacy spacing.
            Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(message)
        }

        // valueOf turns the Spanned into a Spannable, so callers can attach further spans.
        return SpannableString.valueOf(result)
    }

    fun getEntryPoint(credential: ECare.ClientCredential): String{
        val jsonEntryPoint = JSONObject()
        jsonEntryPoint.put("entryPoint", "eCareApp")
        jsonEntryPoint.put("viewedOnDeviceName", "Android")

        val url = credential.apiDomain

        // The env key is added only on an exact string match, so any other apiDomain, including
        // one with a trailing slash, yields only entryPoint and viewedOnDeviceName.
        if (url == "https://live-backend.example"){
            jsonEntryPoint.put("env", "prod")
        }
        else if (url == "https://staging-backend.example"){
            jsonEntryPoint.put("env", "stg")
        }

        return jsonEntryPoint.toString()
    }

    // Extract the urls from the text
    fun extractUrls(text: String?): MutableList<String> {
        val containedUrls: MutableList<String> = ArrayList()
        //Regex url only
        val urlRegex = "(?:(?:https?|ftp)://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\n\\s()<>]+|\\((?:[^\n\\s()<>]+|(?:\\([^\\)]+\\)))?\\))*(?:\\((?:[^\n\\s()<>]+|(?:\\([^\\)]+\\)))?\\)|[^\n\\s`!()\\[\\]{};:'\".,<>?«»“”‘’])"
        val pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE)
        val urlMatcher = pattern.matcher(text ?: "")
        while (urlMatcher.find()) {
            containedUrls.add(
                urlMatcher.group()
            )
        }
        return containedUrls
    }

    fun convertUrlsToHyperlinks(inputText: String): String {
        val urlRegex = Regex("\\bhttps?://[^\\s]+")

        return urlRegex.replace(inputText) { matchResult ->
            val url = matchResult.value
            "<a href=\"$url\">$url</a>"
        }
    }
}
