/*
 * Gives the chat view one access point to the chat backend by passing each call straight to the
 * ApiService supplied in the constructor. The methods that return LiveData hand back ApiService's
 * own streams, so observers see whatever ApiService posts for typing, errors, progress, uploads,
 * messages, survey and conversation status. The other methods forward commands such as sending,
 * uploading, starting or closing an engagement. Apart from its tag the class holds no state, so
 * any call order or threading rule is the one ApiService sets.
 */
package com.valvilio.ecaresdk.data.repository

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData

import com.valvilio.ecaresdk.data.api.ApiService
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.TypingStatus

/**
 * Handles chat view interaction with the data.
 *
 */

internal class EcareChatViewRepository(private val apiService: ApiService) {

    var TAG: String? = EcareChatViewRepository::class.java.canonicalName

    fun getAgentTypingStatus(): LiveData<TypingStatus> {
        return apiService.getAgentTypingStatus()
    }

    fun getSystemErrorMessage(): LiveData<ErrorMessage> {
        return apiService.getSystemErrorMessage()
    }

    fun getMainProgressBarStatus(): LiveData<Boolean> {
        return apiService.getMainProgressBarStatus()
    }

    fun getFileUploadState(): LiveData<Boolean> {
        return apiService.getFileUploadState()
    }

    /**
     * Each emission is a single Message rather than the whole history, so an observer gets
     * messages one at a time.
     */
    fun getMessages(): LiveData<Message> {
        return apiService.getMessages()
    }

    fun sendChatMessage(message: Message) {
        apiService.sendChatMessage(message)
    }

    fun uploadFile(uri: Uri) {
        apiService.uploadFile(uri)
    }

    fun startEngagement() {
        apiService.startEngagement()
    }

    fun startNewEngagement(initialMessage: String?) {
        apiService.startNewEngagement(initialMessage)
    }

    fun openPostChatSurvey(): LiveData<PostChatSurvey> {
        return apiService.openPostChatSurvey()
    }

    fun closeChat(isClosed: Boolean) {
        apiService.closeChat(isClosed)
    }

    fun engagementCloseStatus(): LiveData<Boolean> {
        return apiService.engagementCloseStatus()
    }

    fun getActiveConversationStatus(): LiveData<Boolean> {
        return apiService.getActiveConversationStatus()
    }

    fun stopMessageAPI() {
        apiService.stopMessageAPI()
    }

    fun callTranscriptAPI(context: Context) {
        apiService.callTranscriptAPI(context)
    }

    fun sendAgentMessage(msg: String) {
        apiService.sendAgentMessage(msg)
    }
}
