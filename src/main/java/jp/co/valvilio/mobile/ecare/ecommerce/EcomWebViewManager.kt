package jp.co.valvilio.mobile.ecare.ecommerce

import android.view.KeyEvent
import android.widget.FrameLayout

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * View manager which creates the EcomViewGroup holding the native EcomWebView and
 * adds properties and commands which are exposed to JS.
 * @param reactContext
 */

class EcomWebViewManager(
    private val reactContext: ReactApplicationContext
) : ViewGroupManager<EcomViewGroup>(), KeyEvent.Callback {

    /**
     * Each field caches the last prop value from JS until loadUrl reads them all together.
     */
    private var locale: String? = null
    private var keepUrl: String? = null
    private var url: String? = null
    private var token: String? = null
    private var path: String? = null
    private var orderId: String? = null
    /**
     * security, sid and rpCookie default to an empty string rather than null, and reset returns
     * them to that.
     */
    private var security: String? = ""
    private var couponStatus: Boolean? = false
    private var sid: String = ""
    private var rpCookie: String = ""
    private var jsessionId: String? = null

    /** View wrapper initialisation variable of EcomViewGroup type. */
    lateinit var ecomViewGroup: EcomViewGroup

    /** Initialisation of EcomWebController class instance by passing react context object. */
    private val mEcomWebViewManagerImpl = EcomWebController(reactContext)


    /**
     * Returns the name of the native view. This is the name you will use
     * to reference the native view in JS.
     */
    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Return a map of commands that map to integer IDs which are used by the "receiveCommand"
     * method below from triggering functions within the native view.
     */
    override fun getCommandsMap(): Map<String, Int> {
        // The keys are the names JS uses; receiveCommand gets the matching IDs back as strings.
        return mapOf(
            "loadUrl" to COMMAND_LOAD_URL,
            "permission" to COMMAND_PERMISSION,
            "reset" to COMMAND_RESET,
        )
    }

    /**
     * @param root The view group holding the web view the page is loaded in.
     */
    fun loadUrl(root: EcomViewGroup, reactNativeViewId: Int) {
        // The page opens in the web view held by this root, using whatever props were set up to
        // now.
        val myWebView = root.webView
        mEcomWebViewManagerImpl.openEcomPage(
            url, token, security,
            path, locale, keepUrl, jsessionId, couponStatus, myWebView, orderId, sid, rpCookie
        )
    }

    /**
     * Passes the camera permission result on to the controller.
     *
     * @param result integer result
     */
    fun onPermissionResult(result: Int) {
        mEcomWebViewManagerImpl.handleCameraResult(result)
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value Ecommerce coupon status from react native.
     */
    @ReactProp(name = "couponStatus")
    fun setCouponStatus(view: FrameLayout, value: Boolean?) {
        couponStatus = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value Passing react native jsessionId to private global variable of this class.
     */
    @ReactProp(name = "jsessionId")
    fun setJsessionId(view: FrameLayout, value: String?) {
        jsessionId = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native keepUrl.
     */
    @ReactProp(name = "keepUrl")
    fun setKeepUrl(view: FrameLayout, value: String?) {
        keepUrl = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native locale context.
     */
    @ReactProp(name = "locale")
    fun setLocale(view: FrameLayout, value: String?) {
        locale = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native orderId.
     */
    @ReactProp(name = "orderId")
    fun setOrderId(view: FrameLayout, value: String?) {
        orderId = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native path link for specific ecommerce service.
     */
    @ReactProp(name = "path")
    fun setPath(view: FrameLayout, value: String?) {
        path = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains rp react native cookie string.
     */
    @ReactProp(name = "rpCookie")
    fun setRPCookie(view: FrameLayout, value: String?) {
        // Null or blank input is stored as an empty string so this field is never null.
        rpCookie = if(value != null && value.isNotBlank()){
            value
        } else {
            ""
        }
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native security key string.
     */
    @ReactProp(name = "security")
    fun setSecurity(view: FrameLayout, value: String?) {
        security = if(value != null && value.isNotBlank()) {
            value
        } else {
            ""
        }
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native sid.
     */
    @ReactProp(name = "sid")
    fun setSid(view: FrameLayout, value: String?) {
        sid = if(value != null && value.isNotBlank()){
            value
        } else {
            ""
        }
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value This will contains react native auth token.
     */
    @ReactProp(name = "token")
    fun setToken(view: FrameLayout, value: String?) {
        token = value
    }

    /**
     * Defining method to allow write access to private property of this class.
     *
     * @param view the view the prop is set on.
     * @param value Universal link string
     */
    @ReactProp(name = "url")
    fun setUrl(view: FrameLayout, value: String?) {
        url = value
    }

    /**
     * Return the view that will be created.
     */
    override fun createViewInstance(context: ThemedReactContext): EcomViewGroup {
        // Keeps only the most recent container; with several views on screen this field refers to
        // the last one created.
        ecomViewGroup = mEcomWebViewManagerImpl.createContainerView(context)
        return ecomViewGroup
    }

    /** Resets the props whose names are listed in the second command argument. */
    private fun resetProps(root: FrameLayout, reactNativeViewId: Int, args: ReadableArray) {

        // The names of the props to reset are read from the second argument; a missing array
        // resets nothing.
        val propsArray = args.getArray(1)
        val propsCount = propsArray?.size() ?: 0

        for (i in 0 until propsCount) {
            val propName = args.getArray(1)?.getString(i)
            // Names not listed here are ignored.
            when (propName) {
                "url" -> url = null
                "keepUrl" -> keepUrl = null
                "rpCookie" -> rpCookie = ""
                "locale" -> locale = null
                "token" -> token = null
                "orderId" -> orderId = null
                "path" -> path = null
                "jsessionId" -> jsessionId = null
                "security" -> security = ""
                "couponStatus" -> couponStatus = false
                "sid" -> sid = ""
            }
        }
    }

    override fun receiveCommand(root: EcomViewGroup, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The first argument is required; a null args array throws IllegalArgumentException here.
        val reactNativeViewId = requireNotNull(args).getInt(0)
        // Command IDs come in as strings, so a non-numeric ID throws NumberFormatException.
        val commandIdInt = commandId.toInt()

        when (commandIdInt) {
            COMMAND_LOAD_URL -> {
                loadUrl(root, reactNativeViewId)
            }
            COMMAND_PERMISSION -> {
                // For this command the first argument is passed on as the permission result rather
                // than used as a view id.
                onPermissionResult(reactNativeViewId)
            }
            COMMAND_RESET -> {
                resetProps(root, reactNativeViewId, args)
            }
        }
    }


    //function to wrap the given web view in an EcomViewGroup.
    fun createViewInstance(context: ThemedReactContext, view: EcomWebView): EcomViewGroup {
        // Wraps an already existing web view instead of letting the controller create one.
        return mEcomWebViewManagerImpl.setupContainer(context, view)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Reports every key down event as handled.
        return true
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        TODO("Not yet implemented")
    }

    override fun onKeyMultiple(keyCode: Int, count: Int, event: KeyEvent?): Boolean {
        TODO("Not yet implemented")
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * A companion object that contains the integer IDs referenced by the "receiveCommand" method.
     *  */
    companion object {
        private const val REACT_CLASS = "EcomWebViewManager"
        /**
         * These IDs must stay in step with getCommandsMap and the numbers JS sends.
         */
        private const val COMMAND_LOAD_URL = 1
        private const val COMMAND_PERMISSION = 2
        private const val COMMAND_RESET = 3
    }
}
