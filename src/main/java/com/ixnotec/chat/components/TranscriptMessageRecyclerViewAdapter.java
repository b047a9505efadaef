/*
 * Binds each Message in a Messages list to a row of a RecyclerView. A boolean resource chooses
 * between a speech-style layout and a bubble-style layout, and the ViewHolder looks up the
 * matching line view under one shared id. onBindViewHolder then sets the automated flag, an
 * optional chart web view, and the text. In bubble mode it also sets a name and an arrow direction
 * chosen by message type. Every row shares one NinaLinkMovementMethod, so link clicks in any row
 * reach the same listener.
 */
package com.ixnotec.chat.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.BubbleChatLine;
import com.ixnotec.chatui.SpeechChatLine;
import com.ixnotec.chatui.bubble.ArrowDirection;
import com.ixnotec.chatui.bubble.BubbleType;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Message}.
 */
public class TranscriptMessageRecyclerViewAdapter
        extends RecyclerView.Adapter<TranscriptMessageRecyclerViewAdapter.ViewHolder> {

    private final Messages messages;
    private NinaLinkMovementMethod ninaLinkMovementMethod;
    /**
     * Written in onCreateViewHolder just before a ViewHolder is built, and read by the ViewHolder
     * constructor and by onBindViewHolder to pick the speech line or the bubble line.
     */
    boolean useSpeachChatLine;

    public TranscriptMessageRecyclerViewAdapter(Messages items) {
        messages = items;
        // The movement method comes from getInstance, so setNinaLinkClickListener changes the
        // listener for every row at once.
        ninaLinkMovementMethod = NinaLinkMovementMethod.getInstance();
    }

    /**
     * Replaces any existing layout params with width MATCH_PARENT, height WRAP_CONTENT and the
     * given margins.
     */
    private void setLayoutMargin(View v, int l, int t, int r, int b){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(l,t,r,b);
        v.setLayoutParams(params);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before new ViewHolder(view), because the holder constructor branches on this
        // field to decide which view type to look up.
        useSpeachChatLine = parent.getContext().getResources().getBoolean(AppResources.bool.useSpeechChatLine);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(useSpeachChatLine ? AppResources.layout.fragment_speach : AppResources.layout.fragment_message, parent, false);
        return new ViewHolder(view);
    }

    public void setNinaLinkClickListener(NinaLinkMovementMethod.OnLinkClickListener ninaLinkClickListener){
        ninaLinkMovementMethod.setOnLinkClickListener(ninaLinkClickListener);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.mItem = message;
        // The chart condition below unboxes isAuto, so getAuto is expected to return non-null
        // here.
        Boolean isAuto = message.getAuto();
        if(useSpeachChatLine) {
            holder.speachChatLine.isAutomatonMessage(isAuto);
        }else {
            holder.bubbleChatLine.isAutomatonMessage(isAuto);
        }
        // Only automated messages whose type value equals AGENT_CHART_MESSAGE's value get a web
        // view, loaded from the message URL at the message height.
        if(isAuto && message.getType().getValue() == BubbleType.AGENT_CHART_MESSAGE.getValue()) {
            if(useSpeachChatLine) {
                holder.speachChatLine.showWebView(message.getUrl(), message.getHeight());
            }else{
                holder.bubbleChatLine.showWebView(message.getUrl(), message.getHeight());
            }
        }

        if(useSpeachChatLine) {
            holder.speachChatLine.setSpeachTypeText(message.getType(), message.getMessageText());
        }else {
            // Agent-side types get the sender name and a left arrow, customer types a right arrow,
            // and typing or system messages no name and no arrow.
            if (message.getType() == BubbleType.AGENT_MESSAGE ||
                    message.getType() == BubbleType.AGENT_URL_MESSAGE ||
                    message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE ||
                    message.getType() == BubbleType.AGENT_CHART_MESSAGE ||
                    message.getType() == BubbleType.AGENT_MESSAGE_WITH_HEADER ||
                    message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER ) {
                holder.bubbleChatLine.setBubbleTypeTextDirection(message.getType(),
                        message.getMessageText(),
                        message.getName(),
                        ArrowDirection.LEFT);
            } else if (message.getType() == BubbleType.CUSTOMER_MESSAGE ||
                    message.getType() == BubbleType.CUSTOMER_MESSAGE_WITH_HEADER) {
                holder.bubbleChatLine.setBubbleTypeTextDirection(message.getType(),
                        message.getMessageText(),
                        message.getName(),
                        ArrowDirection.RIGHT);

            } else if (message.getType() == BubbleType.TYPING_MESSAGE ||
                    message.getType() == BubbleType.SYSTEM_MESSAGE) {
                holder.bubbleChatLine.setBubbleTypeTextDirection(message.getType(),
                        message.getMessageText(),
                        null,
                        ArrowDirection.NONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SpeechChatLine speachChatLine;
        public BubbleChatLine bubbleChatLine;
        public View mView;
        public Message mItem;

        /**
         * Skips the view lookup, so mView and both line fields stay null for holders built this
         * way.
         */
        public ViewHolder(View view, boolean unused) {
            super(view);
        }

        /**
         * Both layouts place their line view under message_list_item, so the id is the same and
         * only the cast type differs.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            if(useSpeachChatLine){
                speachChatLine = view.findViewById(AppResources.ViewIds.message_list_item);
                speachChatLine.setLinkMovementMethod(ninaLinkMovementMethod);
            }else {
                bubbleChatLine = view.findViewById(AppResources.ViewIds.message_list_item);
                bubbleChatLine.setLinkMovementMethod(ninaLinkMovementMethod);
            }
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
