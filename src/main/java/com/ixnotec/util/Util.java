/*
 * Static helpers for a chat client: they build a post-chat survey URL and extra context variables
 * from the NuanMessaging singleton, and pull values out of message HTML. They also check URLs and
 * e-mail text, read overridable strings, and drive the keyboard, WebViews and fragments. Methods
 * that read configuration call NuanMessaging.getInstance() on each call, so they see its current
 * values.
 */
package com.ixnotec.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.chat.DataPassAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.components.NuanceMessagingFragment;
import com.ixnotec.chat.persistence.ChatData;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    /**
     * Construct pushform URL
     *
     * @param pushFormID
     * @param dataPass
     * @return
     */
    public static String constructPFURL(String pushFormID, String dataPass) {
        // The URL is built only when the survey, agent group and business unit IDs are all
        // present; otherwise the result is null. It has the form <tag
        // server>/tagserver/surveys/launchNativePostChatSurvey?siteID=..&surveyID=..&businessUnitID=..&agentGroupID=..&engagementID=..&customerID=..,
        // with &datapass=.. added only for a non-null dataPass. Values are appended exactly as
        // given.
        String agentGroupID = NuanMessaging.getInstance().getGroupID();
        String businessUnitID = NuanMessaging.getInstance().getBusinessUnitID();
        if (pushFormID == null || agentGroupID == null || businessUnitID == null) {
            return null;
        }
        StringBuilder surveyUri = new StringBuilder(NuanMessaging.getInstance().getTagServerURL());
        surveyUri.append("/tagserver/surveys/launchNativePostChatSurvey");
        surveyUri.append("?");
        surveyUri.append("siteID");
        surveyUri.append("=");
        surveyUri.append(NuanMessaging.getInstance().getSiteID());
        surveyUri.append("&");
        surveyUri.append("surveyID");
        surveyUri.append("=");
        surveyUri.append(pushFormID);
        surveyUri.append("&");
        surveyUri.append("businessUnitID");
        surveyUri.append("=");
        surveyUri.append(businessUnitID);
        surveyUri.append("&");
        surveyUri.append("agentGroupID");
        surveyUri.append("=");
        surveyUri.append(agentGroupID);
        surveyUri.append("&");
        surveyUri.append("engagementID");
        surveyUri.append("=");
        surveyUri.append(NuanMessaging.getInstance().getEngagementID());
        surveyUri.append("&");
        surveyUri.append("customerID");
        surveyUri.append("=");
        surveyUri.append(NuanMessaging.getInstance().getCustomerID());
        if (dataPass != null) {
            surveyUri.append("&");
            surveyUri.append("datapass");
            surveyUri.append("=");
            surveyUri.append(dataPass);
        }
        return surveyUri.toString();
    }

    /**
     * Gives DP coordinate for given px.
     *
     * @param pixel
     * @param context
     * @return DP Value
     */
    public static int convertpxtodp(int pixel, Context context) {
        // applyDimension with the DIP unit multiplies the input by the display density, and the
        // cast truncates, so 10 at density 2.75 gives 27.
        Resources r = context.getResources();
        float px = pixel;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
                r.getDisplayMetrics());
        return dp;
    }

    /**
     * Extract the value from the message.
     *
     * @param message
     * @return
     */
    public static String extractMessageValue(String message) {
        // The non-greedy group takes the text from the leftmost '>' that has a later "</div>" on
        // the same line. So <div class="m">Yes please</div> yields "Yes please" and then "Yes".
        // Without a match, the whole message is cut to its first word.
        Pattern p = Pattern.compile(">(.*?)</div>");
        Matcher m = p.matcher(message);

        if (m.find()) {
            message = m.group(1);
        }
        return getFirstWord(message);
    }

    /**
     * Gives the device Name.
     *
     * @return device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Spaces in the model become underscores before the prefix test. Manufacturer "maker" with
        // model "Tab 5" gives "Maker_Tab_5", while model "maker X1" already starts with the
        // manufacturer and gives "Maker_X1".
        model = model.replace(" ", "_");
        if (model.startsWith(manufacturer)) {
            return Character.toUpperCase(model.charAt(0)) + model.substring(1);
        } else {
            return Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1) + "_" + model;
        }
    }

    /**
     * Returns the first word of the passed text
     *
     * @param text
     * @return First word of the text
     */
    private static String getFirstWord(String text) {
        // Null or single-word text comes back unchanged; otherwise everything from the first space
        // on is dropped.
        String firstWord = text;
        if (text != null && text.contains(" ")) {
            firstWord = text.substring(0, text.indexOf(" "));
        }
        return firstWord;
    }

    /**
     * Builds and returns JSON Object of all the extra NINA Vars
     *
     * @return JSONObject containing the NINA Vars
     * @throws JSONException
     */
    public static JSONObject getNinaVars() throws JSONException {
        // Keys are written in order: EngagementID and CustomerID (empty when null) and DeviceType
        // ("Android_<release> <device name>") first, then the string map, then the JSON object. A
        // later source therefore overwrites an earlier one with the same key.
        NuanMessaging nuanMessaging = NuanMessaging.getInstance();
        JSONObject ninaJson = new JSONObject();
        ninaJson.put("EngagementID", nuanMessaging.getEngagementID() == null ? "" : nuanMessaging.getEngagementID());
        ninaJson.put("CustomerID", nuanMessaging.getCustomerID() == null ? "" : nuanMessaging.getCustomerID());
        ninaJson.put("DeviceType", "Android_" + Build.VERSION.RELEASE + " " + Util.getDeviceName());
        if (nuanMessaging.getNinaVars() != null && nuanMessaging.getNinaVars().size() > 0) {
            for (Map.Entry<String, String> var : nuanMessaging.getNinaVars().entrySet()) {
                ninaJson.put(var.getKey(), var.getValue());
            }
        }
        if (nuanMessaging.getNinaVarsObject() != null) {
            Iterator<?> ninaKeys = nuanMessaging.getNinaVarsObject().keys();
            while (ninaKeys.hasNext()) {
                String key = (String) ninaKeys.next();
                Object value = nuanMessaging.getNinaVarsObject().get(key);
                try {
                    // A put that throws is ignored, so one rejected value does not stop the
                    // remaining keys from being copied.
                    ninaJson.put(key, value);
                } catch (JSONException ignore) {
                }
            }
        }

        return ninaJson;
    }

    /**
     * Gets the push form url
     *
     * @param html
     * @return
     */
    public static String getPushFormUrl(String html) {
        String surveyUri = null;
        // 19 is the length of data-automaton-id=" so the survey ID starts right after the opening
        // quote and ends at the next quote. HTML without the attribute gives null.
        int index = html.indexOf("data-automaton-id=\"");
        if (index != -1) {
            index = index + 19;
            String surveyID = html.substring(index, html.indexOf("\"", index));
            surveyUri = constructPFURL(surveyID, null);
        }
        return surveyUri;
    }

    /**
     * Returns String from string.xml file based on key provided and translation unavailability
     *
     * @param mcontext
     * @param key
     * @param resource
     * @return Translated String
     */
    public static String getStringResource(Context mcontext, String key, int resource) {
        // Passes an empty fallback, so a key missing from the override map always resolves to the
        // Android string resource.
        return getStringResource(mcontext, key, resource, "");
    }

    /**
     * Hides the appearing keyboard
     */
    public static void hideKeyboard(View view,Context context) {
        // Focus is cleared before hiding; with a null view nothing is hidden.
        if(view!=null){
            view.clearFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void initWebView(WebView webView) {
        // Every link the page follows is loaded into this same WebView by the client set below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    public static boolean isSanitizedUrl(String url) {
        try {
            URL checkURL = new URL(null, url, new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return null;
                }
            });
            return !isWhiteListedHost(checkURL.getHost());
        } catch (MalformedURLException | ActivityNotFoundException m) {
            return false;
        }
    }

    public static boolean isValidUrl(String url) {
        try {
            // Passes only when the text parses as a URL with a known protocol and also meets URI
            // syntax; any exception means invalid.
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isWhiteListedHost(String host) {
        // True means the host is outside a configured list; a null list counts as no restriction
        // and gives false.
        return NuanMessaging.getInstance().getWhiteListDomains() != null && !NuanMessaging.getInstance().getWhiteListDomains().contains(host);
    }

    /**
     * Pops fragment from nuance fragment if exists
     */
    public static void popChildFromNuanceFragment(FragmentActivity activity) {
        if (activity != null) {
            // The fragment found by tag must implement FragmentPopedListener for the cast. With no
            // activity or no such fragment, nothing happens.
            FragmentPopedListener fragment = (FragmentPopedListener) activity.getSupportFragmentManager().findFragmentByTag(NuanceMessagingFragment.TAG);
            if (fragment != null) {
                fragment.fragmentDetached();
            }
        }
    }

    /*
     * Removes line breaks from the end of the html content.
     */
    public static CharSequence removeHtmlBottomPadding(CharSequence strIn) {
        if (strIn == null) {
            return null;
        }
        // Only trailing '\n' characters go, so "Hi\n\n" becomes "Hi", other whitespace stays, and
        // all-newline input becomes empty.
        while (strIn.length() > 0 && strIn.charAt(strIn.length() - 1) == '\n') {
            strIn = strIn.subSequence(0, strIn.length() - 1);
        }
        return strIn;
    }

    public static void sendDataPassFromWV(Iterator<String> keys, JSONObject json) throws JSONException {
        // Each key from the iterator is added with its value turned to text by String.valueOf, and
        // customerID is added when ChatData.isIsVA() is true. The pass is then built and sent to
        // the agent. A key the JSON lacks throws JSONException before anything is sent.
        DataPassAPI.DataPassProps dataPassBuilder = DataPassAPI.builder();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            Object jsonObject = json.get(key);
            dataPassBuilder.add(key, String.valueOf(jsonObject));
        }
        if (ChatData.isIsVA()) {
            dataPassBuilder.add("customerID", NuanMessaging.getInstance().getCustomerID());
        }
        ((DataPassAPI.DataPassBuilder) dataPassBuilder).build().sendDataPassToAgent();
    }

    /**
     * Shows the keyboard to enter the user input
     */
    public static void showInputKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            // The view must be an EditText. Focus and showSoftInput are posted to its message
            // queue, so they run later rather than during this call.
            final EditText editText = (EditText) view;
            editText.post(new Runnable() {
                              @Override
                              public void run() {
                                  editText.requestFocusFromTouch();
                                  InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                  lManager.showSoftInput(editText, 0);
                              }
                          }
            );
        }
    }

    /**
     * Validates a email address
     * checks whether a email address is valid or not.
     *
     * @param emailToValidate a email address to valid.
     * @return true or false whether email address is valid or not.
     */
    public static boolean validateEmailAddress(String emailToValidate) {
        if (emailToValidate == null) return false;
        Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(emailToValidate);
        return m.matches();
    }

    /**
     * Returns String from string.xml file based on key provided and translation unavailability
     *
     * @param mcontext
     * @param key
     * @param resource
     * @param value
     * @return Translated String
     */

    public static String getStringResource(Context mcontext, String key, int resource, String value) {
        // An entry in the NuanMessaging resources map wins. Otherwise a non-empty passed value is
        // kept, and only an empty one falls back to the Android string resource.
        if (NuanMessaging.getInstance().getResources() != null && NuanMessaging.getInstance().getResources().containsKey(key)) {
            value = (String) NuanMessaging.getInstance().getResources().get(key);
        } else if (value.isEmpty()) {
            value = mcontext.getResources().getString(resource);
        }
        return value;
    }
}
