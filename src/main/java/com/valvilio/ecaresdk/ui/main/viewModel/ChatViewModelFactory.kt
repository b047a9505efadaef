package com.valvilio.ecaresdk.ui.main.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.valvilio.ecaresdk.data.repository.EcareChatViewRepository
import kotlin.reflect.KClass

/**
 * Makes the chat screen's EcareChatViewModel with its context and repository.
 */
internal class ChatViewModelFactory(
    private val context: Context,
    private val repository: EcareChatViewRepository
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever modelClass asks for, an EcareChatViewModel is returned, so
     * use this factory only for that model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return EcareChatViewModel(context, repository) as T
    }
}
