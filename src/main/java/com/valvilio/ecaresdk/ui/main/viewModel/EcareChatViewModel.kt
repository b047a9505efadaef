/*
 * Exposes the chat screen's actions and observable streams by passing every call straight to the
 * repository it is constructed with, keeping no state of its own beyond the Context. Screens
 * observe the returned LiveData for messages, agent typing, errors, progress, file upload, survey
 * and engagement close status. They call the action methods to start engagements, send messages,
 * upload files and close the chat.
 */
package com.valvilio.ecaresdk.ui.main.viewModel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.TypingStatus
import com.valvilio.ecaresdk.data.repository.EcareChatViewRepository

internal class EcareChatViewModel(
    var context: Context,
    private val ecareChatViewRepository: EcareChatViewRepository
) :
    ViewModel() {

    fun startEngagement() {
        ecareChatViewRepository.startEngagement()
    }

    fun startNewEngagement(message: String?) {
        ecareChatViewRepository.startNewEngagement(message)
    }

    fun getActiveConversationStatus(): LiveData<Boolean> {
        return ecareChatViewRepository.getActiveConversationStatus()
    }

    /**
     * The only method that uses the stored context, which it hands to the repository.
     */
    fun callTranscriptAPI() {
        ecareChatViewRepository.callTranscriptAPI(context)
    }

    fun getMessages(): LiveData<Message> {
        return ecareChatViewRepository.getMessages()
    }

    fun getAgentTypingStatus(): LiveData<TypingStatus> {
        return ecareChatViewRepository.getAgentTypingStatus()
    }

    fun getSystemErrorMessage(): LiveData<ErrorMessage> {
        return ecareChatViewRepository.getSystemErrorMessage()
    }

    fun getMainProgressBarStatus(): LiveData<Boolean> {
        return ecareChatViewRepository.getMainProgressBarStatus()
    }

    fun getFileUploadState(): LiveData<Boolean> {
        return ecareChatViewRepository.getFileUploadState()
    }

    fun sendChatMessage(message: Message) {
        ecareChatViewRepository.sendChatMessage(message)
    }

    /**
     * isClosed defaults to false, so a bare closeChat() passes false to the repository.
     */
    fun closeChat(isClosed: Boolean = false) {
        ecareChatViewRepository.closeChat(isClosed)
    }

    fun uploadFile(uri: Uri) {
        ecareChatViewRepository.uploadFile(uri)
    }

    fun openPostChatSurvey(): LiveData<PostChatSurvey> {
        return ecareChatViewRepository.openPostChatSurvey()
    }

    fun stopMessageAPI() {
        ecareChatViewRepository.stopMessageAPI()
    }

    fun engagementCloseStatus(): LiveData<Boolean> {
        return ecareChatViewRepository.engagementCloseStatus()
    }

    fun sendAgentMessage(msg: String) {
        ecareChatViewRepository.sendAgentMessage(msg)
    }

    /**
     * Only calls the superclass and releases nothing on the repository, so stopMessageAPI has to
     * be called explicitly.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
