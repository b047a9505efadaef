/*
 * Runs a chat screen that keeps a scrolling list of messages, sends customer text typed in or
 * picked from list buttons, and uploads camera, gallery or document attachments through a chat
 * view model. onCreate registers the activity for push messages and applies any credentials from
 * the launching intent. It then builds the list and banner and subscribes to view model streams
 * that append messages, toggle the progress and typing indicators, show errors, start engagements,
 * and finish or hand off to a survey screen. onResume clears the list and requests the transcript
 * once per visible period. onPause stops the message feed unless the user is leaving on purpose or
 * a picker or permission prompt is open, using the flags isExiting, isAwaitingPickerResult and
 * isResumeHandled, which the click handlers, result callbacks and lifecycle methods share.
 */
package com.valvilio.ecaresdk.ui.main.view

import com.ixnotec.chat.NuanMessaging
import com.valvilio.ecaresdk.ECare
import com.valvilio.ecaresdk.R
import com.valvilio.ecaresdk.Utils.InternetUtil
import com.valvilio.ecaresdk.Utils.Log
import com.valvilio.ecaresdk.Utils.WarningBanner
import com.valvilio.ecaresdk.data.api.ApiServiceImpl
import com.valvilio.ecaresdk.data.model.ErrorMessage
import com.valvilio.ecaresdk.data.model.Message
import com.valvilio.ecaresdk.data.model.MessageTypeEnum
import com.valvilio.ecaresdk.data.model.PostChatSurvey
import com.valvilio.ecaresdk.data.model.TypingStatus
import com.valvilio.ecaresdk.data.repository.EcareChatViewRepository
import com.valvilio.ecaresdk.databinding.ActivityEcareBinding
import com.valvilio.ecaresdk.databinding.DialogFileSelectBinding
import com.valvilio.ecaresdk.databinding.LayoutWarningBannerBinding
import com.valvilio.ecaresdk.ui.listener.OnDialogButtonClickListener
import com.valvilio.ecaresdk.ui.listener.OnPushMessageReceived
import com.valvilio.ecaresdk.ui.main.adapter.MessageListAdapter
import com.valvilio.ecaresdk.ui.main.adapter.OnButtonClickListener
import com.valvilio.ecaresdk.ui.main.viewModel.ChatViewModelFactory
import com.valvilio.ecaresdk.ui.main.viewModel.EcareChatViewModel
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Serves as its own listener for the close and send views, the list adapter's button and upload
 * callbacks, the permission dialog's buttons and incoming push messages, so all of these callbacks
 * act on this one instance and its flags.
 */
