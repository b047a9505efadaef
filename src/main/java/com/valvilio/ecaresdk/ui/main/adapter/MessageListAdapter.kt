/*
 * Shows a chat history from a caller-owned MutableList<Message> in a RecyclerView, picking a
 * customer, agent or system-divider layout from each message's messageType. getItemViewType and
 * onCreateViewHolder turn messageType into private view-type numbers, and onBindViewHolder casts
 * the holder back by the same messageType. Agent bubbles can add quick-reply buttons or a file
 * upload button inside dynamicContentContainer and report taps through OnButtonClickListener. Two
 * pieces of state are shared across holders: the time of the last accepted quick-reply tap, and
 * the positions of bubbles bound with uploads allowed, which fileUpload later switches off.
 */
package com.valvilio.ecaresdk.ui.main.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvilio.ecaresdk.R
import com.valvilio.ecaresdk.Utils.Log
import com.valvilio.ecaresdk.Utils.Utility
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.MessageContentEnum
import com.valvilio.ecaresdk.data.model.MessageTypeEnum
import com.valvilio.ecaresdk.data.model.QuickReplyButton
import com.valvilio.ecaresdk.data.model.X0
import com.valvilio.ecaresdk.databinding.ItemMessageCustomerBinding
import com.valvilio.ecaresdk.databinding.ItemMessageOperatorBinding
import com.valvilio.ecaresdk.databinding.ItemMessageSystemBinding

/**
 * The adapter keeps the list reference it is given and reads it on every bind, so a caller that
 * changes the list must also send the matching notify call, except where clear or fileUpload do it
 * here.
 */
