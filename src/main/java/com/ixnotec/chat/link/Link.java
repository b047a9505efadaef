/*
 * Assigns a link element from a chat message one ActionType, based on its attributes. getAction
 * builds a lazy Rule for each action type. Each rule pairs a test on the element's attributes with
 * a supplier of that type. getAction then walks ActionType values in declaration order and returns
 * the first type whose test passes, or null. The tests read the link kind from data-vtz-link,
 * falling back to data-vtz-link-type. They sort message links by which of the text, data and
 * datapass attributes are present, and the href helpers pick out tel, mailto and http(s) targets.
 * Some tests also read the NuanMessaging singleton for the mix flag and an app resource boolean.
 */
package com.ixnotec.chat.link;

import com.ixnotec.chat.R;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.span.Element;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import java.util.function.Supplier;

public final class Link {
    /**
     * Both values are compared case-insensitively against the link kind, so "dialog" or "WEB" also
     * match.
     */
    public static final String DIALOG_ATTRIBUTE = "Dialog";
    public static final String WEB = "Web";

    public static final String DATA_NUANCE_MESSAGE_TEXT = "data-nuance-message-text";
    public static final String DATA_NUANCE_MESSAGE_DATA = "data-nuance-message-data";
    public static final String DATA_NUANCE_DATAPASS = "data-nuance-datapass";
    public static final String DATA_VTZ_SHOW_TEXT = "data-vtz-show-text";

    /**
     * Read in this order: data-vtz-link, and only when it is absent, data-vtz-link-type.
     */
    public static final String DATA_VTZ_LINK = "data-vtz-link";
    public static final String DATA_VTZ_LINK_TYPE = "data-vtz-link-type";

    /**
     * data-vtz-jump takes precedence, and data-vtz-jumpto is read only when data-vtz-jump is
     * absent.
     */
    public static final String DATA_VTZ_JUMPTO = "data-vtz-jumpto";
    public static final String DATA_VTZ_JUMP = "data-vtz-jump";
    public static final String DATA_VTZ_BROWSE = "data-vtz-browse";

    public static final String HREF = "href";
    private static final String HASH = "#";
    private static final String TEL = "tel";
    private static final String MAILTO = "mailto";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    /**
     * Precedence comes from the order of ActionType.values(), not from the HashMap in createRules.
     * The stream is lazy and findFirst short-circuits, so tests for types after the first match
     * are never evaluated. Every ActionType value needs an entry in the map, because
     * rules.get(type) is used without a null check.
     */
    public static ActionType getAction(Element element) {
        Map<ActionType, Rule<ActionType>> rules = createRules(element);
        return Stream.of(ActionType.values())
                .filter(type -> rules.get(type).condition.get())
                .map(type -> rules.get(type).process.get())
                .findFirst()
                .orElse(null);
    }

    /**
     * Keeps both suppliers unevaluated, so a test runs only when getAction reaches its type.
     */
    private static Rule<ActionType> createRule(Supplier<Boolean> condition, Supplier<ActionType> process) {

        return new Rule<>(condition, process);
    }