internal class EcareActivity :
    AppCompatActivity(),
    View.OnClickListener,
    OnButtonClickListener,
    OnDialogButtonClickListener,
    OnPushMessageReceived {
    private val logTag = EcareActivity::class.java.name

    // UI & State
    private  var cameraImageUri: Uri? = null
    // ViewModel & Data
    private lateinit var ecareChatViewModel: EcareChatViewModel

    /**
     * The adapter is given this same list, so observeMessages appends here and then notifies the
     * adapter, and onMessageSubmitted reads the newest entry from it.
     */
    private val messages: MutableList<Message> = mutableListOf()

    // Flags
    private var isExiting = false
    private var wasAutoEngaged = false
    /**
     * Makes onResume clear the list and request the transcript only once until onPause sets this
     * back to false.
     */
    private var isResumeHandled = false
    /**
     * Set to true just before a camera, gallery or document pick or a permission request starts,
     * and back to false in their callbacks; while true, onPause leaves the message feed running,
     * because those screens pause this activity.
     */
    private var isAwaitingPickerResult = false

    // Constants
    private val permissionRequestCode = 101

    // Binding
    private lateinit var binding: ActivityEcareBinding
    /**
     * Holds the dialog that started a pick so each result handler and the close icon can dismiss
     * it; showAttachmentDialog replaces it with a new dialog each time it is asked to show one.
     */
    private var attachmentDialog: Dialog? = null

    private lateinit var mBanner: WarningBanner
    private lateinit var adapter: MessageListAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Created by showErrorDialog and dismissed by either dialog button callback below.
     */
    private var dialogHelper: DialogView? = null

    /**
     * The launchers are registered as field initializers, so they exist before the activity
     * starts, as the Activity Result API requires; the gallery one passes a Uri that is null when
     * the user cancels.
     */
    private val imagePicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            handleGalleryResult(uri)
        }
    /**
     * OpenDocument is launched with an array of MIME types and also yields a null Uri on cancel.
     */
    private val documentPicker =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            handleFileResult(uri)
        }

    /**
     * A plain activity-result contract is used for the camera because the photo is written to
     * cameraImageUri, which launchCamera set up in advance, so the result itself only carries the
     * result code.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCameraResult(result)
        }

    /**
     * The order matters: setupUI creates the adapter before the observers can deliver messages
     * into it, and initViewModel must run before observeViewModel and setupBackPressHandler use
     * the lateinit view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEcareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ECare.setPushMessageListener(this)
        handleIntentCredentials(intent)
        setupUI()
        initViewModel()
        setupBackPressHandler()
        observeViewModel()
        setupMessageInput()
    }

    private val messageInputTextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Only this callback acts, so the send button's visibility changes just when the
                // text changes; until the first edit it keeps whatever the layout sets.
                updateSendButtonVisibility(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
            }
        }

    private fun setupMessageInput() {
        binding.editTextMessage.addTextChangedListener(messageInputTextWatcher)
    }

    private fun updateSendButtonVisibility(text: String) {
        // The trim drops every character up to and including a space, control characters among
        // them, so "  \n" gives length 0 and hides the button while "hi " gives 2 and shows it.
        val trimmed = text.trim { it <= ' ' }.length
        binding.btnSend.visibility =
            if (trimmed == 0) View.INVISIBLE else View.VISIBLE
    }

    private fun observeViewModel() {
        observeSendingState()
        observeProgressVisibility()
        observeBanner()
        observeNetworkState()
        observeAutoEngagement()
        observeMessages()
        observeSurveyNavigation()
        observeFinish()
    }

    /**
     * Closes the activity when the view model signals to finish.
     */
    private fun observeFinish() {
        // Any emission finishes the screen; the emitted value is not read.
        ecareChatViewModel.engagementCloseStatus().observe(this) {
            finish()
        }
    }

    /**
     * Observes the sending state and updates UI accordingly.
     */
    private fun observeSendingState() {
        // While true, the progress bar shows and typing is blocked; onClick(data) and fileUpload
        // also check this bar's visibility to ignore taps while it is shown.
        ecareChatViewModel.getMainProgressBarStatus().observe(this) { isSending: Boolean ->
            if (isSending) {
                binding.linearIndicator.visibility = View.VISIBLE
                binding.editTextMessage.isEnabled = false // Disable input field while sending
            } else {

                binding.linearIndicator.visibility = View.GONE
                binding.editTextMessage.isEnabled = true // Enable input field after sending
            }
        }
    }

    private fun observeSurveyNavigation() {
        // The survey URL comes from the stored client credential, the customer and engagement ids
        // from the emission (null extras if it is null), and the agent id from the messaging
        // singleton; finish follows so the chat is not left on the back stack.
        ecareChatViewModel.openPostChatSurvey().observe(this) { navigationData: PostChatSurvey? ->
            val intent =
                Intent(this, PostChatSurveyActivity::class.java).apply {
                    putExtra("surveyUrl", ECare.clientCredential?.postChatSurvey)

                    putExtra("customerId", navigationData?.customerId)
                    putExtra("engagementId", navigationData?.engagementId)
                    putExtra("agentID", NuanMessaging.getInstance().getAgentID())
                }
            startActivity(intent)
            finish()
        }
    }

    private fun observeMessages() {
        // Each emission is appended and inserted at the end. For example, with two items already,
        // the size becomes 3, so row 2 is inserted and scrolled to, and row 1, the former last
        // row, is rebound. The typing indicator is then hidden, because a message has arrived.
        ecareChatViewModel.getMessages().observe(this) { message: Message ->
            try {
                messages.add(message)
                val size = messages.size
                adapter.notifyItemInserted(size - 1)
                binding.mMessageRecycler.smoothScrollToPosition(size - 1)
                if (size > 1) adapter.notifyItemChanged(size - 2)
                binding.textIndicator.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun observeBanner() {
        ecareChatViewModel.getSystemErrorMessage().observe(this) { banner: ErrorMessage ->
            val agentOfflineMessage = getString(R.string.agent_offline_message)
            // Matches by exact string equality against the localized resource, so only that exact
            // text becomes a toast; every other error goes to the banner with a duration argument
            // of 5.
            if (banner.errorMessage == agentOfflineMessage) {
                showToast(agentOfflineMessage)
            } else {
                runOnUiThread { this.mBanner.showCustomMessage(banner.errorMessage, 5L) }
            }
        }
    }

    private fun observeNetworkState() {
        // True shows the no-network banner; false or null dismisses it.
        InternetUtil.observe(this) { b: Boolean? ->
            updateBannerState(
                b,
            )
        }
    }

    private fun observeAutoEngagement() {
        // True continues the current engagement, and false starts a new one tagged
        // "AutoEngagement"; the let block adds nothing beyond this if.
        ecareChatViewModel.getActiveConversationStatus().observe(this) { AutoEngagement: Boolean ->
            AutoEngagement.let {
                if (AutoEngagement) {
                    ecareChatViewModel.startEngagement()
                } else {
                    ecareChatViewModel.startNewEngagement("AutoEngagement")
                }

            }

        }
    }

    private fun setupUI() {
        // The activity is passed twice, once as context and once as the button listener, so
        // adapter callbacks arrive at onClick(data) and fileUpload.
        adapter = MessageListAdapter(this, this, messages)
        linearLayoutManager = LinearLayoutManager(this)
        binding.mMessageRecycler.layoutManager = linearLayoutManager
        binding.mMessageRecycler.adapter = adapter
        binding.ivPlaceholder.setOnClickListener(this)
        binding.btnSend.setOnClickListener(this)
        initBanner(binding.root, binding.warningBanner)
        setupScrollListener()
    }

    private fun setupScrollListener() {
        // When the list's bottom edge moves up, for example from 1800 to 1100 pixels as the
        // keyboard opens, it scrolls to the last row after 100 ms; the adapter count is read again
        // when the delayed task runs, so rows added in between are included.
        binding.mMessageRecycler.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom && adapter.itemCount > 0) {
                // Scroll to the last item when the list's bottom moves up
                binding.mMessageRecycler.postDelayed({
                    binding.mMessageRecycler.adapter?.let { adapter -> binding.mMessageRecycler.scrollToPosition(adapter.itemCount - 1) }
                }, 100)
            }
        }
    }

    private fun setupBackPressHandler() {
        // isExiting is set before finish so the onPause that follows skips its own stop, since the
        // feed is stopped here already.
        onBackPressedDispatcher.addCallback(this) {
            ECare.isChatActive = false
            isExiting = true
            ecareChatViewModel.stopMessageAPI()
            Log.d(logTag, "Back pressed called")
            finish()
        }
    }

    private fun initViewModel() {
        // The provider scopes the view model to this activity, so a new repository and factory are
        // built on each call, but the factory is used only when no view model exists yet, for
        // example after a rotation.
        ecareChatViewModel = ViewModelProvider.create(this, ChatViewModelFactory(this, EcareChatViewRepository(ApiServiceImpl()))).get(EcareChatViewModel::class)

    }

    override fun onStop() {
        super.onStop()
        Log.d(logTag, "OnStop")
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume")
        // The transcript call refills the list after the clear, so messages seen before a pause
        // are not shown twice.
        if(!isResumeHandled){
            adapter.clear()
            isResumeHandled = true;
            ECare.isChatActive = true
            ecareChatViewModel.callTranscriptAPI()
        }

    }

    override fun onPause() {
        super.onPause()
        Log.d(logTag, "OnPause")

        // Resets the resume guard so the next onResume reloads the transcript; it is skipped when
        // leaving on purpose or when a picker or permission screen caused the pause.
        if (!isExiting && !isAwaitingPickerResult) {
            isResumeHandled = false;
            wasAutoEngaged = false
            ECare.isChatActive = false
            ecareChatViewModel.stopMessageAPI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "OnDestroy")
    }

    /**
     * The flag is cleared before the result code is checked, so a cancelled capture also resets
     * it; only RESULT_OK uploads the Uri that launchCamera inserted.
     */
    private  fun onCameraResult(result: ActivityResult) {
        try {
            attachmentDialog?.dismiss()
            Log.d(logTag, "Camera Uri:$cameraImageUri")
            isAwaitingPickerResult = false
            if (result.resultCode == RESULT_OK) {
                Log.d(logTag, "Camera Uri:$cameraImageUri")
                cameraImageUri?.let { ecareChatViewModel.uploadFile(it) }
                    ?: Log.d(logTag,"Camera Uri is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Dismisses the dialog and clears the flag even when the Uri is null, which happens on cancel;
     * only a non-null Uri is uploaded.
     */
    private fun handleGalleryResult(gallery: Uri?) {
        attachmentDialog?.dismiss()
        Log.d(logTag, "Gallery Uri:$gallery")
        isAwaitingPickerResult = false
        gallery?.let {
            ecareChatViewModel.uploadFile(it)
        }
    }

    private fun handleFileResult(file: Uri?) {
        attachmentDialog?.dismiss()
        Log.d(logTag, "File Uri:$file")
        isAwaitingPickerResult = false
        file?.let {
            ecareChatViewModel.uploadFile(it)
        }
    }

    /**
     * Inserts an empty image entry into the MediaStore to get a Uri for the camera app to write
     * into; the flag is set first so the pause caused by the camera does not stop the feed.
     */
    private fun launchCamera() {
        isAwaitingPickerResult = true
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera")
        cameraImageUri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        cameraLauncher.launch(cameraIntent)
    }

    override fun onClick(v: View?) {
        when {
            // This view works as a close button and does the same as the back handler.
            v?.id == R.id.iv_placeholder -> {
                isExiting = true
                ECare.isChatActive = false
                ecareChatViewModel.stopMessageAPI()
                finish()
            }

            v?.id == R.id.btnSend -> {
                val text = binding.editTextMessage.text.toString()
                // The watcher already hides the button for blank text; this check still stops a
                // blank send, and clearing afterwards hides the button through the watcher.
                if (text.isBlank()) return
                val chatMessage =
                    Message().apply {
                        messageType = MessageTypeEnum.CUSTOMER
                        message = text
                    }
                ecareChatViewModel.sendChatMessage(chatMessage)
                binding.editTextMessage.text.clear()
            }
        }
    }

    /**
     * Sends the text unless it equals the newest message in the list, and does so without setting
     * a message type, unlike the other send paths.
     */
    fun onMessageSubmitted(msg: String?) {
        msg?.let {
            if (messages[adapter.itemCount - 1].message != msg) {
                ecareChatViewModel.sendChatMessage(Message().apply { message = it })
            }
        }
    }

    /**
     * Taps from list buttons are dropped while the progress bar is visible; otherwise the button's
     * text is sent as a customer message.
     */
    override fun onClick(data: String?) {

        // Block interaction while the progress overlay is visible
        if (binding.linearIndicator.visibility == View.VISIBLE) {
            return
        }

        val chatMessage = Message()
        chatMessage.messageType = MessageTypeEnum.CUSTOMER
        chatMessage.message = data
        ecareChatViewModel.sendChatMessage(chatMessage)
    }

    /**
     * Runs when the activity is relaunched while an instance already exists, so new credentials
     * are applied without recreating the screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(logTag, "On new Intent")
        handleIntentCredentials(intent)
    }

    private fun handleIntentCredentials(intent: Intent?) {
        // Runs only when the intent flag is true; the cast then throws if the credential extra is
        // absent or of another type. The token and secret are masked in the logs.
        if (intent?.getBooleanExtra("is_init_require", false) == true) {
            val credentialConfig = intent.getSerializableExtra("client_credential") as ECare.ClientCredential

            Log.d(logTag, "customer account id:intiSDK : " + credentialConfig.customerAccountId)
            Log.d(logTag, "dc: : " + credentialConfig.dc)
            Log.d(logTag, "token: : ***")
            Log.d(logTag, "apiDomain: : " + credentialConfig.apiDomain)
            Log.d(logTag, "authDOmain: : " + credentialConfig.authDomain)
            Log.d(logTag, "secret: : ***")

            ECare.init(this, credentialConfig)
        }
    }

    /**
     * When a permission is missing, the request is started and false is returned, so the dialog is
     * opened later by onRequestPermissionsResult rather than here.
     */
    override fun fileUpload(isVisible: Boolean) {
        val overlayVisible = binding.linearIndicator.visibility == View.VISIBLE
        if (overlayVisible) return
        if (checkPermissions(this)) {
            showAttachmentDialog(isVisible)
        }
    }

    override fun onDialogConfirmClick() {
        dialogHelper?.dismiss()
    }

    override fun onDialogCancelClick() {
        dialogHelper?.dismiss()
    }

    /**
     * Checks whether the necessary permissions (camera and storage) are granted.
     *
     * @param mContext The activity context.
     * @return true if all required permissions are granted; false otherwise.
     */
    private fun checkPermissions(mContext: Activity): Boolean {
        // Gathers every missing permission into one request; the flag is set because the system
        // prompt pauses this activity.
        val cameraPermission: Int = checkCameraPermission(mContext)
        val storagePermission: Int = checkStoragePermission(mContext)
        val listPermissionsNeeded: MutableList<String> = ArrayList()

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (listPermissionsNeeded.isNotEmpty()) {
            isAwaitingPickerResult = true
            ActivityCompat.requestPermissions(
                mContext,
                listPermissionsNeeded.toTypedArray(),
                permissionRequestCode,
            )
            return false
        }
        return true
    }

    private fun checkCameraPermission(context: Activity): Int =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA,
        )

    private fun checkStoragePermission(context: Activity): Int {
        // Storage write access is checked only below Android 10 (API 29); from then on it counts
        // as granted, so only the camera can be requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
        return PackageManager.PERMISSION_GRANTED
    }

    private fun showAttachmentDialog(isVisible: Boolean) {
        // Called with false, it only dismisses the current dialog and returns.
        if (!isVisible) {
            attachmentDialog?.dismiss()
            return
        }
        val inf = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val attachmentBinding = DialogFileSelectBinding.inflate(inf)
        // Not cancelable, so only the close icon or a finished pick dismisses it.
        attachmentDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(attachmentBinding.root)
        }

        // Limits the document picker to Word, Excel, plain text and PDF files.
        val mimeTypes = arrayOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf"
        )

        with(attachmentBinding) {
            imgCamera.setOnClickListener { launchCamera() }
            txtCamera.setOnClickListener { launchCamera() }

            imgGallery.setOnClickListener {
                isAwaitingPickerResult = true;
                imagePicker.launch("image/*")
            }
            txtGallery.setOnClickListener {
                isAwaitingPickerResult = true;
                imagePicker.launch("image/*")
            }

            imgDoc.setOnClickListener {
                isAwaitingPickerResult = true;
                documentPicker.launch(mimeTypes)
            }
            txtDoc.setOnClickListener {
                isAwaitingPickerResult = true;
                documentPicker.launch(mimeTypes)
            }

            imgClose.setOnClickListener { attachmentDialog?.dismiss() }
        }

        if (attachmentDialog?.isShowing != true) {
            attachmentDialog?.show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission state is read again rather than taken from grantResults; a missing camera
        // permission is reported before storage, and when both are granted the attachment dialog
        // opens.
        isAwaitingPickerResult = false
        if (requestCode == permissionRequestCode) {
            if (checkCameraPermission(this) != PackageManager.PERMISSION_GRANTED) {
                Log.d(logTag, "Example App Requires Access to Camara.")
                showErrorDialog()
            } else if (checkStoragePermission(this) != PackageManager.PERMISSION_GRANTED) {
                Log.d(logTag, "Example App Requires write access to your Storage.")
                showErrorDialog()
            } else {
                showAttachmentDialog(true)
            }
        }
    }

    private fun showErrorDialog() {
        // The cancel label is empty, and both button callbacks only dismiss this dialog.
        dialogHelper = DialogView(this)
        val title = resources.getString(R.string.permission_dialog_title)
        val message = resources.getString(R.string.permission_dialog_message)
        val ok = resources.getString(R.string.permission_dialog_ok)
       dialogHelper?.show(title, message, ok, "", this)
    }



    private fun initBanner(rootView: ViewGroup, bannerContainer: LayoutWarningBannerBinding) {
        mBanner = WarningBanner(rootView, bannerContainer)
    }

    private fun updateBannerState(show: Boolean?) {
        if (show == true) {
            mBanner.showNoNetworkBanner()
        } else {
            mBanner.dismissBanner()
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Set up an observer to monitor the typing state and show or hide the typing indicator.
     */
    private fun observeProgressVisibility() {
        ecareChatViewModel.getAgentTypingStatus().observe(this) { isMessageSending: TypingStatus ->
            this.runOnUiThread {
                binding.textIndicator.visibility =
                    if (isMessageSending.isTyping) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onAgentMessageReceived(msg: String?) {
        // Forwards a push text to the view model; a null message is ignored.
        msg?.let { ecareChatViewModel.sendAgentMessage(it) }
    }
}
