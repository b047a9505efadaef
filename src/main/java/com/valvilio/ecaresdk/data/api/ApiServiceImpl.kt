/*
 * Turns the chat library's calls (transcript fetch, starting or resuming an engagement, message
 * polling, sending text and files, closing) into LiveData streams that a UI observes.
 * callTranscriptAPI must run first. It stores the context, initializes the utilities, creates the
 * shared GetEcareMessageListener and sets the site, business unit, agent group and rule IDs that
 * later calls read. Replayed transcript messages and live polled messages both go through that
 * listener. It dispatches by message type to handlers that build Message objects for
 * chatBotMessages, or that update the typing, progress, file upload and survey streams. Fields
 * such as agentName, isAgentAssigned and isAgentQueued carry state between server events, so each
 * new Message gets the latest agent name and assignment flag.
 */
package com.valvilio.ecaresdk.data.api

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ixnotec.Listener.GetMessageListener
import com.ixnotec.Listener.OnErrorListener
import com.ixnotec.Listener.OnSuccessListener
import com.ixnotec.chat.AsyncTranscriptAPI
import com.ixnotec.chat.DataPassAPI
import com.ixnotec.chat.GetMessageAPI
import com.ixnotec.chat.MessagingAPI
import com.ixnotec.chat.NuanMessaging
import com.ixnotec.chat.Responses.ConversationResponse
import com.ixnotec.chat.Responses.GetMessageResponse
import com.ixnotec.chat.Responses.Response
import com.ixnotec.chat.constants.MessageTypes
import com.ixnotec.chat.upload.File
import com.ixnotec.chat.upload.FileUploadResponse
import com.ixnotec.profile.ProfileManager
import com.valvilio.ecaresdk.ECare
import com.valvilio.ecaresdk.Utils.InternetUtil
import com.valvilio.ecaresdk.Utils.Log
import com.valvilio.ecaresdk.Utils.StringUtils
import com.valvilio.ecaresdk.Utils.Utility
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.MessageContentEnum
import com.valvilio.ecaresdk.data.model.MessageTypeEnum
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.QuickReplyButton
import com.valvilio.ecaresdk.data.model.TypingStatus
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ApiServiceImpl : ApiService{

    private var TAG = ApiServiceImpl::class.java.canonicalName

    /**
     * Single stream for every chat bubble shown, whether from the customer, an operator or the
     * system. Every handler below writes into it, and getMessages hands the same instance out.
     */
    private val chatBotMessages = MutableLiveData<Message>()
    private val typingStatus= MutableLiveData<TypingStatus>()
    private val errorMessage= MutableLiveData<ErrorMessage>()
    /**
     * True while a request is waiting on the server. Most handlers set it back to false once a
     * message arrives or a call fails.
     */
    private val progressBar= MutableLiveData<Boolean>()
    /**
     * This class only ever sets it to false, when the server sends the hide file upload command.
     */
    private val fileUploadStatus= MutableLiveData<Boolean>()
    /**
     * Receives a PostChatSurvey only when a closed state arrives with conversation_resolved set to
     * true.
     */
    private val postChatSurvey= MutableLiveData<PostChatSurvey>()
    /**
     * Reports the result of closeChat(true): true when the close succeeds, false when it fails or
     * when there is nothing to close.
     */
    private val isEngagementClosed= MutableLiveData<Boolean>()
    /**
     * Posted once per transcript fetch, with the active flag of the last conversation returned.
     */
    private val isPreviousConversationActive= MutableLiveData<Boolean>()

    /**
     * Created in callTranscriptAPI. startEngagement, startNewEngagement and the transcript
     * callback all use it, so callTranscriptAPI has to run before them or the lateinit access
     * throws.
     */
    private lateinit var getMessageListener:GetEcareMessageListener

    /**
     * These four IDs are set together in callTranscriptAPI and read by startNewEngagement and
     * generateFileUrl. They are null before that call.
     */
    private var siteID: String? = null
    private var businessUnitID: String? = null
    private var agentGroupID:String? = null
    private var businessRuleID:String? = null
    /**
     * Set from the transcript's last conversation, cleared when a new engagement starts, and set
     * to true when a closed state reports the conversation as not resolved.
     */
    private var isActiveConversation = false
    /**
     * True from an agent member-connected event until a closed state arrives. It is copied into
     * every Message built in this class.
     */
    private var isAgentAssigned = false
    /**
     * Last agent.alias seen in any server event; empty until the first one arrives.
     */
    private var agentName = ""
    /**
     * Customer last name from the client credential, attached to the customer's own echoed
     * messages.
     */
    private var customerName = ""
    /**
     * Refreshed from NuanMessaging on each agent chat line, and passed with engagementId into the
     * post-chat survey.
     */
    private var customerId:String? = null
    private var engagementId:String? = null

    /**
     * Kept so that uploadFile can read and upload the picked file.
     */
    private var context: Context?=null
    /**
     * Stops the queued system message from showing twice, whether the queued status comes from the
     * engagement response or from a state change. It is reset when an agent is assigned.
     */
    private var isAgentQueued = false




    /**
     * @brief : Method used to fetch the historical messages through AsyncTranscriptAPI
     */
    override fun callTranscriptAPI(context: Context) {

        // The context is saved for uploadFile. Both utilities are initialized before the
        // connectivity check and the string lookups below, which depend on them.
        this.context = context
        InternetUtil.init(context)
        StringUtils.init(context)
        // Each call creates a fresh listener, and that object is the one later handed to the
        // polling calls.
        getMessageListener = GetEcareMessageListener()
        var totalMessages = 0;
        progressBar.postValue(true)

        if (!InternetUtil.isInternetConnected()) {
            progressBar.postValue(false)
            errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
            return
        }

        siteID = "10007358"
        businessUnitID = "19001287"
        agentGroupID = "10007373"
        businessRuleID = "20000"

        GetMessageAPI.getInstance().clearQueue()

        // Registers the credential's customerAccountId as the profile's unique customer id before
        // the transcript request. A null credential passes null.
        ProfileManager.getInstance().setUniqueCustomerId("rakutenCustID", ECare.clientCredential?.customerAccountId)

        // If the credential or lastName is null, toString on the nullable value gives the text
        // "null".
        customerName = ECare.clientCredential?.lastName.toString()

        var am  = AsyncTranscriptAPI(
            AsyncTranscriptAPI.Mode.ALL,
            "395"
        )



        // Each conversation's messages are replayed through getMessageListener.onResponse, the
        // same path live polling uses, so historical lines are rendered by the same handlers. The
        // active flag comes only from the last conversation. For example, three conversations with
        // only the last one active give isActiveConversation = true.
        am.getAsyncMessages(siteID,businessUnitID) { response ->
            if(response != null && response.size != 0)
            {
                isActiveConversation = (response[response.size - 1] as ConversationResponse).getActive()
                Log.e(TAG, "Total conversation: "+response.size)
                Log.e(TAG, "Size "+response.size+" ,isActive conversation flag: "+isActiveConversation)

                for ( res in response) {
                    totalMessages += res.getMessages().size
                    res.getMessages().forEach()
                    {
                        getMessageListener.onResponse(it)
                    }
                }
            }
            else
            {
                Log.e(TAG, "null response from TranscriptAPI ")
            }

            Log.e(TAG, "Total size of the messages "+totalMessages)
            Log.e(TAG, "is active conversation:"+isActiveConversation)
            // Posted even when the response is null or empty; in that case it carries whatever
            // isActiveConversation already held.
            isPreviousConversationActive.postValue(isActiveConversation)

        }

    }


    /**
     * @brief : Method used to resume fetching messages when a chat is in progress
     */
     override fun startEngagement() {


         // Unlike the other entry points, this one never shows the progress bar; it only clears
         // it.
         if (!InternetUtil.isInternetConnected()) {
             progressBar.postValue(false)
             errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
             return
         }



        var nuanMessaging = NuanMessaging.getInstance()
        var getMessageApi = GetMessageAPI.getInstance()

        // Polling resumes only when the library reports a chat in progress. Otherwise nothing is
        // fetched, and only the progress bar is cleared.
        if (nuanMessaging.isChatInProgress()) {
            Log.e(TAG, "Chat is in progress")
            getMessageApi.restartGetMessages(false,getMessageListener,getMessageListener)
        }
         else Log.e(TAG, "Chat is not in progress")

        // setValue dispatches synchronously, and LiveData only allows it on the main thread.
        progressBar.setValue(false)


    }


    /**
     * @brief : Method used to generate the new engagement
     */
    override fun startNewEngagement(message: String?) {


        if (!InternetUtil.isInternetConnected()) {
            progressBar.postValue(false)
            errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
            return
        }


        progressBar.postValue(true)
        // Cleared because a fresh engagement replaces whatever conversation the transcript
        // reported.
        isActiveConversation = false
        val getMessageApi = GetMessageAPI.getInstance()

        // Uses the IDs set in callTranscriptAPI, and the customer's text becomes the engagement's
        // first message. The !! on clientCredential throws if no credential is set.
        val builder = MessagingAPI.builder()
            .siteID(siteID)
            .businessUnitID(businessUnitID)
            .agentGroupID(agentGroupID)
            .businessRuleID(businessRuleID)
            .initialMessage(message)
            .isAsyncEngagement(true)
            .setAutoDataMap(Utility.getEntryPoint(ECare.clientCredential!!))
        // A null status, or any status other than queued, denied or accepted, is ignored and
        // leaves the progress bar as it is.
        builder.setSuccessListener(OnSuccessListener { response ->
                val status = response.getStatus()
                if (status != null) {
                    when (status) {
                        "queued" -> {
                            Log.d(TAG, "Chat Queued")

                            // The queued notice appears only once per queue phase. The assigned
                            // state clears isAgentQueued again.
                            if (!isAgentQueued)
                            {
                                generateSystemMessage(StringUtils.chatQueued())
                                isAgentQueued = true
                            }


                            // Polling restarts while queued, so the later assigned and chat line
                            // events reach the shared listener.
                            getMessageApi.restartGetMessages(false, getMessageListener, getMessageListener)

                        }

                        "denied" -> {
                            Log.d(TAG, "Chat not accepted")
                            progressBar.postValue(false)
                            generateSystemMessage(StringUtils.chatNotAccepted())

                        }

                        "accepted" -> {
                            Log.d(TAG, "Chat accepted")
                            try {
                                // Polling starts once the engagement is accepted. Any exception is
                                // only printed.
                                getMessageApi.getMessages(getMessageListener,getMessageListener)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }


             })
        // Every engagement error shows the same chat-not-accepted text; the status code is only
        // logged.
        builder.setErrorListener(OnErrorListener { error ->
                progressBar.postValue(false)
                errorMessage.postValue(ErrorMessage(StringUtils.chatNotAccepted()))
                Log.d(TAG, "Error Listener: error.response code = ${error.getStatusCode()}")
            })
        val engagement = builder.build() as MessagingAPI

        engagement.startNewEngagement()

    }

    /**
     * Builds a SYSTEM bubble with the current assignment flag. It uses postValue, so it can be
     * called from background callbacks.
     */
    private fun generateSystemMessage(content:String)
    {
        val message = Message()
        message.setMessageType(MessageTypeEnum.SYSTEM)
        message.setMessage(content)
        message.setAgentAssigned(isAgentAssigned)

        chatBotMessages.postValue(message)
    }

    /**
     * @Useage : Will be called on getting command from server
     */
    private fun getCommandType(res: GetMessageResponse)
    {
        // Acts only on command messages. The two chat.cmd values open or hide the file upload
        // view, and any other command is ignored.
        if (res.getProperty("messageType") == "command") {
            if (res.getProperty("chat.cmd") == "xform to grow.fileUpload") {

                generateFileUploadMessage(res)

            } else if (res.getProperty("chat.cmd") == "xform to hide.fileUpload")
            {
                fileUploadStatus.postValue(false)
            }

        }
    }


    /**
     * @Useage : Will be called for showing the file upload view in chat
     */
    private fun generateFileUploadMessage(res: GetMessageResponse)
    {
        // The visible text is always the localized attachment prompt, never the server's own text.
        var msg = StringUtils.fileAttachmentMessage()

        val message = Message()
        message.setMessageType(MessageTypeEnum.OPERATOR)
        message.setType(MessageContentEnum.FILE_UPLOAD)
        message.setMessage(msg)

        if (res.getProperty("agent.alias") != null) {
            agentName = res.getProperty("agent.alias") as String
        }

        if (res.getProperty("engagementID") != null) {
            NuanMessaging.getInstance().setEngagementID(res.getProperty("engagementID") as String)
        }


        message.setAgentName(agentName)
        message.setAgentAssigned(isAgentAssigned)
        message.setFileUploadAllow(true)

        // Prefers messageTimestamp and falls back to timestamp, parsing the value as text with
        // toLong; for example "12345" becomes 12345L.
        val timeStamp = res.getProperty("messageTimestamp")
        if (timeStamp != null)
            message.setTime(Utility.getTimeStamp(timeStamp.toString().toLong()))//set time
        else
            message.setTime(Utility.getTimeStamp(res.getProperty("timestamp").toString().toLong()))//set time

        // setValue requires the main thread, unlike the postValue used in generateSystemMessage.
        chatBotMessages.setValue(message)
        progressBar.postValue(false)
    }

    /**
     * @Useage : Will be called for checking the current state of chat session
     */
    private fun getStateChangeMessage(res: GetMessageResponse)
    {
        // Dispatches on the state property: closed, agentIsTyping, assigned, transfer and queued.
        // Other states are ignored.
        if (res.getProperty("state") == "closed") {

            if (res.getProperty("engagementID") != null) {
                engagementId = res.getProperty("engagementID") as String
            }

            // The survey is shown only when the server marks the conversation resolved. An
            // unresolved close marks the conversation active again instead, and a missing flag
            // does neither.
            if (res.getProperty("conversation_resolved") != null && res.getProperty("conversation_resolved") == "true") {
                generateSystemMessage(StringUtils.agentEndChat())
                var survey = PostChatSurvey(customerId,engagementId)
                // Assigning value calls setValue, so this also requires the main thread.
                postChatSurvey.value = survey

            } else if (res.getProperty("conversation_resolved") != null && res.getProperty("conversation_resolved") == "false") {
                isActiveConversation = true
            }

            // closeChat(false) closes the library engagement without touching the progress bar or
            // isEngagementClosed.
            isAgentAssigned = false
            closeChat(false)

        }
        else if (res.getProperty("state") == "agentIsTyping") {

            val text = res.getProperty("display.text") as String
            Log.e(TAG, "Agent typing status: ${typingStatus.getValue()}")

            // Only this exact text, after trimming, counts as typing. Any other display text,
            // including an empty one, posts false.
            if (text.trim().contentEquals("Agent is typing...")) {
                typingStatus.postValue(TypingStatus(true))
            }
            else {
                typingStatus.postValue(TypingStatus(false))
            }


        }
        else if (res.getProperty("state") == "assigned") {
            // Assignment ends the queue phase, so a later queue event will show the queued message
            // again.
            progressBar.setValue(false)
            isAgentQueued = false
            //Get the customer id and engagement id and send it to agent
            var nuanMessaging = NuanMessaging.getInstance()
            if (nuanMessaging.isChatInProgress()) {
                // The data pass goes out only while the library reports the chat in progress, and
                // it uses the library's engagement and customer IDs.
                sendOutDataPass(nuanMessaging.getEngagementID(), nuanMessaging.getCustomerID())
            }

        }
        else if (res.getProperty("state") == "transfer") {

            // Server-supplied transfer text is used before the local default.
            if (res.getProperty("client.display.text") != null) {
                generateSystemMessage(res.getProperty("client.display.text").toString())
            } else {
                generateSystemMessage(StringUtils.transferMessage())

            }

        }
        else if ( res.getProperty("state") == "queued") {
            if (!isAgentQueued)
            {
                generateSystemMessage(StringUtils.chatQueued())
                isAgentQueued = true
            }

        }

    }

    /**
     * @Useage : Will be called for getting the response from chat server
     */
    private fun getChatLineMessage(res: GetMessageResponse, msgTypeName: String)
    {

        // An agentID marks the line as coming from an agent. Without one, the line is treated as
        // the customer's own text echoed back by the server.
        if (res.getProperty("agentID") != null)
        {
            Log.d(TAG, "getChatLineMessage: $msgTypeName")

            if (res.getProperty("agent.alias") != null) {
                agentName = res.getProperty("agent.alias") as String
            }

            val chatLineMsg = res.getProperty("messageText") as String
            val quickReplyData = res.getProperty("messageData")


            val message = Message()

            // A line equal to the file upload identifier becomes the upload prompt instead of a
            // text bubble, and nothing else from it is posted.
            if (chatLineMsg == StringUtils.getFileUploadIdentifier())
            {
                generateFileUploadMessage(res)
                return
            }

            // Non-empty messageData is parsed by Gson into a QuickReplyButton. If parsing fails,
            // the exception is printed and the message gets no content type and no data.
            if (quickReplyData != null && quickReplyData.toString().isNotEmpty())
            {
                var quickReply:QuickReplyButton? = null
                try {
                    val gson = Gson()
                    // parse the message data into quick reply buttons
                     quickReply = gson.fromJson(
                        quickReplyData.toString(),
                        QuickReplyButton::class.java
                    )

                    message.setType(MessageContentEnum.QUICK_REPLY_BUTTON)
                    message.setData(quickReply)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else
                message.setType(MessageContentEnum.TEXT)

            // Blank agent lines are dropped without posting anything, even when quick reply data
            // was parsed; for example, an empty text with button data shows nothing.
            if (chatLineMsg.isNotBlank()) {
                message.setMessageType(MessageTypeEnum.OPERATOR)
                message.setMessage(chatLineMsg)
                message.setAgentName(agentName)
                message.setAgentAssigned(isAgentAssigned)

                // customerId is refreshed here so that a later closed state can pass it to the
                // survey.
                customerId = NuanMessaging.getInstance().getCustomerID()

                val timeStamp = res.getProperty("messageTimestamp")
                if (timeStamp != null)
                    message.setTime(Utility.getTimeStamp(timeStamp.toString().toLong()))//set time
                else
                    message.setTime(Utility.getTimeStamp(res.getProperty("timestamp").toString().toLong()))//set time

                chatBotMessages.setValue(message)
                progressBar.postValue(false)
            }


        }
        else
        {

            val chatLineMsg = res.getProperty("messageText") as String

            // The literal AutoEngagement text is never shown as a customer bubble.
            if (chatLineMsg == "AutoEngagement")
                return

            val  message = Message()
            message.setCustomerLastName(customerName)
            message.setMessageType(MessageTypeEnum.CUSTOMER)
            message.setAgentAssigned(isAgentAssigned)
            message.setMessage(chatLineMsg)
            message.setType(MessageContentEnum.TEXT)

            val timeStamp = res.getProperty("messageTimestamp")
            if (timeStamp != null)
                message.setTime(Utility.getTimeStamp(timeStamp.toString().toLong()))//set time
            else
                message.setTime(Utility.getTimeStamp(res.getProperty("timestamp").toString().toLong()))//set time
            progressBar.postValue(false)
            chatBotMessages.setValue(message)

            Log.e(TAG, "Messages from the client himself: $chatLineMsg")

        }

    }




    /**
     * @brief : Method used to send out data pass with customer account id once an agent is assigned
     */
    private fun sendOutDataPass(engagementId: String?, customerId: String?) {
        // Builds one data pass carrying the engagement and customer IDs, then the credential's
        // account id when it is non-empty, then every ECare.userData entry in turn.
        Log.d(TAG, "sendOutDataPass API request started: EngId: $engagementId, cusId: $customerId")
        val dataPassAPI = DataPassAPI.builder()
            .add("engagementId", engagementId)
            .add("customerId", customerId)

        val customerAccountId = ECare.clientCredential?.customerAccountId
        if (!customerAccountId.isNullOrEmpty()) {
            dataPassAPI.add("customerAccountId", customerAccountId)
        }

        // Add all User data to DataPass
        ECare.userData.entries.forEach { entry -> dataPassAPI.add(entry.key, entry.value) }
        Log.e(TAG, "DATA pas API details:" + dataPassAPI)


        // Handles success
        dataPassAPI.setSuccessListener(OnSuccessListener{ response ->
            Log.i(
                TAG,
                "Data pass success code" + response.getStatusCode()
            )
         })


        // Handles error
        dataPassAPI.setErrorListener(OnErrorListener { error ->
            Log.e(TAG, "Data pass error code:" + error.getStatusCode())
        })


        // If build() throws IllegalStateException, the error is logged and nothing is sent.
        // Otherwise the two listeners above only log the outcome.
        try {
            dataPassAPI.build().sendDataPassToAgent()
        } catch (error: IllegalStateException) {
            Log.e(TAG, "Error when trying to send data pass")
        }

    }


    /**
     * @brief Method returns typing status from agent
     * @return
     */
    override fun getAgentTypingStatus(): MutableLiveData<TypingStatus> {
        // Each getter returns the shared mutable instance, so the observers and this class read
        // and write the same stream.
        return typingStatus
    }

    /**
     * @brief Method returns system error messages
     * @return
     */
    override fun getSystemErrorMessage(): MutableLiveData<ErrorMessage> {
        return errorMessage
    }

    /**
     * @brief Method returns progress bar status
     * @return
     */

    override fun getMainProgressBarStatus(): MutableLiveData<Boolean> {
        return progressBar
    }

    /**
     * @brief Method returns file upload status
     * @return
     */

    override fun getFileUploadState(): MutableLiveData<Boolean> {
        return fileUploadStatus
    }


    /**
     * @brief Method returns flag to show post chat survey UI to user
     * @return
     */

    override fun openPostChatSurvey(): MutableLiveData<PostChatSurvey> {
        return postChatSurvey
    }


    /**
     * @brief Method returns flag of engagement close status
     * @return
     */
    override fun engagementCloseStatus(): MutableLiveData<Boolean> {
        return isEngagementClosed
    }


    /**
     * @brief Method returns flag for if active conversation exist or not
     * @return
     */

    override fun getActiveConversationStatus(): MutableLiveData<Boolean> {
        return isPreviousConversationActive
    }

    /**
     * @brief Method returns messages from Server
     * @return
     */
    override fun getMessages(): MutableLiveData<Message> {

        // Carries customer, operator and system bubbles alike; the Message's message type tells
        // them apart.
        return chatBotMessages
    }

    /**
     * @brief Method used to show a message from the agent in the chat
     */
    override fun sendAgentMessage(message: String) {
        // Builds an operator bubble locally and posts it; this method makes no network call. The
        // file upload identifier maps to the upload prompt the same way it does in
        // getChatLineMessage.
        val chatMessage = Message()
        chatMessage.setMessageType(MessageTypeEnum.OPERATOR)

        if (message == StringUtils.getFileUploadIdentifier()) {
            chatMessage.setMessage(StringUtils.fileAttachmentMessage())
            chatMessage.setFileUploadAllow(true)
            chatMessage.setType(MessageContentEnum.FILE_UPLOAD)
        }
        else {
            chatMessage.setMessage(message)
            chatMessage.setType(MessageContentEnum.TEXT)
        }


        chatMessage.setAgentName(agentName)
        chatMessage.setAgentAssigned(isAgentAssigned)
        // Timestamped with the device clock, because there is no server value here.
        chatMessage.setTime(Utility.getTimeStamp(System.currentTimeMillis()))

        // Progress is hidden only when it is currently true.
        if (progressBar.getValue() == true)
            progressBar.postValue(false)

        chatBotMessages.postValue(chatMessage)

    }


    /**
     * @brief Method used to send chat message to the agent
     */
    override fun sendChatMessage(message: Message) {

        // The assignment flag is set before the connectivity check, so even a message that is
        // never sent carries it.
        message.setAgentAssigned(isAgentAssigned)

        if (!InternetUtil.isInternetConnected()) {
            errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
            return
        }

        val InProgress = NuanMessaging.getInstance().isChatInProgress()
        Log.e(TAG, "is agent assigned: "+InProgress)
        // With no chat in progress, the text is not sent directly. It becomes the initial message
        // of a new engagement instead.
        if (!InProgress) {
            Log.e(TAG, "Creating new engagement ")
            startNewEngagement(message.getMessage())

        } else {

            Log.e(TAG, "Engagement is already exist")

            progressBar.postValue(true)

            NuanMessaging.getInstance().sendCustomerText(message.getMessage(),
                OnSuccessListener<Response> { response ->
                    message.setTime(Utility.getTimeStamp(System.currentTimeMillis()))
                    Log.i(TAG, "customer message send successful")
                },
                OnErrorListener { error ->
                    Log.e(TAG, "customer message send Unsuccessful and error code: ${error.getStatusCode()}")
                    progressBar.postValue(false)
                    // Send failures reuse the chat-not-accepted text, and a 401 also logs the raw
                    // response.
                    errorMessage.postValue(ErrorMessage(StringUtils.chatNotAccepted()))

                    if (error.getStatusCode() == 401) {
                        Log.e(TAG, "Error Status ${error.getRawData()}")
                    }
                })
        }


    }


    /**
     * @brief Method used to close the chat
     */
    override fun closeChat(isClosed:Boolean) {

        // isClosed marks a user-requested close: only then do the progress bar and
        // isEngagementClosed change. The closed-state handler passes false.
        Log.e(TAG, "closeChat")
        val NuanMessagingObj = NuanMessaging.getInstance()


        // Stops early when there is no connection, no singleton or no chat in progress. For
        // example, closeChat(true) while offline leaves progress alone and sets isEngagementClosed
        // to false.
        if (!InternetUtil.isInternetConnected() || NuanMessagingObj == null || !NuanMessagingObj.isChatInProgress()) {
               if (isClosed)
                isEngagementClosed.value = false
            return
        }

        if (isClosed)
            progressBar.postValue(true)

        NuanMessagingObj.closeEngagement(
            OnSuccessListener { response ->
                Log.i(
                    TAG,
                    "Close chat successful: " + response.getStatusCode()
                )
                if (isClosed)
                // This uses setValue, which LiveData only allows on the main thread.
                isEngagementClosed.value = true
             },
            OnErrorListener { error ->
                Log.i(
                    TAG,
                    "Close chat Unsuccessful: " + error.getStatusCode()
                )
                if (isClosed)
                isEngagementClosed.value = false

            })

    }

    /**
     * @brief Method used to stop fetching messages fromm server
     */
    override fun stopMessageAPI() {
        // Cancels polling on the shared GetMessageAPI singleton. startEngagement or a new
        // engagement can restart it.
        val getMessageApi = GetMessageAPI.getInstance()
        getMessageApi.cancelGetMessages()
    }

    /**
     * @brief Method used to upload file and open the file upload view after successful upload
     * @param uri
     */
    override fun uploadFile(uri: Uri)
    {

        if (!InternetUtil.isInternetConnected()) {
            errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
            return
        }

        // Reads the picked file through the context stored by callTranscriptAPI. getName() is the
        // text used in the file name chat line below.
        val file = File.getFile(context, uri)
        val fileMimeType = file?.getName()

        Log.e(TAG, "File name $fileMimeType")

        /*** Validation for the file size and extensions ***/

        try
        {
            val fileSize = file?.getSize().toString()
            // maximum file size is 5 MB
            if (fileSize.toInt() > 5242880)
            {
                errorMessage.postValue(ErrorMessage(StringUtils.errorFileSize()))
                return
            }
        }
        catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // file extension
        if (!File.FileManager.isValidExtension(file?.getExtension()))
        {
            errorMessage.postValue(ErrorMessage(StringUtils.errorFileExtension()))
            return
        }

        /*** validation end ***/


        //checking if engagement has or not
        var fileNameMsgSent = false

        // With no chat in progress, sendChatMessage turns this file name line into the initial
        // message of a new engagement before the upload begins.
        if (!NuanMessaging.getInstance().isChatInProgress()) {

            val message = Message()
            message.setMessage(StringUtils.getFileNameChatPrefix() +" "+ fileMimeType)

            sendChatMessage(message)

            fileNameMsgSent = true

        }


        // Shown for the whole upload; sendFileUploadMessage's callbacks or the upload error
        // callback hide it.
        progressBar.postValue(true)

        File.FileManager().uploadFile(
            context,
            file,
            { response: FileUploadResponse, fileUploadResponseData: String ->

                Log.e(TAG, "File upload response data:$fileUploadResponseData")
                Log.e(TAG, "File upload response:${response.getResponseStatus()}")

                val fileUrl: String = generateFileUrl(response)
                if (fileUrl.isNotEmpty()) {

                    //if file name is not send, then sending file name before sending file message
                    if (!fileNameMsgSent)
                    {
                        val message = Message()
                        message.setMessage(StringUtils.getFileNameChatPrefix() +" "+ fileMimeType)
                        sendChatMessage(message)

                    } else fileNameMsgSent = false

                    sendFileUploadMessage(fileUrl)
                }


            },
            { response ->
                progressBar.postValue(false)
                Log.e(TAG, "File upload error response:$response")
                errorMessage.postValue(ErrorMessage(StringUtils.errorFileUploadError()))

            })


    }

    /**
     * @brief Method used to generate file url from file upload response
     * @param response
     */
    private fun generateFileUrl(response: FileUploadResponse): String {
        // Builds apiURL/chatfiles/siteID/encodedName?site=siteID&agentGroup=agentGroupID.
        // URLEncoder turns spaces into +, which is then replaced with %20. For example, my
        // report.pdf becomes my%20report.pdf, while a literal + in the name is already %2B and
        // stays that way.
        val stringBuilder = StringBuilder(NuanMessaging.getInstance().getApiURL())
        stringBuilder.append("/chatfiles/").append(siteID).append("/")
        try {
            stringBuilder.append(
                URLEncoder.encode(response.getFileName(), "utf-8").replace(
                    "\\+".toRegex(),
                    "%20"
                )
            )
        } catch (e: UnsupportedEncodingException) {
            // The fallback uses the one-argument encode, which relies on the platform default
            // charset.
            e.printStackTrace()
            stringBuilder.append(
                URLEncoder.encode(response.getFileName()).replace("\\+".toRegex(), "%20")
            )
        }
        stringBuilder.append("?site=").append(siteID).append("&agentGroup=").append(agentGroupID)

        return stringBuilder.toString()
    }

    /**
     * @brief Method used to send file url to agent
     * @param fileUrl
     */
    private fun sendFileUploadMessage(fileUrl: String)
    {

        // Sends the built URL as the file message. Either callback clears the progress shown by
        // uploadFile, and a failure also shows the upload error.
        if (!InternetUtil.isInternetConnected()) {
            errorMessage.postValue(ErrorMessage(StringUtils.noInternet()))
            return
        }

        val nuanMessaging = NuanMessaging.getInstance()
        nuanMessaging.sendFileUploadMessage(fileUrl,
            OnSuccessListener<Response> { response ->
                progressBar.postValue(false)
            },
            OnErrorListener { response ->
                progressBar.postValue(false)
                errorMessage.postValue(ErrorMessage(StringUtils.errorFileUploadError()))
                Log.e(TAG, "File url error response:$response")
           })
    }

    /**
     * @paragraph : Listeners used to get the updates from the chat server once the engagement is created
     */
    inner class GetEcareMessageListener: GetMessageListener<GetMessageResponse>, OnErrorListener
    {
       override fun onRestoreFinished() {
           /*Do nothing*/
       }

       // Polling errors are only logged; no error message or progress change reaches the UI.
       override fun onErrorResponse(response: Response) {
            Log.e(TAG, "GetMessageListener:onError " + response.getStatusCode())
        }
        override fun onResponse(res: GetMessageResponse)
        {
            Log.i(TAG, "Response code:  ${res.getStatusCode()} \n Response $res")

            // msgTypeName is used only in logs, and a null type gives Unknown.
            val msgTypeName = if (res.getMessageType() != null) {
                res.getMessageType().name
            } else "Unknown"

            when (res.getMessageType())
            {

                MessageTypes.TYPE_CHATLINE -> {
                    getChatLineMessage(res, msgTypeName)
                }
                // Automation requests are logged and produce no bubble.
                MessageTypes.TYPE_AUTOMATION_REQUEST -> {
                    Log.d(TAG, "getServerMessages:onResponse: $msgTypeName")
                }
                MessageTypes.TYPE_STATECHANGE -> {
                    getStateChangeMessage(res)
                }
                MessageTypes.TYPE_MEMBER_CONNECTED -> {
                    // Only an agent member sets the assigned flag and the alias. Any other member
                    // type just shows its display.text.
                    if (res.getProperty("chatroom.member.type") == "agent") {
                        isAgentAssigned = true
                        if (res.getProperty("agent.alias") != null) {
                            agentName = res.getProperty("agent.alias") as String
                        }
                        if (res.getProperty("client.display.text") != null)
                            // With no display text, the bubble is the alias followed by the
                            // localized available text; for example, alias X gives "X" plus that
                            // text.
                            generateSystemMessage(res.getProperty("client.display.text") as String)
                        else
                            generateSystemMessage(agentName+" "+StringUtils.agentAvailable())

                    } else
                    {
                        generateSystemMessage(res.getProperty("display.text") as String)

                    }

                }

                MessageTypes.TYPE_COMMAND -> {

                      // Exceptions from command handling, such as failed casts or timestamp
                      // parsing, are printed instead of propagating to the polling library.
                      try {
                          getCommandType(res)
                      } catch (e: Exception) {
                          e.printStackTrace()
                      }

                }
                // A null type hides progress so the UI is not left waiting on it.
                null -> {
                    progressBar.postValue(false)
                    Log.d(TAG, "Warning: Message Type = null")
                }
                else -> {
                }
            }
        }
    }
}
