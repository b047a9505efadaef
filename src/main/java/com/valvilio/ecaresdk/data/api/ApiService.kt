/*
 * Declares the chat backend contract. Commands that start engagements, send messages, upload
 * files, close chat and stop the message API return nothing. Typing, error, progress, upload,
 * survey, close, conversation and message state is exposed as MutableLiveData, so results arrive
 * by observation rather than as return values.
 */
package com.valvilio.ecaresdk.data.api

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.TypingStatus

interface ApiService {
    fun startEngagement()
    /**
     * This is the only method that takes a nullable text, so implementations must handle a null
     * initial message.
     */
    fun startNewEngagement(message: String?)
    fun callTranscriptAPI(context: Context)
    fun getAgentTypingStatus(): MutableLiveData<TypingStatus>
    fun getSystemErrorMessage(): MutableLiveData<ErrorMessage>
    fun getMainProgressBarStatus(): MutableLiveData<Boolean>
    fun getFileUploadState(): MutableLiveData<Boolean>
    fun sendChatMessage(message: Message)
    fun uploadFile(uri: Uri)
    fun openPostChatSurvey(): MutableLiveData<PostChatSurvey>
    fun closeChat(isClosed: Boolean)
    fun stopMessageAPI()
    fun engagementCloseStatus(): MutableLiveData<Boolean>
    fun getActiveConversationStatus(): MutableLiveData<Boolean>
    fun getMessages(): MutableLiveData<Message>
    fun sendAgentMessage(message: String)
}
