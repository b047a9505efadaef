/*
 * Models one chat bubble: its text, sender name, bubble type and timestamp, plus display state
 * such as height, image, widget data, header and timestamp flags. The bubble type is not fixed at
 * construction. checkForIframe, checkForUrlMessage and setHeaderType rewrite it from the text or
 * from the current type, so the order of these calls decides the final type. Timestamps are epoch
 * milliseconds held as strings and filled with the current time on first read. Parcelling carries
 * only the text, timestamp, type and name.
 */
package com.ixnotec.chat.persistence;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.preview.UrlMetaDataLookupManager;
import com.ixnotec.richengine.store.WidgetData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Message implements Parcelable {
    private String messageText;
    private BubbleType type;
    private Boolean isAuto = false;
    private String timeStamp;
    private String name;
    private WidgetData widgetData;
    private boolean isWidgetRemove;
    private int height;
    private int image;
    private String date;
    private boolean additionalRichText;
    private boolean samePreviousMessageType = false;
    /**
     * Set by checkForUrlMessage or setUrl; null means the bubble has no link.
     */
    protected String url;
    private boolean showTimeStamp = true;

    public Message(BubbleType type, String messageText) {
        this.type = type;
        this.setMessageText(messageText);
    }

    public Message(BubbleType type, Boolean isAuto, String text) {
        this.type = type;
        this.isAuto = isAuto;
        this.setMessageText(text);
    }

    protected Message(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; every other field is back
        // at its default after a round trip through a Parcel.
        this.setMessageText(in.readString());
        this.timeStamp = in.readString();
        this.type = BubbleType.valueOf(in.readInt());
        this.name = in.readString();
    }

    public boolean checkForIframe() {
        // A case-sensitive substring test, so any text containing "iframe" anywhere switches the
        // bubble to the chart type, whatever its previous type.
        if (messageText.contains("iframe")) {
            this.type = BubbleType.AGENT_CHART_MESSAGE;
            return true;
        }
        return false;
    }

    public void checkForUrlMessage(){
        // Only bubbles still typed AGENT_MESSAGE are examined, so calling this after setHeaderType
        // or checkForIframe has changed the type does nothing.
        if(type == BubbleType.AGENT_MESSAGE){
            url = UrlMetaDataLookupManager.getLink(messageText);
            // Falls back to the whole text only when UrlMetaDataLookupManager finds no link and
            // the entire text passes URLUtil.isValidUrl.
            if(url == null && URLUtil.isValidUrl(messageText)){
                url = messageText;
            }

            if(url != null){
                type = BubbleType.AGENT_URL_MESSAGE;
            }
        }
    }

    public String formattedTimeStamp(String pattern) {
        // Uses the default locale and time zone; a timestamp that is not a number throws
        // NumberFormatException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(Long.parseLong(getTimeStamp()));
        return format.format(date);
    }

    public Boolean getAuto() {
        return isAuto;
    }

    public int getHeight() {
        return height;
    }

    public int getImage() {
        return image;
    }

    public String getMessageDate() {
        if (getTimeStamp() != null) {
            // The result is cached on the first call and is not recomputed after a later
            // setTimeStamp.
            if (date == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(getTimeStamp()));
                // Calendar.MONTH is zero-based, and the int addition runs before the string join,
                // so a timestamp on day 5 of March yields a string starting "3-5-" with no zero
                // padding.
                date = calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR);
            }
            return date;
        }
        throw new RuntimeException("timestamp is null");
    }

    public String getMessageText() {
        return messageText;
    }

    public String getName() {
        return name;
    }

    public String getTimeStamp() {
        // Stamps the current time on first read rather than at construction, and later reads
        // return that same value.
        if (timeStamp == null) {
            timeStamp = String.valueOf(System.currentTimeMillis());
        }
        return timeStamp;
    }

    public BubbleType getType() {
        return type;
    }

    public String getUrl(){
        return url;
    }

    public WidgetData getWidgetData() {
        return widgetData;
    }

    public boolean gotAdditionalRichText() {
        return this.additionalRichText;
    }

    public void hasAdditionalRichText(boolean newRichContent) {
        this.additionalRichText = newRichContent;
    }

    public boolean hasSamePreviousMessageType() {
        return samePreviousMessageType;
    }

    public boolean isWidgetRemove() {
        return isWidgetRemove;
    }

    public void samePreviousMessageType(boolean samePreviousMessageType) {
        this.samePreviousMessageType = samePreviousMessageType;
    }

    public void setAuto(Boolean auto) {
        isAuto = auto;
    }

    public void setHeaderType() {
        // Any type other than the two plain agent types becomes CUSTOMER_MESSAGE_WITH_HEADER,
        // including types that already carry a header.
        if (this.type == BubbleType.AGENT_MESSAGE) {
            this.type = BubbleType.AGENT_MESSAGE_WITH_HEADER;
        } else if (this.type == BubbleType.VIRTUAL_AGENT_MESSAGE) {
            this.type = BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER;
        } else {
            this.type = BubbleType.CUSTOMER_MESSAGE_WITH_HEADER;
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(BubbleType type) {
        this.type = type;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setWidgetData(WidgetData widgetData) {
        this.widgetData = widgetData;
    }

    public void setWidgetRemove(boolean widgetRemove) {
        isWidgetRemove = widgetRemove;
    }

    public boolean shouldShowTimeStamp(){
       return showTimeStamp;
    }

    public void showTimeStamp(boolean showTimeStamp){
        this.showTimeStamp = showTimeStamp;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageText);
        // Writes the field directly rather than through getTimeStamp, so a timestamp never read
        // travels as null and the receiver fills in its own current time on its next read.
        dest.writeString(timeStamp);
        dest.writeInt(getType().getValue());
        dest.writeString(name);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
