/*
 * Wraps an ApiService and forwards every call unchanged. Starting engagements, sending messages,
 * uploading files, fetching the transcript, closing chat and stopping the message API all go
 * straight to the service. Each getter returns whatever MutableLiveData the service returns, so
 * observers of the helper see the same values the service posts.
 */
package com.valvilio.ecaresdk.data.api

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.TypingStatus

/**
 * The helper keeps no state beyond the service, and it adds no caching, threading or checks, so
 * its behavior depends entirely on the ApiService implementation.
 */
class ApiHelper(private val apiService: ApiService) {
    fun startEngagement() {
        apiService.startEngagement()
    }

    /**
     * The parameter is a non-null String, while the interface accepts String?, so null can never
     * reach startNewEngagement through this path.
     */
    fun startNewEngagement(initialMessage: String) {
        apiService.startNewEngagement(initialMessage)
    }

    fun callTranscriptAPI(context: Context) {
        apiService.callTranscriptAPI(context)
    }

    /**
     * The helper does not wrap or copy the result, so posting to it updates the service's own
     * object.
     */
    fun getAgentTypingStatus(): MutableLiveData<TypingStatus> {
        return apiService.getAgentTypingStatus()
    }

    fun getSystemErrorMessage(): MutableLiveData<ErrorMessage> {
        return apiService.getSystemErrorMessage()
    }

    fun getMainProgressBarStatus(): MutableLiveData<Boolean> {
        return apiService.getMainProgressBarStatus()
    }

    fun getFileUploadState(): MutableLiveData<Boolean> {
        return apiService.getFileUploadState()
    }

    fun sendChatMessage(message: Message) {
        apiService.sendChatMessage(message)
    }

    fun uploadFile(uri: Uri) {
        apiService.uploadFile(uri)
    }

    fun openPostChatSurvey(): MutableLiveData<PostChatSurvey> {
        return apiService.openPostChatSurvey()
    }

    fun closeChat(isClosed: Boolean) {
        apiService.closeChat(isClosed)
    }

    fun stopMessageAPI() {
        apiService.stopMessageAPI()
    }

    fun engagementCloseStatus(): MutableLiveData<Boolean> {
        return apiService.engagementCloseStatus()
    }

    fun getActiveConversationStatus(): MutableLiveData<Boolean> {
        return apiService.getActiveConversationStatus()
    }

    fun getMessages(): MutableLiveData<Message> {
        return apiService.getMessages()
    }

    fun sendAgentMessage(msg: String) {
        apiService.sendAgentMessage(msg)
    }
}
