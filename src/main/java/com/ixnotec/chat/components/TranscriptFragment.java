/*
 * Shows a chat transcript in a RecyclerView whose adapter reads the same Messages list this
 * fragment changes, and manages the toolbar share, email and chime actions. Messages come in
 * through addNewItem, addItemAt, addItemAtTop and addItemToEnd; each either appends, inserts, or
 * replaces the last entry (a system message or an inline widget), may mark rows as grouped, and
 * then may notify the adapter. Scrolling is deferred with postDelayed and aims at the bottom,
 * minus scrollPosition, the count of unseen messages kept in lazy-load mode. onCreate must run
 * before onCreateView, because the adapter choice and the URL lookup read flags that onCreate
 * loads. The host activity supplies the listeners in onAttach or through the setters; onDetach
 * clears them and drops the message list.
 */
package com.ixnotec.chat.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.chatui.urlpreview.ImageDownloadListener;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.WidgetData;

/**
 * A fragment that shows the chat transcript as a list of messages.
 */

public class TranscriptFragment extends NuanceFragment {
    /**
     * Bundle key that newInstance writes the Messages parcelable under and onCreate reads it back
     * from.
     */
    protected final static String MESSAGE_LIST = "message";
    private static final String TAG = "TranscriptFragment";
    RecyclerView recyclerView;
    protected EmailDialogListener emailDialogListener;
    protected LinkClickListener linkClickListener;
    private RecyclerView.Adapter messageRecyclerViewAdapter;
    private TranscriptScrollListener transcriptScrollListener;
    private NewMessageArrivedListener newMessageArrivedListener;
    /**
     * Set through isNowLoading(boolean); while it is true, the lazy-load scroll listener fires no
     * callbacks.
     */
    private boolean isNowLoading;
    private boolean needShare = false;
    private boolean showChime = true;
    private boolean useUrlLookup = false;
    private boolean isLazyEnabled = false;
    private boolean groupMsg = false;
    /**
     * Set to true at the end of onCreateView. Before that, addNewItem only appends without
     * notifying the adapter, and addItemAt drops the message.
     */
    Boolean onViewCreated = false;
    /**
     * The same reference is handed to the adapter, so every add, set or delete here is seen by the
     * list once the adapter is notified. onDetach sets it to null, and addNewItem checks for that.
     */
    protected Messages messages;
    private View shareMenuItemView;
    private View soundMenuItemView;
    private Menu menu;

    /**
     * Starts at 0. resetScrollPosition sets it to -1 and updateScrollPosition adds one per unseen
     * message. RecyclePostDelayed and the lazy-load listener subtract it from the item count.
     */
    private int scrollPosition = 0;
    private boolean hideEmailIcon;
    private boolean hasMenuDescriptionUpdated;
    /**
     * Read by the layout manager's canScrollVertically. Within this class, only the overlay touch
     * listener writes it, and always to true.
     */
    protected boolean shouldScroll = true;

    public TranscriptFragment() {
    }