@Suppress("DEPRECATION")
internal class MessageListAdapter(
    val context: Context,
    private val onButtonClickListener: OnButtonClickListener,
    private val mMessageList: MutableList<Message>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by every quick-reply button in every holder, so a tap is ignored if any accepted tap
     * came less than 1000 ms before it.
     */
    var mLastClickTime: Long = 0
    private val TAG = MessageListAdapter::class.java.canonicalName
    /**
     * These numbers only need to match between getItemViewType and onCreateViewHolder; a value
     * outside them makes onCreateViewHolder throw.
     */
    private val VIEW_TYPE_MESSAGE_CUSTOMER = 1
    private val VIEW_TYPE_MESSAGE_OPERATOR = 2
    private val VIEW_TYPE_SYSTEM_MESSAGE = 3
    /**
     * Adapter positions of file upload bubbles bound with uploads allowed; a position bound again
     * is added again, so it can appear more than once, and only clear empties it.
     */
    private var fileUploadPositions = mutableListOf<Int>()
    private var fileUploadButtonPosition = 0

    /**
     * @param viewGroup - Parent view group to populate view type in sequential manner
     * @param viewType - To populate view type
     * One list contains message from Customer and Agent. Navigating through different xml
     * Layouts.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MESSAGE_CUSTOMER -> {
                val binding = ItemMessageCustomerBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                CustomerMessageHolder(binding)
            }
            VIEW_TYPE_MESSAGE_OPERATOR -> {
                val binding = ItemMessageOperatorBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                ReceivedMessageHolder(binding, onButtonClickListener)
            }
            VIEW_TYPE_SYSTEM_MESSAGE -> {
                val binding = ItemMessageSystemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                DividerMessageHolder(binding)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(recyclerViewHolder: RecyclerView.ViewHolder, position: Int) {
        val message = mMessageList[position]
        // The casts hold because getItemViewType chose the holder type from the same messageType,
        // so each message gets the holder made for its own type.
        when (message.messageType) {
            MessageTypeEnum.CUSTOMER -> (recyclerViewHolder as CustomerMessageHolder).bind(message)
            MessageTypeEnum.OPERATOR -> (recyclerViewHolder as ReceivedMessageHolder).bind(message)
            MessageTypeEnum.SYSTEM -> (recyclerViewHolder as DividerMessageHolder).bind(message)
        }
    }


    /**
     * The id is the position itself, so it changes whenever items are inserted or removed ahead of
     * this one.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return mMessageList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (mMessageList[position].messageType) {
            MessageTypeEnum.CUSTOMER -> VIEW_TYPE_MESSAGE_CUSTOMER
            MessageTypeEnum.OPERATOR -> VIEW_TYPE_MESSAGE_OPERATOR
            MessageTypeEnum.SYSTEM -> VIEW_TYPE_SYSTEM_MESSAGE
        }
    }

    /**
     * @param message
     * Display the messages from Customer.
     */
    private inner class CustomerMessageHolder(val binding: ItemMessageCustomerBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: Message?) {

            val sourceString = message?.message
            val spannableString = SpannableString(sourceString)
            val urls: MutableList<String> = Utility.extractUrls(sourceString)

            for (url in urls) {
                // indexOf finds the first match, so a URL that appears twice in the text is linked
                // only at its first occurrence; for example "a.io and a.io" puts both spans at
                // offset 0.
                val startIndexOfURL = sourceString?.indexOf(url)
                if (startIndexOfURL != null) {
                    val endIndexOfURL = startIndexOfURL + url.length
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        }
                    }
                    spannableString.setSpan(
                        clickableSpan, startIndexOfURL, endIndexOfURL, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            binding.textSent.text = spannableString
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan
            // objects set above.
            binding.textSent.movementMethod = LinkMovementMethod.getInstance()
            binding.tvDateSent.text = message?.time
            binding.tvCustomerLastName.text = message?.customerLastName
        }
    }

    private class LinkSpan(url: String, val context: Context) : URLSpan(url) {
        override fun onClick(view: View) {
            // Clicks on this span are intentionally ignored.
        }
    }

    /**
     * @param message
     * Display the messages from Agent.
     */
    private inner class ReceivedMessageHolder(
        val binding: ItemMessageOperatorBinding,
        var buttonClickListener: OnButtonClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: Message?) {

            binding.root.setHasTransientState(true)
            // A message with anything tag-like between angle brackets is rendered as HTML as it
            // stands; otherwise plain URLs are turned into links and each newline becomes <br>,
            // because HTML rendering drops bare newlines, so "Hi\nthere" shows on two lines.
            val processLink: CharSequence = if (message?.message?.contains("<[\\s\\S]*?>".toRegex()) == true) {
                Utility.supportHtml(message.message ?: "") as Spanned
            } else {
                val id = Utility.convertUrlsToHyperlinks(message?.message ?: "")
                val newId = id.replace("\n", "<br>")
                Utility.supportHtml(newId) as Spanned
            }
            binding.textReceived.text = processLink
            binding.textReceived.movementMethod = LinkMovementMethod.getInstance()

            var touchX = 0f
            var touchY = 0f
            // Records where the last touch landed and returns false so the event still reaches
            // LinkMovementMethod and the click listener below, which reads these coordinates.
            binding.textReceived.setOnTouchListener { _, event ->
                touchX = event.x
                touchY = event.y
                false
            }
            binding.textReceived.setOnClickListener { view ->
                try {
                    val widget: TextView? = view as? TextView
                    // Looks for a URLSpan at the last touch point in the view; with no TextView
                    // the offset is -1 and no span is found.
                    val buffer = Spannable.Factory.getInstance().newSpannable(widget?.text)
                    val initialOffset = widget?.getOffsetForPosition(touchX, touchY) ?: -1
                    val urlSpans = buffer.getSpans(initialOffset, initialOffset, URLSpan::class.java)
                    if (urlSpans.isNotEmpty()) {
                        // When several URL spans cover the touched character, only the first one
                        // returned is opened.
                        val url = urlSpans[0].url
                        val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(openURL)
                    }
                } catch (e: Exception) {
                    // A failing startActivity, such as when no app can open the URL, is printed
                    // and swallowed, so the tap does nothing.
                    e.printStackTrace()
                }
            }

            val buttonLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels, so this is an 8 pixel bottom gap that does not scale with
            // screen density.
            buttonLayoutParams.setMargins(0, 0, 0, 8)
            // Holders are reused for other messages, so buttons added for an earlier message must
            // be removed before this one adds its own.
            binding.dynamicContentContainer.removeAllViews()

            try {
                // nodes[0] throws on an empty node list; the catch below then leaves the bubble
                // with its text and no buttons.
                if (message?.type == MessageContentEnum.QUICK_REPLY_BUTTON) {
                    val custom_font = ResourcesCompat.getFont(context, R.font.noto_sans_jp_bold)
                    val btnData: QuickReplyButton = message.data as QuickReplyButton
                    val control: X0 = btnData.nodes[0].controls.`0`

                    // The container is only made visible when there is at least one button label.
                    if (control.text.isNotEmpty()) {
                        binding.dynamicContentContainer.visibility = View.VISIBLE
                    }
                    // Buttons are added to the container on every bind after earlier ones are
                    // removed.
                    for (buttonText in control.text) {
                        // One button is built for each label in control.text, in list order.
                        val button = Button(context)
                        button.layoutParams = buttonLayoutParams
                        button.setTextColor(ContextCompat.getColorStateList(context, R.drawable.cb_text_color_msg))
                        button.typeface = custom_font
                        button.background = ContextCompat.getDrawable(context, R.drawable.cb_bg_button_msg)
                        button.text = Utility.supportHtml(buttonText)
                        button.isAllCaps = false
                        val bottomSpace = View(context)
                        bottomSpace.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5)
                        bottomSpace.setBackgroundColor(R.color.cb_CACADB)
                        binding.dynamicContentContainer.addView(button)

                        // Only the buttons of the latest message stay clickable.
                        if (absoluteAdapterPosition != (mMessageList.size - 1)) {
                            // The position check runs at bind time, so an older bubble only turns
                            // grey and stops responding once it is bound again after newer
                            // messages arrive.
                            button.setTextColor(ContextCompat.getColor(context, R.color.hint_color))
                            button.isClickable = false
                        } else
                            button.setOnClickListener {
                                // Example: an accepted tap at 5000 ms sets mLastClickTime; a tap
                                // at 5600 ms gives 600, which is under 1000, so it is dropped.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return@setOnClickListener
                                }
                                mLastClickTime = SystemClock.elapsedRealtime()
                                // Sends the button's rendered text rather than the raw HTML label,
                                // so markup tags are not part of the value passed.
                                buttonClickListener.onClick(button.text.toString())
                            }
                    }
                } else if (message?.type == MessageContentEnum.FILE_UPLOAD) {
                    val customFont = ResourcesCompat.getFont(context, R.font.noto_sans_jp_bold)
                    // A file upload message always shows exactly one button, enabled or greyed out
                    // according to fileUploadAllow.
                    binding.dynamicContentContainer.visibility = View.VISIBLE
                    val button = Button(context)
                    button.layoutParams = buttonLayoutParams
                    button.typeface = customFont
                    button.background = ContextCompat.getDrawable(context, R.drawable.cb_bg_file_button_msg)
                    button.setText(R.string.action_file_upload)
                    binding.dynamicContentContainer.background = ContextCompat.getDrawable(context, R.color.white)
                    // Only enabled buttons record their position, so fileUpload later visits just
                    // these bubbles; once the flag is false, binding again does not add the
                    // position again.
                    if (message.fileUploadAllow) {
                        button.setTextColor(ContextCompat.getColorStateList(context, R.drawable.cb_text_color_msg))
                        // Positions are kept so these buttons can be disabled when a newer upload request arrives.
                        fileUploadPositions.add(absoluteAdapterPosition)
                        Log.e(TAG, "view position $fileUploadButtonPosition")
                    } else {
                        button.setTextColor(ContextCompat.getColor(context, R.color.hint_color))
                        button.isEnabled = false
                    }
                    binding.dynamicContentContainer.addView(button)
                    // The listener is set in both cases, but a disabled button does not deliver
                    // clicks, so only an allowed upload reaches fileUpload(true).
                    button.setOnClickListener {
                        onButtonClickListener.fileUpload(true)
                    }
                }
            } catch (e: Exception) {
                // An exception partway through leaves any buttons already added in the container,
                // while the date and agent name below are still set.
                e.printStackTrace()
            }

            binding.tvDateReceived.text = message?.time
            binding.tvAgentName.text = message?.agentName
        }
    }

    /**
     * Does nothing on an empty list; otherwise the size is read before clearing because
     * notifyItemRangeRemoved needs the old count, and the stored upload positions are dropped
     * since they refer to rows that are gone.
     */
    fun clear() {
        if (!mMessageList.isEmpty()) {
            val size = mMessageList.size
            mMessageList.clear()
            fileUploadPositions.clear()
            notifyItemRangeRemoved(0, size)
        }
    }

    private fun isUrl(url: String) = url.startsWith("http://") || url.startsWith("https://")

    /**
     * @param message - Display the system (divider) messages
     */
    private inner class DividerMessageHolder(val binding: ItemMessageSystemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(message: Message?) {
            // Divider rows show only the message text, with no time or sender name.
            binding.textDivider.text = message?.message
        }
    }

    /**
     * Marks each stored upload bubble as no longer allowed and rebinds it, so the bind above
     * redraws its button grey and disabled; stored positions are kept, so a later call visits them
     * again.
     */
    fun fileUpload(show: Boolean) {
        // Disables the upload buttons of the stored file upload requests.

        Log.e(TAG, "Upload position $fileUploadButtonPosition")

        for (pos in fileUploadPositions) {
            // Skips a stored position past the end of mMessageList.
            if (pos < 0 || pos >= mMessageList.size) continue
            val tempMessage = mMessageList[pos]

            tempMessage.fileUploadAllow = false
            mMessageList[pos] = tempMessage

            // Triggers a rebind of that row, which is where the changed fileUploadAllow flag
            // actually takes effect on screen.
            notifyItemChanged(pos)
        }
    }
}