    /**
     * Built afresh on each call because every rule's lambdas capture the given element; eleven
     * action types are registered here.
     */
    private static Map<ActionType, Rule<ActionType>> createRules(Element element) {
        Map<ActionType, Rule<ActionType>> rules = new HashMap<>();

        rules.put(ActionType.DIALOG, createRuleForDialog(element));
        rules.put(ActionType.BROWSE, createRuleForBrowse(element));
        rules.put(ActionType.MESSAGE_TEXT, createRuleForMessageText(element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATA, createRuleForMessageTextWithData(element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATA_AND_DATAPASS,
                createRuleForMessageTextWithDataAndDatapass(element));
        rules.put(ActionType.MESSAGE_DATA, createRuleForMessageData(element));
        rules.put(ActionType.MESSAGE_DATA_WITH_DATAPASS, createRuleForMessageDataWithDatapass(element));
        rules.put(ActionType.MESSAGE_TEXT_WITH_DATAPASS, createRuleForMessageTextWithDatapass(element));
        rules.put(ActionType.DATA_PASS, createRuleForDataPass(element));
        rules.put(ActionType.TEL_HREF, createRuleForTelephoneHref(element));
        rules.put(ActionType.MAILTO_HREF, createRuleForMailHref(element));

        return rules;
    }

    private static Rule<ActionType> createRuleForMailHref(Element element) {

        return createRule(
                () -> isMailtoHref(element),
                () -> ActionType.MAILTO_HREF
        );
    }

    private static Rule<ActionType> createRuleForTelephoneHref(Element element) {

        return createRule(
                () -> isTelephoneHref(element),
                () -> ActionType.TEL_HREF
        );
    }

    private static Rule<ActionType> createRuleForDataPass(Element element) {

        return createRule(
                () -> isDataPass(element),
                () -> ActionType.DATA_PASS
        );
    }

    private static Rule<ActionType> createRuleForMessageTextWithDatapass(Element element) {

        return createRule(
                () -> isMessageTextWithDatapass(element),
                () -> ActionType.MESSAGE_TEXT_WITH_DATAPASS
        );
    }

    private static Rule<ActionType> createRuleForMessageDataWithDatapass(Element element) {

        return createRule(
                () -> isMessageDataWithDatapass(element),
                () -> ActionType.MESSAGE_DATA_WITH_DATAPASS
        );
    }

    private static Rule<ActionType> createRuleForMessageData(Element element) {

        return createRule(
                () -> isMessageData(element),
                () -> ActionType.MESSAGE_DATA
        );
    }

    private static Rule<ActionType> createRuleForMessageTextWithDataAndDatapass(Element element) {

        return createRule(
                () -> isMessageTextWithDataAndDatapass(element),
                () -> ActionType.MESSAGE_TEXT_WITH_DATA_AND_DATAPASS
        );
    }

    private static Rule<ActionType> createRuleForMessageTextWithData(Element element) {

        return createRule(
                () -> isMessageTextWithData(element),
                () -> ActionType.MESSAGE_TEXT_WITH_DATA
        );
    }

    private static Rule<ActionType> createRuleForMessageText(Element element) {

        return createRule(
                () -> isMessageText(element),
                () -> ActionType.MESSAGE_TEXT
        );
    }

    private static Rule<ActionType> createRuleForBrowse(Element element) {

        return createRule(
                () -> isBrowse(element),
                () -> ActionType.BROWSE
        );
    }

    private static Rule<ActionType> createRuleForDialog(Element element) {

        return createRule(
                () -> isDialog(element),
                () -> ActionType.DIALOG
        );
    }

    /**
     * Unlike getMessageDataPass, this reads the same attribute without checking for a null
     * element.
     */
    public static String getDataPass(Element element) {
        return element.getAttributeValue(DATA_NUANCE_DATAPASS);
    }

    static String getDataVtzBrowseValue(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(DATA_VTZ_BROWSE);
    }

    private static String getDataVtzJumpTo(Element element) {
        return element.getAttributeValue(DATA_VTZ_JUMPTO);
    }

    private static String getDataVtzJumpValue(Element element) {
        return element.getAttributeValue(DATA_VTZ_JUMP);
    }

    private static String getDataVtzLinkTypeValue(Element element) {
        return element.getAttributeValue(DATA_VTZ_LINK_TYPE);
    }

    static String getDataVtzShowText(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(DATA_VTZ_SHOW_TEXT);
    }

    /**
     * Returns data-vtz-link if present, otherwise data-vtz-link-type, so either attribute can name
     * the link kind. The element must be non-null here.
     */
    private static String getDateVtzLink(Element element) {
        String link = element.getAttributeValue(DATA_VTZ_LINK);
        return (link == null) ? getDataVtzLinkTypeValue( element ) : link;
    }

    static String getHref(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(HREF);
    }

    /**
     * Matches isInvalidHref: returns a description for the two cases it rejects, null or exactly
     * "#", and null for every other href.
     */
    private static String getInvalidHrefErrorMessage(String href) {
        if (href == null) {
            return "href is null";
        }

        if (href.equals(HASH)) {
            return "href is " + HASH;
        }

        return null;
    }

    static String getMessageData(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(DATA_NUANCE_MESSAGE_DATA);
    }

    private static String getMessageDataPass(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(DATA_NUANCE_DATAPASS);
    }

    static String getMessageText(Element element) {

        if (element == null) {
            return null;
        }

        return element.getAttributeValue(DATA_NUANCE_MESSAGE_TEXT);
    }

    /**
     * The prefix check is case-sensitive, so keys like "data-x" or "database" count and "Data-x"
     * does not.
     */
    private static boolean hasNoDataAttributes(Element element){
        for (String key : element.getAttributes().keySet()){
            if (key.startsWith("data")){
                return false;
            }
        }
        return true;
    }

    /**
     * In effect this is true when href is present and no key begins with "data". For example,
     * {href, class} gives true and {href, data-vtz-link} gives false. A null element gives false.
     */
    static boolean hasOnlyHrefAttribute(Element element) {

        if (element == null) {
            return false;
        }

        return ( element.getAttributes().size() == 1 && element.hasKey( HREF ))
            || (element.hasKey( HREF ) && hasNoDataAttributes(element));
    }

    /**
     * Needs the link kind "Web" in any case plus a data-vtz-browse value. For example,
     * data-vtz-link-type="WEB" with data-vtz-browse set matches even without data-vtz-link.
     */
    private static boolean isBrowse(Element element) {
        String link = getDateVtzLink(element);
        String browseValue = getDataVtzBrowseValue(element);

        return link != null && link.equalsIgnoreCase(WEB) && browseValue != null;
    }

    /**
     * Matches when datapass is the only one of the three message attributes and the element is not
     * a dialog link. Because && binds tighter than ||, the href test is skipped when an app
     * context exists and its shouldAllowAnyValueForHrefInDataPass resource is true. Otherwise href
     * must parse as an http or https URL, so href="#" fails in that case.
     */
    private static boolean isDataPass(Element element) {

        String href = getHref(element);
        String dataPass = getMessageDataPass(element);
        String text  = getMessageText(element);
        String data  = getMessageData(element);

        return !isDialogLink( element)
                && dataPass != null
                && text == null
                && data == null
                && (NuanMessaging.getInstance().getContext() != null
                    && NuanMessaging.getInstance().getContext().getResources().getBoolean(R.bool.shouldAllowAnyValueForHrefInDataPass)
                        || isHttpScheme( href ));
    }

    /**
     * Because && binds tighter than ||, any non-null link kind gives true while isMix() holds,
     * "Web" included. Otherwise the kind must be "Dialog" and a jump target from data-vtz-jump or
     * data-vtz-jumpto must exist. With no link kind at all, the mix flag is never read and the
     * result is false.
     */
    private static boolean isDialog(Element element) {

        boolean result = false;
        String dateVtzLink = getDateVtzLink(element);
        String dataVtzJumpValue = getDataVtzJumpValue(element);
        String dataVtzJumpTo = (dataVtzJumpValue == null) ? getDataVtzJumpTo( element ) : dataVtzJumpValue;

        if (dateVtzLink != null) {
           result = NuanMessaging.getInstance().isMix()
                || dateVtzLink.equalsIgnoreCase( DIALOG_ATTRIBUTE )
                    && dataVtzJumpTo != null;
        }

        return result;
    }

    /**
     * The message and datapass tests use this to leave out dialog links, whether or not a jump
     * target is present.
     */
    private static boolean isDialogLink(Element element) {
        String link = getDateVtzLink(element);
        return link != null && link.equalsIgnoreCase(DIALOG_ATTRIBUTE);
    }

    /**
     * True whenever data-nuance-message-text is present, whatever the link kind.
     */
    private static boolean isDialogWithMessage(Element element) {
        return getMessageText(element) != null;
    }

    /**
     * Parses with java.net.URL and compares the protocol exactly with "http" and "https". A string
     * with no protocol, or one whose protocol has no handler, throws MalformedURLException and
     * yields false. A null href also gives false.
     */
    public static boolean isHttpScheme(String href){
        if (href == null){
            return false;
        }

        boolean result = false;
        URL url;

        try {
            url = new URL(href);
            result = url.getProtocol().equals(HTTP)
                    || url.getProtocol().equals(HTTPS);
        } catch (MalformedURLException e) {
            // not a valid URL, so not an http(s) scheme
        }

        return result;
    }

    /**
     * Only "#" on its own counts as invalid; "#section" is accepted.
     */
    static boolean isInvalidHref(String href) {
        return (href == null) || (href.equals( HASH ));
    }

    /**
     * A plain case-sensitive prefix test with no colon required, so "mailto:x" matches and
     * "MAILTO:x" does not.
     */
    private static boolean isMailtoHref(Element element) {
        String href = getHref( element );
        return !isInvalidHref( href ) && href.startsWith(MAILTO);
    }

    /**
     * The six message tests and isDataPass each require a different pattern of present and absent
     * text, data and datapass, so at most one of them can hold. An element with none of the three
     * attributes matches none of them.
     */
    private static Boolean isMessageData(Element element) {
        String data = getMessageData(element);
        String text = getMessageText(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element )
                && data != null
                && text == null
                && dataPass == null;
    }

    private static Boolean isMessageDataWithDatapass(Element element) {
        String data = getMessageData(element);
        String text = getMessageText(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element) && data != null && text == null && dataPass != null;
    }

    private static Boolean isMessageText(Element element) {
        String text = getMessageText(element);
        String data = getMessageData(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element ) && text != null && data == null && dataPass == null;
    }

    private static Boolean isMessageTextWithData(Element element) {
        String text = getMessageText(element);
        String data = getMessageData(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element ) && text != null && data != null && dataPass == null;
    }

    private static Boolean isMessageTextWithDataAndDatapass(Element element) {
        String text = getMessageText(element);
        String data = getMessageData(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element ) && text != null && data != null && dataPass != null;
    }

    private static Boolean isMessageTextWithDatapass(Element element) {
        String data = getMessageData(element);
        String text = getMessageText(element);
        String dataPass = getMessageDataPass( element );

        return !isDialogLink( element ) && data == null && text != null && dataPass != null;
    }

    /**
     * A prefix test like isMailtoHref: "tel:123" matches, as does any href starting with those
     * three lowercase letters.
     */
    private static boolean isTelephoneHref(Element element) {
        String href = getHref(element);
        return !isInvalidHref(href) && href.startsWith(TEL);
    }

}