    /**
     * The Messages list travels in the arguments bundle, which onCreate reads back; without
     * arguments, onCreate starts from an empty list.
     */
    public static TranscriptFragment newInstance(Messages parcelable) {
        TranscriptFragment fragment = new TranscriptFragment();
        Bundle args = new Bundle();
        args.putParcelable(MESSAGE_LIST, parcelable);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Email needs an engagement ID from NuanMessaging; without one, the user gets a long toast
     * instead of the dialog.
     */
    private void onEmailAction() {
        if(NuanMessaging.getInstance().getEngagementID() != null)
            emailDialogListener.handleEmail();
        else Toast.makeText(getActivity(), getStringResource("email_dialog_error_on_no_engagment", R.string.email_dialog_error_on_no_engagment), Toast.LENGTH_LONG).show();
    }

    private void resetScrollPosition() {
        // Uses -1 rather than 0, so the next updateScrollPosition brings it to 0.
        // RecyclePostDelayed clamps negative values to 0.
        scrollPosition = -1;
    }

    private boolean isCustomerMessage(BubbleType type) {
        return type.equals(BubbleType.CUSTOMER_MESSAGE);
    }

    interface EmailDialogListener {
        void handleEmail();
    }

    /**
     * Builds an ACTION_SEND intent with the transcript as plain text from sharableFormat and shows
     * a chooser titled by the openWith string.
     */
    public void shareTranscriptToOtherApp() {
        NLog.d(messages.toString());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, messages.sharableFormat());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getStringResource("openWith", R.string.openWith)));
    }

    public void notifyNewItemAdded(final int positionStart, final int loadedDataCount) {
        notifyNewItemAdded(positionStart, loadedDataCount, null);
    }

    /**
     * Posting to the RecyclerView runs the notification after the work already queued on the view.
     * The range is reported as changed, not inserted, and itemListener.add runs only after that
     * notification.
     */
    public void notifyNewItemAdded(final int positionStart, final int loadedDataCount, final ItemListener itemListener) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyItemRangeChanged(positionStart, loadedDataCount);
                if (itemListener != null) {
                    itemListener.add();
                }
            }
        });
    }

    public void notifyDataSetChange() {
        messageRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every row, then schedules the delayed scroll to the bottom.
     */
    public void notifyRestore() {
        notifyDataSetChange();
        scroll();
    }

    /**
     * return true if the linear layout manager's last completely visible cell position
     * is more or equal to the second last cell position counting from the bottom
     * else, return false
     */
    public boolean isLastCellVisible() {
        // Example: with 10 items the threshold is 8, so a last fully visible index of 8 or 9 gives
        // true and 7 gives false.
        int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastCompletelyVisibleItemPosition();
        return lastCompletelyVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 2;
    }

    /**
     * A listener to listen for the clicks of hypertext links inside the agent side bubble
     */
    public interface LinkClickListener {
        void onAgentLinkMovementMethod(Element linkClickElement);

        void onAgentLinkMovementMethod(String request);

        void onNinaLinkMovementMethod(Element reponse);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts run in order, so if one interface is missing, the listeners cast before it stay
        // set and the ones after stay null. The setters below can fill them in instead.
        if (context instanceof Activity) {
            try {
                emailDialogListener = (EmailDialogListener) context;
                linkClickListener = (LinkClickListener) context;
                transcriptScrollListener = (TranscriptScrollListener) context;
                newMessageArrivedListener = (NewMessageArrivedListener) context;
            } catch (final ClassCastException e) {
                NLog.d("must implement OnHeadlineSelectedListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.transcript_list);
        // Any touch on the overlay re-enables vertical scrolling. Returning false leaves the event
        // unconsumed.
        view.findViewById(R.id.overlay_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                shouldScroll = true;
                return false;
            }
        });
        // Vertical scrolling follows shouldScroll on each query, so touch handling can gate it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return shouldScroll;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        // The link listener is attached to the adapter before it is installed on the list.
        messageRecyclerViewAdapter = getMessagesAdapter();
        setMovementListener(messageRecyclerViewAdapter);
        recyclerView.setAdapter(messageRecyclerViewAdapter);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires when the list's bottom edge moves up, for example when its height shrinks;
                // re-scrolling keeps the latest rows in view, but only if there is any message.
                if (bottom < oldBottom) {
                    if (messages.hasMessage())
                        scroll();
                }
            }
        });
        // A resource flag decides whether rows are stacked from the bottom of the list.
        setStackFromEnd(getResources().getBoolean(R.bool.transcriptReverseFlow));
        onViewCreated = true;

        // AgentLinkMovementMethod is a shared instance holding one listener. This fragment
        // registers its own here and onDetach clears it.
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(agentLinkClickListener);
        // Hands this list's recycled view pool to WidgetUtil.
        WidgetUtil.setRecycledViewPool(recyclerView.getRecycledViewPool());
        return view;
    }

    /**
     * Does nothing before onCreateView has created the list.
     */
    public void setStackFromEnd(boolean isStackFromEnd) {
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.setStackFromEnd(isStackFromEnd);
    }

    private RecyclerView.Adapter getMessagesAdapter() {
        // When use_2d_bubble_style is true, the plain adapter is used; otherwise the second
        // adapter is used, and it gets an image download listener only when URL lookup is on.
        return getResources().getBoolean(R.bool.use_2d_bubble_style) ?
                new TranscriptMessageRecyclerViewAdapter(messages) :
                new TranscriptMessageRecyclerViewAdapter2(messages, getActivity(), useUrlLookup ? getDownloadListener() : null);
    }

    private ImageDownloadListener getDownloadListener() {
        return new ImageDownloadListener() {
            @Override
            public void onComplete() {
                // After an image download, the list scrolls only if the second adapter is in use,
                // its last item is visible, and the last message carries a URL, so finished
                // downloads elsewhere do not move the list.
                if (recyclerView.getAdapter() instanceof TranscriptMessageRecyclerViewAdapter2) {
                    TranscriptMessageRecyclerViewAdapter2 adapter2 =
                            (TranscriptMessageRecyclerViewAdapter2) recyclerView.getAdapter();
                    if (adapter2.isLastItemVisible()) {
                        //only scroll when url is present
                        if (((Message) messages.getMessages().get(adapter2.getItemCount() - 1)).getUrl() != null) {
                            NLog.d("Last item has image and should scroll");
                            scroll();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // nothing to do
            }
        };
    }

    public void scroll() {
        scroll(null);
    }

    private void updateScrollPosition() {
        scrollPosition += 1;
    }

    /**
     * start fires right away, but end fires only if RecyclePostDelayed actually scrolls. On an
     * empty list, or with a negative target, end is never called. The 100 ms delay lets pending
     * adapter changes reach layout first.
     */
    public void scroll(final ScrollListener listener) {
        if (listener != null) {
            listener.start();
        }
        recyclerView.postDelayed(new RecyclePostDelayed(listener), 100);
    }

    /**
     * Marks every current row as changed, so each is rebound.
     */
    public void refresh() {
        recyclerView.getAdapter().notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount());
    }

    /**
     * Clears the shared link-method listeners and the local link listener, so later link clicks
     * are not routed here. With messages null, addNewItem then ignores new input.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AgentLinkMovementMethod.getInstance().setOnLinkClickListener(null);

        linkClickListener = null;

        NinaLinkMovementMethod.getInstance().setOnLinkClickListener(null);
        messages = null;
    }

    interface ScrollListener {
        void start();

        void end();
    }

    interface ItemListener {
        void add();
    }

    private boolean transcriptHasMessages() {
        return messages.hasMessage();
    }

    /**
     * Runs on the UI thread after the delay set in scroll; the no-argument constructor leaves the
     * listener null.
     */
    class RecyclePostDelayed implements Runnable {
        private ScrollListener scrollListener;

        RecyclePostDelayed(final ScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }

        public RecyclePostDelayed() {
        }

        @Override
        public void run() {
            // With nothing in the adapter, there is no row to scroll to.
            if (recyclerView.getAdapter().getItemCount() == 0) {
                return;
            }
            // scrollPosition counts new messages that arrived while the user was scrolled up, so
            // the target stays that many rows above the bottom. Example: with 20 items and
            // scrollPosition 3, this scrolls to 16. It holds -1 after a reset, which is treated
            // as 0 here, so the target is the last index, at 19 for 20 items.
            int position = recyclerView.getAdapter().getItemCount() - 1 - Math.max(scrollPosition, 0);
            // Guards against a scrollPosition at or above the item count; for example, 3 items
            // with scrollPosition 5 gives -3.
            if (position < 0)
                return;
            recyclerView.scrollToPosition(position);
            // Once the target is reached, the unseen-message count restarts.
            resetScrollPosition();
            if (scrollListener != null) {
                scrollListener.end();
            }
        }
    }

    /**
     * With one item, the list counts as scrollable if that row is taller than the list. Otherwise
     * it is scrollable only when the first fully visible row is past index 0, meaning the top row
     * is at least partly hidden.
     */
    public boolean isListScrollable() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (linearLayoutManager == null || adapter == null) {
            return false;
        }
        if (adapter.getItemCount() == 1) {
            return recyclerView.getChildAt(0).getMeasuredHeight() > recyclerView.getMeasuredHeight();
        } else {
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition() > 0;
        }
    }

    /**
     * A message counts as a system message if its type is SYSTEM_MESSAGE, or if it is a
     * SystemMessage not marked always-display. The add methods replace such a message with the
     * next one.
     */
    private boolean isSystemMessage(Message message) {
        if (message == null) {
            return false;
        }
        return message.getType() == BubbleType.SYSTEM_MESSAGE ||
                (message instanceof SystemMessage && !((SystemMessage) message).isAlwaysDisplay());
    }

    /**
     * Compares only against the last message. Example: if the last item has timestamp T and type
     * X, an incoming message with T and X is a duplicate, while the same T with another type is
     * not. A null incoming timestamp is never a duplicate.
     */
    private boolean isDuplicateTimeStamp(Message message) {
        Message lastItem;
        if (messages.hasMessage() && message != null && message.getTimeStamp() != null) {
            lastItem = messages.get(messages.size() - 1);
            if ((lastItem.getTimeStamp().equals(message.getTimeStamp())) && (lastItem.getType().name().equals(message.getType().name())))
                return true;
        }
        return false;
    }

    /**
     * Customer and typing messages are not counted as unseen new messages in lazy mode.
     */
    public boolean isExcludedFromNewMsgList(BubbleType bubbleType) {
        return bubbleType.equals(BubbleType.CUSTOMER_MESSAGE) ||
                bubbleType.equals(BubbleType.TYPING_MESSAGE);
    }

    /**
     * Empty text, a detached fragment (messages null) and duplicates are all dropped before
     * anything else happens. The message is then appended, replaces an inline widget or a system
     * or typing tail row, and finally the list scrolls or counts it as unseen.
     */
    public void addNewItem(final Message message) {
        String text = message.getMessageText();
        if (text == null || text.isEmpty()) {
            return;
        }

        if (messages == null || isDuplicateTimeStamp(message)) {
            return;
        }

        // URL detection runs before the message is stored, so the adapter sees its result.
        if (useUrlLookup) {
            message.checkForUrlMessage();
        }

        if (onViewCreated) {
            Message msgBase = null;
            BubbleType lastType = null;
            if (messages.hasMessage()) {
                msgBase = messages.get(messages.size() - 1);
                lastType = msgBase.getType();
            }

            // When the tail row is an inline widget, richWidgetReceipt either replaces it or
            // appends. Only the last index is then notified, so the incoming message goes to
            // richWidgetReceipt even if it has no widget data.
            if (msgBase != null && msgBase.getWidgetData() != null &&
                    msgBase.getWidgetData().getInfo().getWidgetView().equals("inline")) {
                //replace current inline item with the next one
                richWidgetReceipt(message);
                messageRecyclerViewAdapter.notifyItemChanged(messages.size() - 1);
            } else if (!isSystemMessage(msgBase) && lastType != BubbleType.TYPING_MESSAGE) {
                // When grouping is on, the previous tail row is marked as same-type if the types
                // are equal or if the old type's name contains the new type's name.
                if (groupMsg && lastType != null && (lastType == message.getType() || lastType.toString().contains(message.getType().toString()))) {
                    messages.get(messages.size() - 1).samePreviousMessageType(true);
                }
                messages.addMessage(message);

                // The appended row is reported with notifyItemChanged at its new index rather than
                // as an insertion.
                messageRecyclerViewAdapter.notifyItemChanged(messages.size() - 1);
            } else {
                //replacing system message with new message
                messages.set(messages.size() - 1, message);
                // When it gets regrouped, the row two from the end is refreshed together with the
                // replaced tail row; otherwise only the replaced tail row is refreshed.
                if (groupMsg && messages.size() > 2 && messages.get(messages.size() - 2).getType() == message.getType()) {
                    messages.get(messages.size() - 2).samePreviousMessageType(true);
                    messageRecyclerViewAdapter.notifyItemRangeChanged(messages.size() - 2, 2);
                } else {
                    messageRecyclerViewAdapter.notifyItemChanged(messages.size() - 1);
                }
            }
            // In lazy mode, when the list can still scroll down (the user is not at the bottom),
            // the list does not jump. The customer's own message still scrolls, a typing message
            // is ignored, and any other message is counted as unseen and reported to the listener.
            if(isLazyEnabled && recyclerView != null && recyclerView.canScrollVertically(1)) {
                if(isExcludedFromNewMsgList(message.getType())) {
                    if(isCustomerMessage(message.getType()) && transcriptHasMessages())
                        scroll();
                    return;
                }

                updateScrollPosition();
                if(newMessageArrivedListener != null)
                    newMessageArrivedListener.onNewMessageArrived();
                return;
            }
            // Outside that lazy-mode case, every accepted message scrolls the list to the bottom.
            if (transcriptHasMessages()) {
                scroll();
            }
        } else {
            messages.addMessage(message);
        }
    }

    /**
     * Inserts only after the view exists and does not notify the adapter. On an empty list it
     * appends regardless of pos; otherwise pos has to be a valid index for Messages.add.
     */
    public void addItemAt(Message message, int pos) {
        String text = message.getMessageText();
        if (text == null || text.isEmpty()) {
            return;
        }

        if (useUrlLookup) {
            message.checkForUrlMessage();
        }

        if (onViewCreated) {
            if (messages.size() != 0) {
                messages.add(pos, message);
            } else {
                messages.addMessage(message);
            }
        }
    }

    /**
     * Grouping is checked first, because after the insertion index 0 would be the new message
     * itself. Here it is the new, earlier message that gets marked.
     */
    public void addItemAtTop(final Message message) {
        groupAsyncMsgs(message);
        addItemAt(message, 0);
    }

    private void groupAsyncMsgs(Message message) {
        if (groupMsg && messages.size() > 0 && messages.get(0).getType() == message.getType()) {
            message.samePreviousMessageType(true);
        }
    }

    /**
     * Unlike addNewItem, this checks neither onViewCreated nor duplicates and does not notify the
     * adapter; callers use notifyNewItemAdded or notifyDataSetChange for that.
     */
    public void addItemToEnd(final Message message) {
        String text = message.getMessageText();
        if (text == null || text.isEmpty()) {
            return;
        }

        if (useUrlLookup) {
            message.checkForUrlMessage();
        }

        // The inline-widget replacement applies only when both the incoming message and the tail
        // row carry widget data and the tail widget's view is inline.
        if (message.getWidgetData() != null && messages.size() > 0) {
            WidgetData data = messages.get(messages.size() - 1).getWidgetData();
            if (data != null && data.getInfo().getWidgetView().equals("inline")) {
                //replace current inline item with the next one
                richWidgetReceipt(message);
                return;
            }
        }
        groupMsgs(message);
        // A system tail row is overwritten in place, so the list size does not grow.
        if (messages.size() > 0 && isSystemMessage(messages.get(messages.size() - 1))) {
            //replace system message with new message
            messages.set(messages.size() - 1, message);
        } else {
            messages.addMessage(message);
        }
    }

    /**
     * Marks the existing last message, not the incoming one, when the two types match and grouping
     * is on.
     */
    private void groupMsgs(Message message) {
        if (groupMsg && messages.size() >= 1) {
            Message lastMsg = messages.get(messages.size() - 1);
            if (lastMsg.getType() == message.getType()) {
                lastMsg.samePreviousMessageType(true);
            }
        }

    }

    /**
     * Persists "0" under eIcon, which onCreate reads to keep the icon hidden on later starts.
     * invalidateOptionsMenu makes the menu get rebuilt so the change shows.
     */
    void hideEmailIcon() {
        ChatData.persistToShared("eIcon", "0");
        hideEmailIcon = true;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Replaces the tail row only when the widget info reports a customer action and the message is
     * flagged for widget removal; in every other case the message is appended.
     */
    private void richWidgetReceipt(Message message) {
        BubbleType type = message.getType();
        if (message.getWidgetData() != null) {
            GuideInfo info = message.getWidgetData().getInfo();
            if (info != null && info.getCustomerAction() && message.isWidgetRemove()) {
                //i.e. replace inline widget on completed;
                if (type == BubbleType.CUSTOMER_MESSAGE) {
                    //dont show the timestamp
                    groupMsgs(message);
                }
                messages.set(messages.size() - 1, message);
                return;
            }
        }

        messages.addMessage(message);
    }

    /**
     * Example: with 5 items, index 4 is deleted, size becomes 4, and notifyItemRemoved(4) reports
     * the same row.
     */
    public void hideLastItem() {
        messages.delete(messages.size() - 1);
        messageRecyclerViewAdapter.notifyItemRemoved(messages.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without arguments, the fragment starts with an empty Messages list.
        boolean hasArguments = getArguments() != null;
        if (hasArguments)
            messages = (Messages) getArguments().getParcelable(MESSAGE_LIST);
        else
            messages = new Messages();

        needShare = getRBool(R.bool.showShareIcon);
        String emailIconPref = ChatData.getPersistedData("eIcon");
        // Example: if showEmailIcon is true and the stored pref is null, the icon is shown; a
        // stored "0" or a false resource hides it.
        hideEmailIcon = !(getRBool(R.bool.showEmailIcon) && (emailIconPref == null || !emailIconPref.equals("0")));

        showChime = getRBool(R.bool.showChimeIcon);

        useUrlLookup = getRBool(R.bool.showUrlLookup);

        groupMsg = getRBool(R.bool.groupMsgs);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);

        // Showing share also hides email, whatever the stored preference says.
        if (needShare) {
            menu.findItem(R.id.action_share).setVisible(true);
            hideEmailIcon = true;
        }
        if (hideEmailIcon) {
            menu.findItem(R.id.action_mail).setVisible(false);
        }
        // Hiding the chime toggle also turns the agent sound preference off, so no sound plays
        // with no way to re-enable it from this menu.
        if (!showChime) {
            menu.findItem(R.id.action_toggle_agent_sound).setVisible(false);
            ChatData.toggleAgentSoundPreference(false);
        }
        this.menu = menu;
        toggleSoundMenuIcon(menu);
        // Content descriptions need the menu item views, so the update is deferred to a later turn
        // of the message loop.
        updateMenuItemContentDescriptionAsync();
    }

    public void updateMenuItemContentDescriptionAsync() {
        CustomHandler customHandler = new CustomHandler();
        customHandler.post(new RunnableForHandler());
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            shareTranscriptToOtherApp();
        } else if (item.getItemId() == R.id.action_mail) {
            onEmailAction();
        }
        // This is checked separately from the share and email branches; super is always called
        // afterwards.
        if (item.getItemId() == R.id.action_toggle_agent_sound) {
            toggleAgentSound();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean getRBool(int res) {
        return getContext().getResources().getBoolean(res);
    }

    private void showMuteIcon(Menu menu) {
        menu.findItem(R.id.action_toggle_agent_sound).setIcon(getResources().getDrawable(R.drawable.ic_stat_volume_off));
    }

    private void showUnMuteIcon(Menu menu) {
        menu.findItem(R.id.action_toggle_agent_sound).setIcon(getResources().getDrawable(R.drawable.ic_stat_volume_up));
    }

    private boolean shouldPlayAgentSound() {
        return ChatData.shouldPlaySoundForAgent();
    }

    public void setEmailDialogListener(EmailDialogListener emailDialogListener) {
        this.emailDialogListener = emailDialogListener;
    }

    public void setLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setTranscriptScrollListener(final TranscriptScrollListener transcriptScrollListener) {
        this.transcriptScrollListener = transcriptScrollListener;
    }

    public void setNewMessageArrivedListener(NewMessageArrivedListener newMessageArrivedListener) {
        this.newMessageArrivedListener = newMessageArrivedListener;
    }

    /**
     * Has to run after onCreateView, because it uses recyclerView, and each call adds another
     * listener. userScrolled becomes true on the first drag and stays true.
     */
    public void enableLazyLoad() {
        isLazyEnabled = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean userScrolled;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isNowLoading && userScrolled) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    // First fully visible index 1 reports a scroll up. Otherwise the bottom
                    // threshold is itemCount - scrollPosition - 2. For example, 20 items with
                    // scrollPosition 3 fire onScrollDown at a last fully visible index of 15 or
                    // more; with -1 the threshold is 19.
                    if (firstCompletelyVisible == 1) {
                        transcriptScrollListener.onScrollUp(0, layoutManager.findLastVisibleItemPosition());
                    } else if (lastCompletelyVisible >= (layoutManager.getItemCount() - scrollPosition - 2)) {
                        //reset scroll position and if scrolled to the last item set the boolean to false
                        resetScrollPosition();
                        transcriptScrollListener.onScrollDown();
                    }
                }
            }
        });
    }

    public void isNowLoading(boolean on) {
        isNowLoading = on;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Delegates to Messages and returns false once onDetach has cleared the list.
     */
    public boolean isPCEligible(int shift, int specialities) {
        if (messages != null) {
            return messages.isPostChatEligible(shift, specialities);
        }
        return false;
    }

    interface TranscriptScrollListener {
        void onScrollDown();

        void onScrollUp(int firstVisibleItem, int lastVisible);
    }

    interface NewMessageArrivedListener {
        void onNewMessageArrived();
    }

    /**
     * Both adapter types get the same link listener, which forwards to linkClickListener.
     */
    private void setMovementListener(RecyclerView.Adapter gAdapter) {
        if (gAdapter instanceof TranscriptMessageRecyclerViewAdapter2) {
            TranscriptMessageRecyclerViewAdapter2 adapter =
                    (TranscriptMessageRecyclerViewAdapter2) gAdapter;
            adapter.setNinaLinkClickListener(onLinkClickListener);
        } else if (gAdapter instanceof TranscriptMessageRecyclerViewAdapter) {
            TranscriptMessageRecyclerViewAdapter adapter =
                    (TranscriptMessageRecyclerViewAdapter) gAdapter;
            adapter.setNinaLinkClickListener(onLinkClickListener);
        }
    }

    /**
     * Clicks are dropped once onDetach has set linkClickListener to null.
     */
    NinaLinkMovementMethod.OnLinkClickListener onLinkClickListener = new NinaLinkMovementMethod.OnLinkClickListener() {
        @Override
        public void onClick(final Element linkClickElement) {
            if (linkClickListener != null) {
                linkClickListener.onNinaLinkMovementMethod(linkClickElement);
            }
        }
    };

    AgentLinkMovementMethod.OnLinkClickListener agentLinkClickListener = new AgentLinkMovementMethod.OnLinkClickListener() {

        @Override
        public void onClick(String request) {
            if (linkClickListener != null) {
                linkClickListener.onAgentLinkMovementMethod(request);
            }
        }

        @Override
        public void onClick(Element linkClickElement) {
            if (linkClickListener != null) {
                linkClickListener.onAgentLinkMovementMethod(linkClickElement);
            }
        }
    };

    /**
     * Flips the persisted preference and swaps the icon to match the new state. The talkback text
     * is refreshed only after the deferred runnable has looked up the sound view.
     */
    private void toggleAgentSound() {
        if (shouldPlayAgentSound()) {
            ChatData.toggleAgentSoundPreference(false);
            showMuteIcon(menu);
        } else {
            ChatData.toggleAgentSoundPreference(true);
            showUnMuteIcon(menu);
        }

        if (hasMenuDescriptionUpdated) {
            upDateSoundViewDescription(soundMenuItemView);
        }
    }

    /**
     * The text follows the stored preference, so it has to be called after any change to it.
     */
    public void upDateSoundViewDescription(View view) {
        if (view == null) {
            return;
        }
        if (ChatData.shouldPlaySoundForAgent()) {
            view.setContentDescription(getStringResource("chime_on_talkback_text", R.string.chime_on_talkback_text));
        } else {
            view.setContentDescription(getStringResource("chime_off_talkback_text", R.string.chime_off_talkback_text));
        }
    }

    private void toggleSoundMenuIcon(Menu menu) {
        if (shouldPlayAgentSound()) {
            showUnMuteIcon(menu);
        } else {
            showMuteIcon(menu);
        }
    }

    /**
     * Setting the flag after the lookup lets toggleAgentSound refresh the sound view's description
     * from then on.
     */
    class RunnableForHandler implements Runnable {

        @Override
        public void run() {
            updateMenuItemContentDescription();
            hasMenuDescriptionUpdated = true;
        }
    }

    /**
     * Views are looked up in the activity and cached, and the lookup is retried on later calls
     * while a view is still null. It returns at once if the fragment has no activity.
     */
    public void updateMenuItemContentDescription() {
        if (this.getActivity() == null) {
            return;
        }

        if (this.shareMenuItemView == null) {
            this.shareMenuItemView = this.getActivity().findViewById(R.id.action_share);
        }
        if (this.shareMenuItemView != null) {
            this.shareMenuItemView.setContentDescription(getStringResource("share_talkback_text", R.string.share_talkback_text));
        }

        if (this.soundMenuItemView == null) {
            this.soundMenuItemView = this.getActivity().findViewById(R.id.action_toggle_agent_sound);
        }
        if (this.soundMenuItemView != null) {
            upDateSoundViewDescription(this.soundMenuItemView);
        }
    }

    /**
     * Keeps the default message handling. Its no-argument Handler constructor binds it to the
     * Looper of the thread that creates it.
     */
    class CustomHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

}
