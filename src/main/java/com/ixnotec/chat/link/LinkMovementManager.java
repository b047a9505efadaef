/*
 * Turns a tapped chat link element into an action: opening a URL, starting a dialer or mail
 * intent, sending customer text or message data through NuanMessaging, or passing data-pass values
 * to the agent. executeLink is the entry point. An element holding only an href goes straight to
 * openUrl; otherwise performLinkAction reads the element's action type, builds one Rule per
 * handled type and runs the process of the rule that matches. openUrl checks URL syntax, then
 * loads the URL in the client WebView when one exists, and otherwise fires an ACTION_VIEW intent.
 * The linkListener hears about valid elements, added customer messages and WebView loads, and
 * after any rule-driven action the href is broadcast to click listeners.
 */
package com.ixnotec.chat.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixnotec.chat.R;
import com.ixnotec.chat.DataPassAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.span.Element;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.JsonUtil;
import com.ixnotec.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import java.util.function.Supplier;

public class LinkMovementManager {

    /**
     * Used to start the dialer, mail and view intents and to read the delegateDeeplink resource.
     */
    private Context context;
    /**
     * Receives the isValidElement, addCustomerMessage and openedLinkInWebView callbacks.
     */
    private LinkMovementListener linkListener;

    public LinkMovementManager(Context context, LinkMovementListener linkListener) {
        this.context = context;
        this.linkListener = linkListener;
    }

    private void broadCastLinkClick(Element element) {
        String href = Link.getHref(element);
        broadCastLinkClick(href);
    }

    /**
     * Hrefs that Link.isInvalidHref rejects are dropped, so no click listener hears about them.
     */
    private void broadCastLinkClick(String href) {
        if (Link.isInvalidHref(href)) {
            return;
        }
        NuanMessaging.getInstance().broadcastNinaClickListener(href);
    }

    private void broadCastValidElement(Element element) {
        linkListener.isValidElement(element);
    }

    /**
     * Both suppliers run lazily: performLinkAction evaluates the conditions and calls process only
     * for the rule whose condition is true.
     */
    private static Rule<Boolean> createRule(Supplier<Boolean> condition, Supplier<Boolean> callback) {
        return new Rule<>(condition, callback);
    }

    /**
     * A LinkMovementException from opening the URL becomes false, but by then the element has
     * already been sent through sendNinaMessage.
     */
    private Rule<Boolean> createRuleForBrowse(ActionType action, Element element) {
        return createRule(() -> action == ActionType.BROWSE, () -> {
            try {
                return onBrowse(element);
            } catch (LinkMovementException e) {
                return false;
            }
        });
    }

    /**
     * Failure is reported as false rather than thrown, after any data pass has already been
     * persisted and sent.
     */
    private Rule<Boolean> createRuleForDataPass(ActionType action, Element element) {
        return createRule(() -> action == ActionType.DATA_PASS, () -> {
            try {
                return onDataPass(element);
            } catch (LinkMovementException e) {
                return false;
            }
        });
    }

    private Rule<Boolean> createRuleForDialog(ActionType action, Element element) {
        return createRule(() -> action == ActionType.DIALOG, () -> onDialog(element));
    }

