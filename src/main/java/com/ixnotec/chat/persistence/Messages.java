/*
 * Wraps an ordered, mutable list of Message objects that callers edit by position or by instance,
 * and passes it between components as a Parcelable. It also renders the list as plain text, one
 * "TYPE:text" line per message, and decides post-chat eligibility by counting agent and customer
 * bubbles.
 */
package com.ixnotec.chat.persistence;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnotec.chatui.bubble.BubbleType;

import java.util.ArrayList;
import java.util.List;

public class Messages implements Parcelable {
    private static final String CHAT_SPLITTER = ":";
    /**
     * Never null; getMessages hands out this same list, so edits made through it change this
     * object.
     */
    private final List<Message> messages;

    public Messages() {
        this.messages = new ArrayList<>();
    }

    protected Messages(Parcel in) {
        // Each element is rebuilt through Message.CREATOR, so only the fields Message writes to a
        // Parcel survive.
        this.messages = in.createTypedArrayList(Message.CREATOR);
    }

    private void generateChat(StringBuilder builder, Message message) {
        // Each line is the type's toString, a colon and the text; a colon inside the text is not
        // escaped.
        builder.append(message.getType());
        builder.append(CHAT_SPLITTER);
        builder.append(message.getMessageText());
        builder.append(System.getProperty("line.separator"));
    }

    public void add(int position, Message chat) {
        this.messages.add(position, chat);
    }

    public void addMessage(Message chat) {
        this.messages.add(chat);
    }

    public void delete(int position) {
        this.messages.remove(position);
    }

    public Message get(int position) {
        return this.messages.get(position);
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public boolean hasMessage() {
        return size() > 0;
    }

    public boolean isPostChatEligible(int minimumAgentMessage, int minimumCustomerMessage) {
        // Only AGENT_MESSAGE, AGENT_URL_MESSAGE and VIRTUAL_AGENT_MESSAGE count as agent bubbles,
        // and only CUSTOMER_MESSAGE counts as a customer bubble, so header variants are ignored.
        // With minimums 2 and 1, the sequence agent, customer, agent returns true at the third
        // message. An empty list returns false, even when both minimums are zero.
        int agentMessages = 0;
        int customerMessages = 0;
        for (Message message : messages) {
            if (message.getType() == BubbleType.AGENT_MESSAGE
                    || message.getType() == BubbleType.AGENT_URL_MESSAGE
                    || message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE) {
                agentMessages++;
            } else if (message.getType() == BubbleType.CUSTOMER_MESSAGE) {
                customerMessages++;
            }
            if (agentMessages >= minimumAgentMessage && customerMessages >= minimumCustomerMessage) {
                return true;
            }
        }
        return false;
    }

    public void remove(Message chat) {
        this.messages.remove(chat);
    }

    public void set(int position, Message chat) {
        this.messages.set(position, chat);
    }

    public String sharableFormat() {
        StringBuilder builder = new StringBuilder();
        for (Message m : messages) {
            // System messages are left out of the shareable text, unlike toString.
            if (m.getType() != BubbleType.SYSTEM_MESSAGE) {
                generateChat(builder, m);
            }
        }
        // trim removes the line separator after the last line.
        return builder.toString().trim();
    }

    public int size() {
        return this.messages.size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Message m : messages) {
            generateChat(builder, m);
        }
        return builder.toString().trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.messages);
    }

    public static final Creator<Messages> CREATOR = new Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };
}
