/*
 * Supplies the SDK's user-facing texts and a set of configuration values, such as site, business
 * unit, agent group and business rule ids and file-upload markers, all read from string resources
 * through a Context kept by init. Every getter works the same way: it looks up one resource id
 * and, through orEmpty, turns a missing Context into an empty string. Calls made before init
 * therefore return an empty string instead of throwing. No getter caches its result, so each call
 * reads the resources again.
 */
package com.valvilio.ecaresdk.Utils

import android.content.Context

import com.valvilio.ecaresdk.R

object StringUtils {
    private var mContext: Context? = null

    fun init(context : Context){
        // Strings resolve against this Context's resources, so its configuration, such as the
        // locale, decides which translation is returned.
        mContext = context
    }

    fun chatNotAccepted(): String {
        return mContext?.resources?.getString(R.string.chatNotAccepted).orEmpty()
    }

    fun noInternet(): String {
        return mContext?.resources?.getString(R.string.no_internet_connection).orEmpty()
    }

    fun chatQueued(): String {
        return mContext?.resources?.getString(R.string.queuedMessage).orEmpty()
    }

    fun agentEndChat() : String{
        return mContext?.resources?.getString(R.string.agent_end_chat).orEmpty()
    }

    fun memberLost(): String {
        return mContext?.resources?.getString(R.string.system_member_lost).orEmpty()
    }

    fun transferMessage(): String {
        return mContext?.resources?.getString(R.string.transfer_message).orEmpty()
    }

    fun agentAvailable(): String {
        return mContext?.resources?.getString(R.string.agent_available).orEmpty()
    }

    /**
     * These ids come from string resources, so they are fixed for each build and resource
     * configuration rather than set at runtime.
     */
    fun getSiteIdNuance(): String{
        return mContext?.resources?.getString(R.string.site_id_nuance).orEmpty()
    }

    fun getBusinessUnitIdNuance(): String{
        return mContext?.resources?.getString(R.string.business_unit_id_nuance).orEmpty()
    }

    fun getAgentGroupIdNuance(): String{
        return mContext?.resources?.getString(R.string.agent_group_id_nuance).orEmpty()
    }

    fun getBusinessRuleIdNuance(): String{
        return mContext?.resources?.getString(R.string.business_rule_id_nuance).orEmpty()
    }

    // File Attachment
    fun errorFileSize(): String{
        return mContext?.resources?.getString(R.string.error_file_size).orEmpty()
    }

    fun errorFileExtension(): String{
        return mContext?.resources?.getString(R.string.error_file_extension).orEmpty()
    }

    fun errorFileUploadError(): String{
        return mContext?.resources?.getString(R.string.error_file_upload_error).orEmpty()
    }

    /**
     * getString is called without format arguments, so any placeholder in these resource texts is
     * returned as written.
     */
    fun fileAttachmentMessage(): String{
        return mContext?.resources?.getString(R.string.file_attachment_msg).orEmpty()
    }
    fun getFileUploadIdentifier(): String{
        return mContext?.resources?.getString(R.string.file_upload_identifier).orEmpty()
    }
    fun getFileNameChatPrefix(): String{
        return mContext?.resources?.getString(R.string.file_name_chat_prefix).orEmpty()
    }

}