    private Rule<Boolean> createRuleForMailHref(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MAILTO_HREF, () -> openEmail(Link.getHref(element)));
    }

    private Rule<Boolean> createRuleForMessageData(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_DATA, () -> onMessageData(element));
    }

    private Rule<Boolean> createRuleForMessageDataWithDatapass(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_DATA_WITH_DATAPASS, () -> onMessageDataWithDatapass(element));
    }

    private Rule<Boolean> createRuleForMessageText(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_TEXT, () -> onMessageText(element));
    }

    private Rule<Boolean> createRuleForMessageTextWithData(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_TEXT_WITH_DATA, () -> onMessageTextWithData(element));
    }

    private Rule<Boolean> createRuleForMessageTextWithDataAndDatapass(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, () -> onMessageTextWithDataAndDatapass(element));
    }

    private Rule<Boolean> createRuleForMessageTextWithDatapass(ActionType action, Element element) {
        return createRule(() -> action == ActionType.MESSAGE_TEXT_WITH_DATAPASS, () -> onMessageTextWithDatapass(element));
    }

    private Rule<Boolean> createRuleForTelephoneHref(ActionType action, Element element) {
        return createRule(() -> action == ActionType.TEL_HREF, () -> openDialer(Link.getHref(element)));
    }

    /**
     * Each key maps to the rule whose condition tests that same type, and every condition compares
     * against the one action read from the element, so at most one rule can match.
     */
    private Map<ActionType, Rule<Boolean>> createRules(ActionType action, Element element) {
        Map<ActionType, Rule<Boolean>> rules = new HashMap<>();
        rules.put(ActionType.DIALOG, createRuleForDialog(action, element));
        rules.put(ActionType.BROWSE, createRuleForBrowse(action, element));
        rules.put(ActionType.MESSAGE_TEXT, createRuleForMessageText(action, element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATA, createRuleForMessageTextWithData(action, element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATA_AND_DATAPASS, createRuleForMessageTextWithDataAndDatapass(action, element));
        rules.put(ActionType.MESSAGE_DATA, createRuleForMessageData(action, element));
        rules.put(ActionType.DATA_PASS, createRuleForDataPass(action, element));
        rules.put(ActionType.MESSAGE_DATA_WITH_DATAPASS, createRuleForMessageDataWithDatapass(action, element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATAPASS, createRuleForMessageTextWithDatapass(action, element));
        rules.put(ActionType.TEL_HREF, createRuleForTelephoneHref(action, element));
        rules.put(ActionType.MAILTO_HREF, createRuleForMailHref(action, element));
        return rules;
    }

    /**
     * Returns null when the element has no data-pass value; otherwise the JSON object string is
     * converted to a string map.
     */
    private HashMap<String, String> getDataPass(Element element) {
        String dataPassString = Link.getDataPass(element);
        if (dataPassString == null) {
            return null;
        }
        return JsonUtil.convertJsonObjectToMap(dataPassString);
    }

    /**
     * Gives the exception text for executeLink when isValidElement fails, checking for a null
     * element before checking for zero attributes.
     */
    private String getElementErrorMessage(Element element) {
        if (element == null) {
            return "Element is null";
        }
        if (element.getAttributes().size() == 0) {
            return "Empty attributes";
        }
        return null;
    }

    /**
     * The show-text value wins; when it is null the element's own data is used instead, so a link
     * with no show text and data "Yes" yields "Yes".
     */
    private String getMessage(Element element, String dataVtzShowText) {
        if (dataVtzShowText == null) {
            return element.getData();
        }
        return dataVtzShowText;
    }

    private boolean isEmptyText(String text) {
        return text != null && text.contains("##EmptyAnswer");
    }

    /**
     * An element counts as valid only when it is non-null and has at least one attribute;
     * executeLink rejects anything else.
     */
    private boolean isValidElement(Element element) {
        return element != null && element.getAttributes() != null && element.getAttributes().size() > 0;
    }

    // Only checks that the string parses as a URL; the dummy handler never opens a connection.
    private boolean isValidUrl(String urlString) {
        try {
            new URL(null, urlString, new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return null;
                }
            });
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * The element is sent to NuanMessaging first, so it goes out even when the delegate check then
     * stops the URL from opening. A non-empty Link.getDataVtzBrowseValue result replaces the href
     * as the target.
     */
    private boolean onBrowse(Element element) throws LinkMovementException {
        NuanMessaging.getInstance().sendNinaMessage(element, null, null);
        if (shouldDelegateLink()) {
            return false;
        }
        String dataVtzBrowse = Link.getDataVtzBrowseValue(element);
        openUrl(TextUtils.isEmpty(dataVtzBrowse) ? Link.getHref(element) : dataVtzBrowse);
        return true;
    }

    /**
     * The data pass is stored through ChatData before it is sent to the agent, and both happen
     * even when the delegate flag then prevents opening the href. Exceptions from openUrl
     * propagate to the caller.
     */
    private boolean onDataPass(Element element) throws LinkMovementException {
        HashMap<String, String> dataPass = getDataPass(element);
        if (dataPass != null) {
            persistDataPass(dataPass);
            sendDataPass(dataPass);
        }
        if (shouldDelegateLink()) {
            return false;
        }
        openUrl(Link.getHref(element));
        return true;
    }

    /**
     * In Mix mode the resolved text goes out as customer text; otherwise the whole element goes to
     * sendNinaMessage. In both cases the listener is given the same text as a customer message.
     */
    private boolean onDialog(Element element) {
        String dataVtzShowText = getMessage(element, Link.getDataVtzShowText(element));
        if (NuanMessaging.getInstance().isMix()) {
            NuanMessaging.getInstance().sendCustomerText(dataVtzShowText);
        } else {
            NuanMessaging.getInstance().sendNinaMessage(element, null, null);
        }
        linkListener.addCustomerMessage(dataVtzShowText);
        return true;
    }

    private boolean onDialogWithData(Element element) {
        return onDialogWithMessageAndData(element.getData(), Link.getMessageData(element));
    }

    private boolean onDialogWithMessageAndData(Element element) {
        return onDialogWithMessageAndData(Link.getMessageText(element), Link.getMessageData(element));
    }

    /**
     * Sends the element's data as the message text together with its message data, then opens the
     * href, logging rather than throwing if that fails.
     */
    private Boolean onMessageData(Element element) {
        onMessageTextWithData(element.getData(), Link.getMessageData(element));
        openUrlWithHandledException(element);
        return true;
    }

    /**
     * The message is sent before the data-pass flow, so a false return still leaves the message
     * sent.
     */
    private Boolean onMessageDataWithDatapass(Element element) {
        onMessageTextWithData(element.getData(), Link.getMessageData(element));
        try {
            onDataPass(element);
        } catch (LinkMovementException e) {
            return false;
        }
        return true;
    }

    private Boolean onMessageText(Element element) {
        String messageText = Link.getMessageText(element);
        NuanMessaging.getInstance().sendCustomerText(messageText);
        linkListener.addCustomerMessage(messageText);
        openUrlWithHandledException(element);
        return true;
    }

    private Boolean onMessageTextWithData(Element element) {
        onMessageTextWithData(Link.getMessageText(element), Link.getMessageData(element));
        openUrlWithHandledException(element);
        return true;
    }

    /**
     * Unlike the other datapass variants, a failure to open the href is only logged and the result
     * stays true.
     */
    private Boolean onMessageTextWithDataAndDatapass(Element element) {
        onMessageTextWithData(Link.getMessageText(element), Link.getMessageData(element));
        try {
            onDataPass(element);
        } catch (LinkMovementException e) {
            NLog.i("onMessageTextWithDataAndDatapass: " + e.getMessage());
        }
        return true;
    }

    /**
     * Sends the plain message text without message data and adds it to the listener, then runs the
     * data-pass flow; a failure to open the href turns into false.
     */
    private Boolean onMessageTextWithDatapass(Element element) {
        String messageText = Link.getMessageText(element);
        NuanMessaging.getInstance().sendCustomerText(messageText);
        linkListener.addCustomerMessage(messageText);
        try {
            onDataPass(element);
        } catch (LinkMovementException e) {
            return false;
        }
        return true;
    }

    /**
     * Reached when no client WebView exists. If no activity handles ACTION_VIEW for the URI, the
     * URL is broadcast to click listeners instead and the error is logged.
     */
    private void openAsDeepLink(String urlString) {
        try {
            Intent intent;
            Uri uri = Uri.parse(urlString);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            broadCastLinkClick(urlString);
            NLog.e(ex.getMessage());
        }
    }

    /**
     * ACTION_DIAL only fills the dialer with the href URI; the user still has to place the call.
     */
    private boolean openDialer(String href) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(href));
        context.startActivity(intent);
        return true;
    }

    /**
     * ACTION_SENDTO hands the href URI to an app that can compose a message to that address.
     */
    private boolean openEmail(String href) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(href));
        context.startActivity(intent);
        return true;
    }

    /**
     * Returns false only when no client WebView is available, which sends openUrl down the
     * deep-link path. When a WebView exists but Util.isSanitizedUrl rejects the URL, this throws
     * instead, so no intent fallback happens.
     */
    private boolean openUrlInWebView(String urlString) throws LinkMovementException {
        WebView webView = NuanMessaging.getInstance().getClientWebView();
        if (webView == null) {
            return false;
        }
        if (!Util.isSanitizedUrl(urlString)) {
            throw new LinkMovementException("Url is not white listed");
        }
        webView.loadUrl(urlString);
        return true;
    }

    /**
     * Used by the message actions so that a bad or rejected href is only logged and the message
     * flow still reports success.
     */
    private void openUrlWithHandledException(Element element) {
        try {
            openUrl(Link.getHref(element));
        } catch (LinkMovementException e) {
            NLog.i("openUrlWithHandledException: " + e.getMessage());
        }
    }

    // Runs the process of the first rule whose condition matches the element's action.
    private void performLinkAction(Element element) {
        ActionType action = Link.getAction(element);

        if (action != null) {
            Map<ActionType, Rule<Boolean>> rules = createRules(action, element);

            // filter and map are lazy and findFirst short-circuits, so only the rule whose
            // condition is true has its process run, and orElse discards its Boolean result. For
            // an action of TEL_HREF, only openDialer runs.
            Stream.of(ActionType.values())
                    .filter(actionType -> {
                        Rule<Boolean> rule = rules.get(actionType);
                        return rule.condition.get();
                    })
                    .map(actionType -> {
                        Rule<Boolean> rule = rules.get(actionType);
                        return rule.process.get();
                    })
                    .findFirst()
                    .orElse(false);

            // The href is broadcast after the rule runs whatever that rule returned, but only when
            // an action was found.
            broadCastLinkClick(element);
        }
    }

    private void persistDataPass(HashMap<String, String> dataPass) {
        ChatData.setDataPass(dataPass);
    }

    /**
     * Each map entry is added to the builder; the cast requires the object returned by builder()
     * to be a DataPassBuilder at runtime, or a ClassCastException is thrown.
     */
    private void sendDataPass(HashMap<String, String> dataPass) {
        if (dataPass != null) {
            DataPassAPI.DataPassProps builder = DataPassAPI.builder();
            for (Map.Entry<String, String> entry : dataPass.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            ((DataPassAPI.DataPassBuilder) builder).build().sendDataPassToAgent();
        }
    }

    /**
     * Reads the delegateDeeplink boolean resource; when it is true, onBrowse and onDataPass return
     * false without opening any URL.
     */
    private boolean shouldDelegateLink() {
        return context.getResources().getBoolean(R.bool.delegateDeeplink);
    }


    /**
     * Valid elements are reported to the listener first. An element whose only attribute is an
     * href opens directly and skips the action rules, so no click broadcast follows. Invalid
     * elements throw with the reason from getElementErrorMessage.
     */
    public void executeLink(Element element) throws LinkMovementException {
        if (isValidElement(element)) {
            broadCastValidElement(element);
            if (Link.hasOnlyHrefAttribute(element)) {
                openUrl(Link.getHref(element));
            } else {
                performLinkAction(element);
            }
        } else {
            String errorMessage = getElementErrorMessage(element);
            throw new LinkMovementException(errorMessage);
        }
    }

    /**
     * Checks the syntax first, then prefers the client WebView and notifies the listener on
     * success; a missing WebView falls through to an ACTION_VIEW intent. Throws for unparsable
     * URLs and for URLs the WebView path rejects.
     */
    public void openUrl(String urlString) throws LinkMovementException {
        if (!isValidUrl(urlString)) {
            throw new LinkMovementException("Not a valid url");
        }
        boolean openedInWebView = openUrlInWebView(urlString);
        if (openedInWebView) {
            linkListener.openedLinkInWebView();
        } else {
            openAsDeepLink(urlString);
        }
    }

    private boolean onDialogWithMessageAndData(String messageText, String messageData) {
        NuanMessaging.getInstance().sendCustomerText(messageText, messageData);
        linkListener.addCustomerMessage(messageText);
        return true;
    }

    /**
     * Shared by the message-with-data actions: sends the text and data together but gives only the
     * text to the listener.
     */
    private Boolean onMessageTextWithData(String messageText, String messageData) {
        NuanMessaging.getInstance().sendCustomerText(messageText, messageData);
        linkListener.addCustomerMessage(messageText);
        return true;
    }
}
