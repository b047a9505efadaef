/*
 * Binds a list of chat messages to RecyclerView rows, choosing a layout and holder class per
 * message and then filling it in. getItemViewType hands each message's bubble type value to
 * onCreateViewHolder, which picks a layout using that value and boolean resources read once in the
 * constructor (speech-style rows, native virtual agent rendering). onBindViewHolder then routes
 * each message: inline dynamic rows get a rendering engine, URL rows start a metadata download,
 * auto messages go through HtmlNativeEngine2 or Html with a tag handler, and other messages get
 * HTML text or a rich widget, followed by the timestamp. The flags, the two link movement methods
 * and the onLastItem flag are shared across all binds, so holder creation and binding must see the
 * same flag values.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.HtmlTagHandler;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.bubble.AgentTextView;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.chatui.bubble.TimeStampTextView;
import com.ixnotec.chatui.urlpreview.ImageDownloadListener;
import com.ixnotec.chatui.urlpreview.UrlMetaDataDownloader;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.util.JsonUtil;
import com.ixnotec.util.Util;

import java.util.Locale;

import androidx.core.text.TextUtilsCompat;

import com.talritro.HtmlNativeEngine2;

public class TranscriptMessageRecyclerViewAdapter2 extends RecyclerView.Adapter {

    /**
     * Backing list read on every call; adapter positions index straight into getMessages(), so its
     * size and order must match what the RecyclerView was last notified of.
     */
    private final Messages messages;
    /**
     * Used for resources, the layout inflater, URL metadata downloads, native HTML engines and
     * widget rendering.
     */
    private FragmentActivity context;
    /**
     * These flags are read from boolean resources in the constructor and never change afterwards;
     * isSpeach and ninaNative decide both which holder class onCreateViewHolder builds and which
     * class the bind code casts to, so the two must agree.
     */
    boolean showName;
    boolean isSpeach;
    boolean ninaNative;
    boolean showImageOut;
    boolean showTS;
    boolean showNameInTS;
    /**
     * Format passed to Message.formattedTimeStamp for the header label of header-type rows.
     */
    private String header_fromat;
    /**
     * Rewritten by every non-inline bind: true only when the most recent such bind was for the
     * last position.
     */
    private boolean onLastItem;
    private ImageDownloadListener imageDownloadListener;
    private RecyclerView recyclerView;

    /**
     * Movement methods come from their getInstance calls and are set on message labels during
     * binding; the first also supplies the native listener handed to HtmlNativeEngine2.
     */
    private NinaLinkMovementMethod ninaLinkMovementMethod;
    private AgentLinkMovementMethod agentLinkMovementMethod;
    private NinaLinkMovementMethod.OnLinkClickListener onLinkClickListener;

    /**
     * Resource flags are read here once, so a change in configuration resources takes effect only
     * with a new adapter.
     */
    public TranscriptMessageRecyclerViewAdapter2(Messages messages, FragmentActivity context, ImageDownloadListener imageDownloadListener) {
        this.messages = messages;
        this.context = context;
        this.imageDownloadListener = imageDownloadListener;
        showName = getRBool(R.bool.displayNameInBubbles);
        isSpeach = getRBool(R.bool.useSpeechChatLine);
        ninaNative = getRBool(R.bool.ninaNativeView);
        showImageOut = getRBool(R.bool.showFirstVAImageOut);
        showTS = getRBool(R.bool.showTimeStamp);
        showNameInTS = getRBool(R.bool.showNameInTS);
        header_fromat = context.getResources().getString(R.string.conversation_header_timestamp_format);
        ninaLinkMovementMethod = NinaLinkMovementMethod.getInstance();
        agentLinkMovementMethod = AgentLinkMovementMethod.getInstance();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the BubbleType's integer value, so the numeric cases in
        // onCreateViewHolder and the BubbleType comparisons in binding must use the same values.
        return messages.getMessages().get(position).getType().getValue();
    }


    /**
     * Shows the speech indicator only on the first message of a run of the same type and makes it
     * INVISIBLE on the rest, which keeps its space so bubbles in a run stay aligned. Example:
     * three customer messages in a row give VISIBLE, INVISIBLE, INVISIBLE. Both branches set the
     * state explicitly because recycled holders carry the previous row's visibility. Types without
     * a case are left untouched.
     */
    void handleSpeechView(ViewHolder holder, Message message) {
        if (!message.hasSamePreviousMessageType()) {
            switch (message.getType()) {
                case CUSTOMER_MESSAGE:
                    CustomerSpeechViewHolder spvh_c = (CustomerSpeechViewHolder) holder;
                    // Customer indicators already GONE stay GONE; only a showing indicator is
                    // switched between visible and invisible.
                    if (spvh_c.imgSpeech.getVisibility() != View.GONE) {
                        spvh_c.imgSpeech.setVisibility(View.VISIBLE);
                    }
                    break;
                case AGENT_MESSAGE:
                    AgentSpeechViewHolder spvh_a = (AgentSpeechViewHolder) holder;
                    spvh_a.imgSpeech.setVisibility(View.VISIBLE);
                    break;
                case AGENT_MESSAGE_WITH_HEADER:
                    AgentSpeechHeaderViewHolder spvh_astr = (AgentSpeechHeaderViewHolder) holder;
                    spvh_astr.imgSpeech.setVisibility(View.VISIBLE);
                    break;
                case CUSTOMER_MESSAGE_WITH_HEADER:
                    CustomerSpeechHeaderViewHolder spvh_cu = (CustomerSpeechHeaderViewHolder) holder;
                    if (spvh_cu.imgSpeech.getVisibility() != View.GONE) {
                        spvh_cu.imgSpeech.setVisibility(View.VISIBLE);
                    }
                    break;
                case VIRTUAL_AGENT_MESSAGE:
                    // The holder class follows ninaNative, matching onCreateViewHolder, where
                    // non-native virtual agent rows are built as agent speech holders.
                    if (ninaNative) {
                        NinaSpeechViewHolder spvh_v = (NinaSpeechViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.VISIBLE);
                    } else {
                        AgentSpeechViewHolder spvh_v = (AgentSpeechViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.VISIBLE);
                    }
                    break;
                case VIRTUAL_AGENT_MESSAGE_HEADER:
                    if (ninaNative) {
                        NinaSpeechHeaderViewHolder spvh_v = (NinaSpeechHeaderViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.VISIBLE);
                    } else {
                        AgentSpeechHeaderViewHolder spvh_v = (AgentSpeechHeaderViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.VISIBLE);
                    }
                    break;
                case AGENT_URL_MESSAGE:
                    UrlSpeechViewHolder spvh_u = (UrlSpeechViewHolder) holder;
                    spvh_u.imgSpeech.setVisibility(View.VISIBLE);
                    break;
            }
        } else {

            // Mirror of the branch above for follow-on messages in a run, hiding the indicator
            // while keeping its space.
            switch (message.getType()) {
                case CUSTOMER_MESSAGE:
                    CustomerSpeechViewHolder spvh_c = (CustomerSpeechViewHolder) holder;
                    if (spvh_c.imgSpeech.getVisibility() != View.GONE) {
                        spvh_c.imgSpeech.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AGENT_MESSAGE:
                    AgentSpeechViewHolder spvh_a = (AgentSpeechViewHolder) holder;
                    spvh_a.imgSpeech.setVisibility(View.INVISIBLE);
                    break;
                case AGENT_MESSAGE_WITH_HEADER:
                    AgentSpeechHeaderViewHolder spvh_astr = (AgentSpeechHeaderViewHolder) holder;
                    spvh_astr.imgSpeech.setVisibility(View.INVISIBLE);
                    break;
                case CUSTOMER_MESSAGE_WITH_HEADER:
                    CustomerSpeechHeaderViewHolder spvh_cu = (CustomerSpeechHeaderViewHolder) holder;
                    if (spvh_cu.imgSpeech.getVisibility() != View.GONE) {
                        spvh_cu.imgSpeech.setVisibility(View.INVISIBLE);
                    }
                    break;
                case VIRTUAL_AGENT_MESSAGE:
                    if (ninaNative) {
                        NinaSpeechViewHolder spvh_v = (NinaSpeechViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.INVISIBLE);
                    } else {
                        AgentSpeechViewHolder spvh_v = (AgentSpeechViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.INVISIBLE);
                    }
                    break;
                case VIRTUAL_AGENT_MESSAGE_HEADER:
                    if (ninaNative) {
                        NinaSpeechHeaderViewHolder spvh_v = (NinaSpeechHeaderViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.INVISIBLE);
                    } else {
                        AgentSpeechHeaderViewHolder spvh_v = (AgentSpeechHeaderViewHolder) holder;
                        spvh_v.imgSpeech.setVisibility(View.INVISIBLE);
                    }
                    break;
                case AGENT_URL_MESSAGE:
                    UrlSpeechViewHolder spvh_u = (UrlSpeechViewHolder) holder;
                    spvh_u.imgSpeech.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Reports the flag from the most recent non-inline bind; it is not cleared when the last row
     * scrolls away, only by the next bind of another position.
     */
    public boolean isLastItemVisible() {
        return onLastItem;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept so the adapter has a reference to the list it is attached to.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Forwards to the typed overload; the cast holds because onCreateViewHolder returns only
        // ViewHolder or its subclasses.
        onBindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Reuses a recycled inline container. With additional rich text, a container holding an
     * AgentTextView first plus at least one more child gets that text replaced and its last child
     * (the previous widget) removed; otherwise a new AgentTextView is appended. Without rich text
     * the container is emptied. Example: [text, widget] becomes [text], then the engine renders
     * the new widget into it. The timestamp is set here because onBindViewHolder returns early for
     * these rows.
     */
    public void setInlineDynamicMessage(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, Message message) {
        NinaInlineDynamicViewHolder vh = (NinaInlineDynamicViewHolder) holder;
        if (message.gotAdditionalRichText()) {
            if (vh.container.getChildCount() > 1 && vh.container.getChildAt(0) instanceof AgentTextView) {
                AgentTextView tv = (AgentTextView) vh.container.getChildAt(0);
                tv.setText(Html.fromHtml(message.getMessageText()));
                vh.container.removeViewAt(vh.container.getChildCount() - 1);
            } else {
                AgentTextView tv = getAgentTextView(message.getMessageText());
                vh.container.addView(tv);
            }
        } else {
            vh.container.removeAllViews();
        }
        setDynamicWidget(vh.container, message);
        setTimeStamp(holder, message);
    }

    /**
     * A new downloader per bind fills the given holder asynchronously and reports images to the
     * listener passed into the constructor.
     */
    private void onUrlLookUp(UrlViewHolder holder, final Message message) {
        UrlMetaDataDownloader downloader = new UrlMetaDataDownloader();
        downloader.download(context, message.getUrl(), holder, imageDownloadListener);
    }

    /**
     * Stores the listener and passes it on to the movement method that virtual agent labels use.
     */
    public void setNinaLinkClickListener(NinaLinkMovementMethod.OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        ninaLinkMovementMethod.setOnLinkClickListener(onLinkClickListener);
    }

    private boolean shouldShowName(Message message) {
        // Both the resource flag and a non-null name are needed before the name is prefixed.
        return showName && message.getName() != null;
    }

    private AgentTextView getAgentTextView(String text) {
        // Inflated without a parent, so the XML root's layout attributes are not applied until the
        // view is added to a container.
        AgentTextView agentTextView = (AgentTextView) context.getLayoutInflater().inflate(R.layout.agent_textview, null);
        agentTextView.setText(Html.fromHtml(text));
        agentTextView.setMovementMethod(AgentLinkMovementMethod.getInstance());
        return agentTextView;
    }

    private boolean isAgentUrlMessage(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder) {
        // Decided by the holder's view type, not the message, so it matches the UrlViewHolder
        // built in onCreateViewHolder.
        return holder.getItemViewType() == BubbleType.AGENT_URL_MESSAGE.getValue();
    }

    /**
     * Prefixes the text with the name in bold.
     *
     * @return "<b>name: </b> text"
     */
    private StringBuilder appendNameInBold(String name, String text) {
        return new StringBuilder().append("<b>").append(name).append(": </b> ").append(text);
    }

    private Boolean isNinaMessage(Message message) {
        // The auto flag sends a message down the virtual agent rendering path instead of the
        // agent/customer path.
        return message.getAuto();
    }

    private boolean isListLastItem(int position) {
        // With an empty list the comparison is against -1 and never matches.
        return position == (getItemCount() - 1);
    }

    /**
     * Three gates apply: the showTimeStamp resource, a timestamp view in the layout, and the
     * message wanting a stamp while starting a run of its type. Example: with showNameInTS, name
     * "Agent" and a formatted stamp "10:42", the label gets "<b>Agent: </b> 10:42" parsed as HTML.
     * A failing message-level check sets GONE so recycled rows lose the old stamp; when showTS is
     * off the view keeps its layout default.
     */
    void setTimeStamp(ViewHolder holder, Message message) {
        if(showTS){
            if (holder.lblTimeStamp != null) {
                if (message.shouldShowTimeStamp() && !message.hasSamePreviousMessageType()) {
                    holder.lblTimeStamp.setVisibility(View.VISIBLE);
                    String timeStamp = holder.lblTimeStamp.getFormattedTimeStamp(message.getTimeStamp());
                    if(showNameInTS && message.getName()!=null){
                        timeStamp  = appendNameInBold(message.getName(), timeStamp).toString();
                    }
                    holder.lblTimeStamp.setText(Html.fromHtml(timeStamp));
                } else {
                    holder.lblTimeStamp.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Typed bind. Inline dynamic rows are handled first and return early, skipping speech
     * indicators, name prefixing and the onLastItem update. For others the order is speech
     * indicator, optional bold name prefix, content by route, then timestamp and last-item flag.
     */
    public void onBindViewHolder(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, int position) {

        Message message = messages.getMessages().get(position);
        if (holder instanceof NinaInlineDynamicViewHolder) {
            setInlineDynamicMessage(holder, message);
            return;
        }
        if (isSpeach) {
            handleSpeechView(holder, message);
        }
        String text = message.getMessageText();
        if (shouldShowName(message)) {
            text = appendNameInBold(message.getName(), text).toString();
        }
        // The URL check uses the holder type and runs before the auto check, so URL rows always
        // get the preview lookup plus HTML text.
        if (isAgentUrlMessage(holder)) {
            onUrlLookUp((UrlViewHolder) holder, message);
            setHtmlText(holder, text);
        } else if (isNinaMessage(message)) {
            // Native path: header rows get the formatted header label, then either the rich widget
            // or HtmlNativeEngine2 output fills the bubble container.
            if(ninaNative){
                if (message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER) {
                    ((NinaHeaderHolder) holder).lblHeader.setText(message.formattedTimeStamp(header_fromat));
                }
                if (message.getWidgetData() != null) {
                    setRichWidgetForVirtualAgent((NinaViewHolder) holder, message);
                } else {
                    setNinaText(((NinaViewHolder) holder), text, message);
                }
            } else {
                // Non-native virtual agent header rows are built as agent header holders (case 8
                // falls into case 9), so the HeaderViewHolder cast matches.
                if (message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER) {
                    ((HeaderViewHolder) holder).lblHeader.setText(message.formattedTimeStamp(header_fromat));
                }
                // Sets the virtual agent movement method on the label and returns a tag handler,
                // or null when the layout has no label; setNinaText checks the label first.
                HtmlTagHandler handler = getNinaLinkMethod(holder, text);
                setNinaText(holder, text, handler);
            }
        } else {
            // Agent and customer header rows share HeaderViewHolder, so one cast serves both.
            if (message.getType() == BubbleType.AGENT_MESSAGE_WITH_HEADER || message.getType() == BubbleType.CUSTOMER_MESSAGE_WITH_HEADER) {
                ((HeaderViewHolder) holder).lblHeader.setText(message.formattedTimeStamp(header_fromat));
            }
            if (message.getWidgetData() != null) {
                // With widget data, agent types keep their text next to the widget; every other
                // type clears the container and shows the widget alone.
                if (message.getType() == BubbleType.AGENT_MESSAGE_WITH_HEADER || message.getType() == BubbleType.AGENT_MESSAGE) {
                    setRichDataForAgent(holder, message);
                } else {
                    setRichDataForCustomer(holder, message);
                }
            } else {
                // When text is null neither the label nor its drawable is updated for this bind.
                if (text != null) {
                    setHtmlText(holder, text);
                    setLeftImage(holder, message);
                }
            }
        }
        setTimeStamp(holder, message);
        // Reset before the check so the flag reflects only this bind.
        onLastItem = false;
        if (isListLastItem(position)) {
            onLastItem = true;
        }
    }

    /**
     * Sets the agent bubble background on every bind, then applies the same reuse rules for the
     * container as setInlineDynamicMessage before rendering the widget.
     */
    private void setRichWidgetForVirtualAgent(NinaViewHolder holder, Message message) {
        holder.bubbleContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_agent_chat_bubble));
        if (message.gotAdditionalRichText()) {
            if (holder.bubbleContainer.getChildCount() > 1 && holder.bubbleContainer.getChildAt(0) instanceof AgentTextView) {
                AgentTextView tv = (AgentTextView) holder.bubbleContainer.getChildAt(0);
                tv.setText(Html.fromHtml(message.getMessageText()));
                holder.bubbleContainer.removeViewAt(holder.bubbleContainer.getChildCount() - 1);
            } else {
                AgentTextView tv = getAgentTextView(message.getMessageText());
                holder.bubbleContainer.addView(tv);
            }
        } else {
            holder.bubbleContainer.removeAllViews();
        }
        setDynamicWidget(holder.bubbleContainer, message);

    }

    /**
     * Expects message.getWidgetData() to be non-null. The GuideManager is told the engine's view
     * is removed before initRendering draws into the given group, and this runs after callers have
     * trimmed or cleared that group.
     */
    private void setDynamicWidget(ViewGroup viewGroup, Message message) {
        GuideManager gm = GuideManager.getInstance();
        RenderingEngine engine = message.getWidgetData().getEngine();
        gm.onViewRemoved(engine);
        engine.initRendering(context, viewGroup);
    }

    private boolean getRBool(int val) {
        // Reads a boolean resource through the activity, so it needs the context set first in the
        // constructor.
        return context.getResources().getBoolean(val);
    }

    /**
     * overrideTags rewrites the string before Html.fromHtml parses it with the same handler for
     * custom tags and no image getter; Util.removeHtmlBottomPadding then processes the result
     * before it is shown.
     */
    private void setNinaText(ViewHolder holder, String s, HtmlTagHandler handler) {
        if (holder.lblMessage != null) {
            holder.lblMessage.setText(Util.removeHtmlBottomPadding(Html.fromHtml(handler.overrideTags(s), 0, null, handler)));
        }
    }

    /**
     * Double quotes are converted to single before a new HtmlNativeEngine2 builds a native view,
     * using the showFirstVAImageOut flag. The bubble container is replaced only if a view came
     * back, otherwise it keeps its previous content. An image the engine places outside the bubble
     * goes into imgCont; without one imgCont is emptied and hidden.
     */
    private void setNinaText(NinaViewHolder holder, String s, Message message) {
        if (s != null) {
            s = JsonUtil.convertDoubleQuotesToSingle(s);
        }
        HtmlNativeEngine2 x = new HtmlNativeEngine2(context,showImageOut);
        View v = x.getNativeView(s,ninaLinkMovementMethod.getNativeListenerInstance());
        if (v != null) {
            holder.bubbleContainer.removeAllViews();
            holder.bubbleContainer.addView(v);
        }
        if(x.getOutImage()!=null) {
            holder.imgCont.removeAllViews();
            holder.imgCont.addView(x.getOutImage());
            holder.imgCont.setVisibility(View.VISIBLE);
        } else {
            holder.imgCont.removeAllViews();
            holder.imgCont.setVisibility(View.GONE);
        }
    }

    /**
     * Two resource-driven choices give four layouts: right or left placement times speech or plain
     * style.
     */
    private int getUrlLookupView(Context context) {
        return context.getResources().getBoolean(R.bool.useRightUrlLookupLayout) ?
                (isSpeach ? R.layout.item_bubble_agent_speech_url_right : R.layout.item_bubble_agent_url_right) :
                isSpeach ? R.layout.item_bubble_agent_speech_url_left : R.layout.item_bubble_agent_url_left;
    }

    /**
     * getImage() returning -1 means no image. In a right-to-left default locale the drawable goes
     * on the right side, otherwise on the left; the direction comes from the locale, not the view.
     */
    private void setLeftImage(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, Message message) {
        if (message.getImage() != -1) {
            if (holder.lblMessage != null) {
                Locale current = Locale.getDefault();
                int dir = TextUtilsCompat.getLayoutDirectionFromLocale(current);
                if (dir == View.LAYOUT_DIRECTION_RTL) {
                    holder.lblMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, message.getImage(), 0);
                } else {
                    holder.lblMessage.setCompoundDrawablesWithIntrinsicBounds(message.getImage(), 0, 0, 0);
                }
            }
        }
    }

    /**
     * Returns null only when the layout has no label; otherwise it sets the agent movement method
     * and builds a handler from the label's Paint.
     */
    private HtmlTagHandler getAgentMethod(ViewHolder holder, String text) {
        if(holder.lblMessage == null){
            return null;
        }
        holder.lblMessage.setMovementMethod(agentLinkMovementMethod);
        return new HtmlTagHandler(holder.lblMessage.getPaint());
    }

    private HtmlTagHandler getNinaLinkMethod(ViewHolder holder, String text) {
        if(holder.lblMessage == null){
            return null;
        }
        holder.lblMessage.setMovementMethod(ninaLinkMovementMethod);
        return new HtmlTagHandler(holder.lblMessage.getPaint());
    }

    /**
     * The label check comes first, so the handler from getAgentMethod is never null here; quotes
     * are converted before parsing as in setNinaText.
     */
    private void setHtmlText(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, String s) {
        if (holder.lblMessage != null) {
            if (s != null) {
                s = JsonUtil.convertDoubleQuotesToSingle(s);
            }

            HtmlTagHandler tagHandler = getAgentMethod(holder, s);
            holder.lblMessage.setText(Util.removeHtmlBottomPadding(Html.fromHtml(tagHandler.overrideTags(s), 0, null, tagHandler)));
        }
    }

    /**
     * Rich text, when present, is written to the label; the container is trimmed before the widget
     * renders so the new widget replaces the old one instead of stacking.
     */
    private void setRichDataForAgent(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, Message message) {
        if (message.gotAdditionalRichText()) {
            setHtmlText(holder, message.getMessageText());
        }
        updateAgentContainerViews(holder, message);
        setDynamicWidget(holder.container, message);
    }

    /**
     * Without rich text the whole container is cleared; with it only the last child is dropped
     * when more than one exists. Example: [text, widget] becomes [text], while a single child is
     * kept.
     */
    private void updateAgentContainerViews(ViewHolder holder, Message message) {
        if (!message.gotAdditionalRichText()) {
            holder.container.removeAllViews();
        } else if (holder.container.getChildCount() > 1) {
            holder.container.removeViewAt(holder.container.getChildCount() - 1);
        }
    }

    /**
     * Customer widgets replace the container's whole content; layouts without the container are
     * skipped.
     */
    private void setRichDataForCustomer(TranscriptMessageRecyclerViewAdapter2.ViewHolder holder, Message message) {
        if (holder.container != null) {
            holder.container.removeAllViews();
            setDynamicWidget(holder.container, message);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types not listed below.
        View view = null;
        switch (viewType) {
            // Type 7 uses the virtual agent layouts only when ninaNative; otherwise it falls
            // through to the agent bubble of type 1.
            case 7:
                if (ninaNative) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(isSpeach ? R.layout.item_bubble_virtual_agent_speech : R.layout.item_bubble_virtual_agent, parent, false);
                    return isSpeach ? new NinaSpeechViewHolder(view) : new NinaViewHolder(view);
                }
                // non-native virtual agent messages use the agent bubble
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isSpeach ? R.layout.item_bubble_agent_speech : R.layout.item_bubble_agent, parent, false);
                return isSpeach ? new AgentSpeechViewHolder(view) : new ViewHolder(view);
            // Customer rows differ from agent rows only in layout and in the speech holder, which
            // looks up the right-hand indicator.
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isSpeach ? R.layout.item_bubble_customer_speech : R.layout.item_bubble_customer, parent, false);
                return isSpeach ? new CustomerSpeechViewHolder(view) : new ViewHolder(view);
            // Types 3 and 4 break out and get the base ViewHolder at the end.
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bubble_typing_msg, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bubble_system_msg, parent, false);
                break;
            case 5:
                // Layout choice reads resources from the adapter's activity, not the parent view.
                view = LayoutInflater.from(parent.getContext()).inflate(getUrlLookupView(context), parent, false);
                return isSpeach ? new UrlSpeechViewHolder(view) : new UrlViewHolder(view);
            // Type 8 uses the virtual agent header layouts only when ninaNative; otherwise it
            // falls through to the agent header bubble of type 9.
            case 8:
                if (ninaNative) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(isSpeach ? R.layout.item_bubble_virtual_agent_header_speech : R.layout.item_bubble_virtual_agent_header, parent, false);
                    return isSpeach ? new NinaSpeechHeaderViewHolder(view) : new NinaHeaderHolder(view);
                }
                // non-native virtual agent headers use the agent header bubble
            case 9:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isSpeach ? R.layout.item_bubble_agent_with_header_speech : R.layout.item_bubble_agent_with_header, parent, false);
                return isSpeach ? new AgentSpeechHeaderViewHolder(view) : new HeaderViewHolder(view);
            case 10:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isSpeach ? R.layout.item_bubble_customer_with_header_speech : R.layout.item_bubble_customer_with_header, parent, false);
                return isSpeach ? new CustomerSpeechHeaderViewHolder(view) : new HeaderViewHolder(view);
            // Types 11 to 20 each pick a fixed inline container layout, types 16 to 20 being
            // speech variants; the choice comes from the type itself, not isSpeach, and all share
            // NinaInlineDynamicViewHolder.
            case 11:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.form_inline_container, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 12:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.quick_inline_container, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 13:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inline_container, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 14:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.receipt_inline_container, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 15:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.other_inline_container, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 16:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.form_inline_container_speech, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 17:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.quick_inline_container_speech, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 18:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inline_container_speech, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 19:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.receipt_inline_container_speech, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 20:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.other_inline_container_speech, parent, false);
                return new NinaInlineDynamicViewHolder(view);
            case 21:
                // The chat header layout gets a holder that reads its label from its own id.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_header, parent, false);
                return new ChatHeaderViewHolder(view);
            // Both types share one holder class and differ only in layout.
            case 22:
            case 23:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(viewType == 22 ? R.layout.transfer_start_message : R.layout.transfer_connected_message, parent, false);
                return new AgentTransferSystemMessageViewHolder(view);

        }
        // Generic holder for types 3 and 4.
        return new ViewHolder(view);

    }


    /**
     * Base holder for every row. findViewById returns null for ids a layout lacks, which is why
     * bind code checks lblMessage, lblTimeStamp and container before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TimeStampTextView lblTimeStamp;
        public TextView lblMessage;
        public ViewGroup container;

        public ViewHolder(View view) {
            super(view);
            lblMessage = (TextView) view.findViewById(R.id.lbl_item_bubble_msg);
            lblTimeStamp = (TimeStampTextView) view.findViewById(R.id.lbl_item_timestamp);
            container = (ViewGroup) view.findViewById(R.id.container_frame);
        }

        @Override
        public String toString() {
            // Returns an empty string whenever a holder is logged or printed.
            return "";
        }
    }


    /**
     * Speech customer holder; its indicator uses the right-hand id, unlike the agent holders.
     */
    public class CustomerSpeechViewHolder extends ViewHolder {

        public ImageView imgSpeech;

        public CustomerSpeechViewHolder(View view) {
            super(view);
            imgSpeech = (ImageView) view.findViewById(R.id.img_item_bubble_right_speech);
        }

    }

    public class AgentSpeechViewHolder extends ViewHolder {

        public ImageView imgSpeech;

        public AgentSpeechViewHolder(View view) {
            super(view);
            imgSpeech = (ImageView) view.findViewById(R.id.img_item_bubble_left_speech);
        }
    }


    /**
     * The container field hides ViewHolder.container: code typed as ViewHolder sees the
     * container_frame lookup, code typed as UrlViewHolder sees this URL preview layout.
     */
    public class UrlViewHolder extends ViewHolder {

        public RelativeLayout container;
        public ImageView imgIcon;
        public TextView lblTitle;
        public TextView lblDescription;


        public UrlViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.img_url_icon_bubble);
            lblTitle = (TextView) view.findViewById(R.id.lbl_url_title_bubble);
            lblDescription = (TextView) view.findViewById(R.id.lbl_url_description_bubble);
            container = (RelativeLayout) view.findViewById(R.id.container_url_agent_bubble);


        }

        /**
         * Collapses the preview block and each of its parts; callers then need to make them
         * visible again when a preview is present.
         */
        public void hideAllViews() {
            container.setVisibility(View.GONE);
            lblTitle.setVisibility(View.GONE);
            lblDescription.setVisibility(View.GONE);
            imgIcon.setVisibility(View.GONE);
        }
    }


    public class UrlSpeechViewHolder extends UrlViewHolder {

        public ImageView imgSpeech;

        public UrlSpeechViewHolder(View view) {
            super(view);
            imgSpeech = (ImageView) view.findViewById(R.id.img_item_bubble_left_speech);
        }
    }

    /**
     * Adds the header label that agent and customer header rows fill with the formatted timestamp.
     */
    class HeaderViewHolder extends ViewHolder {
        TextView lblHeader;
        public HeaderViewHolder(View v) {
            super(v);
            lblHeader = (TextView) v.findViewById(R.id.lbl_header);
        }
    }

    class AgentSpeechHeaderViewHolder extends HeaderViewHolder {
        public ImageView imgSpeech;
        public AgentSpeechHeaderViewHolder(View v) {
            super(v);
            imgSpeech = (ImageView) v.findViewById(R.id.img_item_bubble_left_speech);
        }
    }

    class CustomerSpeechHeaderViewHolder extends HeaderViewHolder {
        public ImageView imgSpeech;
        public CustomerSpeechHeaderViewHolder(View v) {
            super(v);
            imgSpeech = (ImageView) v.findViewById(R.id.img_item_bubble_right_speech);
        }
    }

    /**
     * bubbleContainer receives the native view or widget; imgCont holds an image the native engine
     * places outside the bubble.
     */
    class NinaViewHolder extends ViewHolder {
        LinearLayout bubbleContainer;
        LinearLayout imgCont;
        public NinaViewHolder(View v) {
            super(v);
            bubbleContainer = (LinearLayout) v.findViewById(R.id.bubble_container);
            imgCont = (LinearLayout) v.findViewById(R.id.img_container);
        }
    }

    /**
     * Has its own lblHeader and is not a HeaderViewHolder, which is why the native path casts to
     * NinaHeaderHolder for header rows.
     */
    class NinaHeaderHolder extends NinaViewHolder {
        TextView lblHeader;
        public NinaHeaderHolder(View v) {
            super(v);
            lblHeader = (TextView) v.findViewById(R.id.lbl_header);
        }
    }

    class NinaSpeechViewHolder extends NinaViewHolder {
        public ImageView imgSpeech;
        public NinaSpeechViewHolder(View v) {
            super(v);
            imgSpeech = (ImageView) v.findViewById(R.id.img_item_bubble_left_speech);
        }
    }

    class NinaSpeechHeaderViewHolder extends NinaHeaderHolder {
        public ImageView imgSpeech;
        public NinaSpeechHeaderViewHolder(View v) {
            super(v);
            imgSpeech = (ImageView) v.findViewById(R.id.img_item_bubble_left_speech);
        }
    }

    /**
     * The container field hides ViewHolder.container with the inline_container lookup;
     * setInlineDynamicMessage reaches this one because it casts first.
     */
    class NinaInlineDynamicViewHolder extends ViewHolder {
        public LinearLayout container;

        public NinaInlineDynamicViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.inline_container);
        }
    }

    /**
     * Replaces the base label with the chat header's own, so text written to lblMessage lands
     * there.
     */
    class ChatHeaderViewHolder extends ViewHolder {

        public ChatHeaderViewHolder(View view) {
            super(view);
            lblMessage = (TextView) view.findViewById(R.id.lbl_chat_header);
        }
    }

    /**
     * Adds no views of its own; only the base lookups apply.
     */
    class AgentTransferSystemMessageViewHolder extends ViewHolder{

        public AgentTransferSystemMessageViewHolder(View view) {
            super(view);
        }
    }
}
