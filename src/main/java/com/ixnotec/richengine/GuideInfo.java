package com.ixnotec.richengine;

/**
 * What the guide JSON says about the guide itself (GuideRestService.parseGuideJson) plus the
 * runtime flags the chat screen sets on it.
 */
public class GuideInfo {
    /**
     * Every field starts as null or false, and no setter checks its argument, so any combination
     * can be present.
     */
    private String id;
    private String name;
    private String type;
    private String widgetType;
    private String widgetAction;
    private String widgetView;
    private String initialState;
    private boolean displayRestore;
    private boolean showMsgText;
    private boolean showMsgTextInRestore;
    private boolean lockView;
    private boolean customerAction;
    private boolean reloading;
    private boolean historicHidden;
    private boolean historicLockView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public String getWidgetAction() {
        return widgetAction;
    }

    public void setWidgetAction(String widgetAction) {
        this.widgetAction = widgetAction;
    }

    public String getWidgetView() {
        return widgetView;
    }

    public void setWidgetView(String widgetView) {
        this.widgetView = widgetView;
    }

    public String getInitialState() {
        return initialState;
    }

    public void setInitialState(String initialState) {
        this.initialState = initialState;
    }

    /**
     * Boolean accessors mix naming styles: the historic flags use isX, the rest use getX. Callers
     * must match the exact name.
     */
    public boolean getDisplayRestore() {
        return displayRestore;
    }

    public void setDisplayRestore(boolean displayRestore) {
        this.displayRestore = displayRestore;
    }

    public boolean getShowMsgText() {
        return showMsgText;
    }

    public void setShowMsgText(boolean showMsgText) {
        this.showMsgText = showMsgText;
    }

    public boolean getShowMsgTextInRestore() {
        return showMsgTextInRestore;
    }

    public void setShowMsgTextInRestore(boolean showMsgTextInRestore) {
        this.showMsgTextInRestore = showMsgTextInRestore;
    }

    public boolean getLockView() {
        return lockView;
    }

    public void setLockView(boolean lockView) {
        this.lockView = lockView;
    }

    public boolean getCustomerAction() {
        return customerAction;
    }

    public void setCustomerAction(boolean customerAction) {
        this.customerAction = customerAction;
    }

    public boolean getReloading() {
        return reloading;
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }

    public boolean isHistoricHidden() {
        return historicHidden;
    }

    public void setHistoricHidden(boolean historicHidden) {
        this.historicHidden = historicHidden;
    }

    public boolean isHistoricLockView() {
        return historicLockView;
    }

    public void setHistoricLockView(boolean historicLockView) {
        this.historicLockView = historicLockView;
    }
}
