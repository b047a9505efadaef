package com.ixnotec.chat;

/**
 * The SDK's second name for its resource class R: each constant is the R value of the same name
 * (ViewIds is id under another name).
 */
public final class AppResources {
    /** The same ids as {@link id}, under the name the views use. */
    public static final class ViewIds extends id {
    }

    /**
     * Not final, so ViewIds can extend it; ViewIds.list and id.list are the same field.
     */
    public static class id {
        public static final int STYLE_LOADED = R.id.STYLE_LOADED;
        public static final int WIDGET_ID_KEY = R.id.WIDGET_ID_KEY;
        public static final int action_mail = R.id.action_mail;
        public static final int action_share = R.id.action_share;
        public static final int action_toggle_agent_sound = R.id.action_toggle_agent_sound;
        public static final int arrow_button_bg1 = R.id.arrow_button_bg1;
        public static final int arrow_button_bg2 = R.id.arrow_button_bg2;
        public static final int backColor = R.id.backColor;
        public static final int btn_dialog_accept_VideoCall = R.id.btn_dialog_accept_VideoCall;
        public static final int btn_dialog_email_negative = R.id.btn_dialog_email_negative;
        public static final int btn_dialog_email_positive = R.id.btn_dialog_email_positive;
        public static final int btn_dialog_reject_videoCall = R.id.btn_dialog_reject_videoCall;
        public static final int btn_file_close = R.id.btn_file_close;
        public static final int btn_file_upload = R.id.btn_file_upload;
        public static final int btn_new_message = R.id.btn_new_message;
        public static final int bubble_container = R.id.bubble_container;
        public static final int calendar_date_display = R.id.calendar_date_display;
        public static final int calendar_grid = R.id.calendar_grid;
        public static final int calendar_next_button = R.id.calendar_next_button;
        public static final int calendar_prev_button = R.id.calendar_prev_button;
        public static final int container_email_dialog = R.id.container_email_dialog;
        public static final int container_frame = R.id.container_frame;
        public static final int container_root = R.id.container_root;
        public static final int container_url_agent_bubble = R.id.container_url_agent_bubble;
        public static final int converstation_agent_Icon = R.id.converstation_agent_Icon;
        public static final int converstation_cust_Icon = R.id.converstation_cust_Icon;
        public static final int customer_input_editText = R.id.customer_input_editText;
        public static final int guide_calendar = R.id.guide_calendar;
        public static final int guide_popup_container = R.id.guide_popup_container;
        public static final int guide_slide = R.id.guide_slide;
        public static final int guide_switch = R.id.guide_switch;
        public static final int guidecontainer = R.id.guidecontainer;
        public static final int image_container = R.id.image_container;
        public static final int img_button_icon = R.id.img_button_icon;
        public static final int img_card = R.id.img_card;
        public static final int img_close = R.id.img_close;
        public static final int img_container = R.id.img_container;
        public static final int img_dialog_contact = R.id.img_dialog_contact;
        public static final int img_guide_spinner_error = R.id.img_guide_spinner_error;
        public static final int img_item_bubble_left_speech = R.id.img_item_bubble_left_speech;
        public static final int img_item_bubble_right_speech = R.id.img_item_bubble_right_speech;
        public static final int img_url_icon_bubble = R.id.img_url_icon_bubble;
        public static final int inline_container = R.id.inline_container;
        public static final int input_container = R.id.input_container;
        public static final int input_wrapper_container = R.id.input_wrapper_container;
        public static final int item_background_color = R.id.item_background_color;
        public static final int lbl_chat_header = R.id.lbl_chat_header;
        public static final int lbl_dialog_error = R.id.lbl_dialog_error;
        public static final int lbl_file_upload_log = R.id.lbl_file_upload_log;
        public static final int lbl_guide_spinner = R.id.lbl_guide_spinner;
        public static final int lbl_header = R.id.lbl_header;
        public static final int lbl_img_button_primary = R.id.lbl_img_button_primary;
        public static final int lbl_img_button_secondary = R.id.lbl_img_button_secondary;
        public static final int lbl_item_bubble_msg = R.id.lbl_item_bubble_msg;
        public static final int lbl_item_timestamp = R.id.lbl_item_timestamp;
        public static final int lbl_processing = R.id.lbl_processing;
        public static final int lbl_url_description_bubble = R.id.lbl_url_description_bubble;
        public static final int lbl_url_title_bubble = R.id.lbl_url_title_bubble;
        public static final int left_bottom_container = R.id.left_bottom_container;
        public static final int left_container_top = R.id.left_container_top;
        public static final int list = R.id.list;
        public static final int message_list_item = R.id.message_list_item;
        public static final int messaging_arrowButton = R.id.messaging_arrowButton;
        public static final int messaging_footer = R.id.messaging_footer;
        public static final int messaging_gradientButton = R.id.messaging_gradientButton;
        public static final int messaging_simpleButton = R.id.messaging_simpleButton;
        public static final int messaging_trascript_container = R.id.messaging_trascript_container;
        public static final int outer_circle = R.id.outer_circle;
        public static final int overlay_view = R.id.overlay_view;
        public static final int primary_circle = R.id.primary_circle;
        public static final int ratingBar = R.id.ratingBar;
        public static final int rich_view_container = R.id.rich_view_container;
        public static final int right_bottom_container = R.id.right_bottom_container;
        public static final int right_container = R.id.right_container;
        public static final int right_container_top = R.id.right_container_top;
        public static final int sat = R.id.sat;
        public static final int slide_label_container = R.id.slide_label_container;
        public static final int speechBubbleitem = R.id.speechBubbleitem;
        public static final int sun = R.id.sun;
        public static final int top_body_container = R.id.top_body_container;
        public static final int top_bottom_container = R.id.top_bottom_container;
        public static final int transcript_list = R.id.transcript_list;
        public static final int translator_container = R.id.translator_container;
        public static final int txtLength = R.id.txtLength;
        public static final int txt_dialog_email = R.id.txt_dialog_email;
        public static final int webview_form = R.id.webview_form;
        public static final int webview_messages = R.id.webview_messages;
        public static final int webview_progress = R.id.webview_progress;
    }

    /**
     * Layout ids, as passed to a LayoutInflater.
     */
    public static final class layout {
        public static final int agent_textview = R.layout.agent_textview;
        public static final int card_deck_container = R.layout.card_deck_container;
        public static final int card_inline_container = R.layout.card_inline_container;
        public static final int card_inline_container_speech = R.layout.card_inline_container_speech;
        public static final int chat_header = R.layout.chat_header;
        public static final int control_calendar = R.layout.control_calendar;
        public static final int control_calendar_day = R.layout.control_calendar_day;
        public static final int conversational_chatline = R.layout.conversational_chatline;
        public static final int dialog_email = R.layout.dialog_email;
        public static final int dvv_invitation_dialog = R.layout.dvv_invitation_dialog;
        public static final int file_upload_activity = R.layout.file_upload_activity;
        public static final int file_upload_fragment = R.layout.file_upload_fragment;
        public static final int form_fragment = R.layout.form_fragment;
        public static final int form_inline_container = R.layout.form_inline_container;
        public static final int form_inline_container_speech = R.layout.form_inline_container_speech;
        public static final int fragment_message = R.layout.fragment_message;
        public static final int fragment_message_list = R.layout.fragment_message_list;
        public static final int fragment_rich_view_dialog = R.layout.fragment_rich_view_dialog;
        public static final int fragment_speach = R.layout.fragment_speach;
        public static final int fragment_web_messages = R.layout.fragment_web_messages;
        public static final int guide_calendar_view = R.layout.guide_calendar_view;
        public static final int guide_card_column_set_style_view = R.layout.guide_card_column_set_style_view;
        public static final int guide_card_left_image_style_view = R.layout.guide_card_left_image_style_view;
        public static final int guide_card_right_image_style_view = R.layout.guide_card_right_image_style_view;
        public static final int guide_card_top_image_style_view = R.layout.guide_card_top_image_style_view;
        public static final int guide_image_button = R.layout.guide_image_button;
        public static final int guide_image_button_right = R.layout.guide_image_button_right;
        public static final int guide_list_item = R.layout.guide_list_item;
        public static final int guide_list_item_left = R.layout.guide_list_item_left;
        public static final int guide_spinner_dropdown = R.layout.guide_spinner_dropdown;
        public static final int item_bubble_agent = R.layout.item_bubble_agent;
        public static final int item_bubble_agent_speech = R.layout.item_bubble_agent_speech;
        public static final int item_bubble_agent_speech_url_left = R.layout.item_bubble_agent_speech_url_left;
        public static final int item_bubble_agent_speech_url_right = R.layout.item_bubble_agent_speech_url_right;
        public static final int item_bubble_agent_url_left = R.layout.item_bubble_agent_url_left;
        public static final int item_bubble_agent_url_right = R.layout.item_bubble_agent_url_right;
        public static final int item_bubble_agent_with_header = R.layout.item_bubble_agent_with_header;
        public static final int item_bubble_agent_with_header_speech = R.layout.item_bubble_agent_with_header_speech;
        public static final int item_bubble_customer = R.layout.item_bubble_customer;
        public static final int item_bubble_customer_speech = R.layout.item_bubble_customer_speech;
        public static final int item_bubble_customer_with_header = R.layout.item_bubble_customer_with_header;
        public static final int item_bubble_customer_with_header_speech = R.layout.item_bubble_customer_with_header_speech;
        public static final int item_bubble_system_msg = R.layout.item_bubble_system_msg;
        public static final int item_bubble_typing_msg = R.layout.item_bubble_typing_msg;
        public static final int item_bubble_virtual_agent = R.layout.item_bubble_virtual_agent;
        public static final int item_bubble_virtual_agent_header_speech = R.layout.item_bubble_virtual_agent_header_speech;
        public static final int item_bubble_virtual_agent_speech = R.layout.item_bubble_virtual_agent_speech;
        public static final int messaging_fragment = R.layout.messaging_fragment;
        public static final int messaging_guide_fragment = R.layout.messaging_guide_fragment;
        public static final int other_inline_container = R.layout.other_inline_container;
        public static final int other_inline_container_speech = R.layout.other_inline_container_speech;
        public static final int quick_inline_container = R.layout.quick_inline_container;
        public static final int quick_inline_container_speech = R.layout.quick_inline_container_speech;
        public static final int rating_view = R.layout.rating_view;
        public static final int receipt_inline_container = R.layout.receipt_inline_container;
        public static final int receipt_inline_container_speech = R.layout.receipt_inline_container_speech;
        public static final int slider_guide_view = R.layout.slider_guide_view;
        public static final int switch_view = R.layout.switch_view;
        public static final int transfer_connected_message = R.layout.transfer_connected_message;
        public static final int transfer_start_message = R.layout.transfer_start_message;
    }

    /**
     * String ids, not texts; resolve them through Resources or Context.getString.
     */
    public static final class string {
        public static final int agentNowAvailable = R.string.agentNowAvailable;
        public static final int agentNowLeft = R.string.agentNowLeft;
        public static final int agentResolvedConv = R.string.agentResolvedConv;
        public static final int agent_Lost = R.string.agent_Lost;
        public static final int agent_transfer = R.string.agent_transfer;
        public static final int agent_transfer_connected = R.string.agent_transfer_connected;
        public static final int alignBubbleTimeStamp = R.string.alignBubbleTimeStamp;
        public static final int authorising_message = R.string.authorising_message;
        public static final int back_press_confirmation_msg = R.string.back_press_confirmation_msg;
        public static final int back_press_dialog_negative_button_text = R.string.back_press_dialog_negative_button_text;
        public static final int back_press_dialog_positive_button_text = R.string.back_press_dialog_positive_button_text;
        public static final int bubble_timestamp_format = R.string.bubble_timestamp_format;
        public static final int chime_off_talkback_text = R.string.chime_off_talkback_text;
        public static final int chime_on_talkback_text = R.string.chime_on_talkback_text;
        public static final int close_confirmation_msg = R.string.close_confirmation_msg;
        public static final int connection_lost = R.string.connection_lost;
        public static final int conversation_header_timestamp_format = R.string.conversation_header_timestamp_format;
        public static final int deep_link_prefix = R.string.deep_link_prefix;
        public static final int defaultCustomerName = R.string.defaultCustomerName;
        public static final int dialog_email_contact_error_message = R.string.dialog_email_contact_error_message;
        public static final int dialog_email_list_title = R.string.dialog_email_list_title;
        public static final int dialog_txt_email_error = R.string.dialog_txt_email_error;
        public static final int disclaimer_text = R.string.disclaimer_text;
        public static final int dlg_chat_close_message = R.string.dlg_chat_close_message;
        public static final int dlg_chat_close_neagtive = R.string.dlg_chat_close_neagtive;
        public static final int dlg_chat_close_positive = R.string.dlg_chat_close_positive;
        public static final int dlg_chat_close_title = R.string.dlg_chat_close_title;
        public static final int email_dialog_error_on_no_engagment = R.string.email_dialog_error_on_no_engagment;
        public static final int email_failure = R.string.email_failure;
        public static final int email_success = R.string.email_success;
        public static final int file_upload_error_text = R.string.file_upload_error_text;
        public static final int file_upload_progress_title = R.string.file_upload_progress_title;
        public static final int file_upload_success_text = R.string.file_upload_success_text;
        public static final int guide_loading_message = R.string.guide_loading_message;
        public static final int inActivity_TO_Text = R.string.inActivity_TO_Text;
        public static final int lbl_start_video_call = R.string.lbl_start_video_call;
        public static final int lbl_start_voice_call = R.string.lbl_start_voice_call;
        public static final int messagingInputText = R.string.messagingInputText;
        public static final int messagingNotAvailable = R.string.messagingNotAvailable;
        public static final int messagingOpenerText = R.string.messagingOpenerText;
        public static final int messaging_title = R.string.messaging_title;
        public static final int msg_file_too_large = R.string.msg_file_too_large;
        public static final int msg_file_type_not_allowed = R.string.msg_file_type_not_allowed;
        public static final int msg_read_contacts_permissions_error = R.string.msg_read_contacts_permissions_error;
        public static final int msg_stopped_typing = R.string.msg_stopped_typing;
        public static final int msg_typing = R.string.msg_typing;
        public static final int networkAvailable = R.string.networkAvailable;
        public static final int networkNotAvailable = R.string.networkNotAvailable;
        public static final int no_email_address_for_contacts = R.string.no_email_address_for_contacts;
        public static final int no_internet = R.string.no_internet;
        public static final int openWith = R.string.openWith;
        public static final int opener_loading_message = R.string.opener_loading_message;
        public static final int previousMessageDownloadText = R.string.previousMessageDownloadText;
        public static final int reestablishing_engagement = R.string.reestablishing_engagement;
        public static final int serviceQueued = R.string.serviceQueued;
        public static final int share_talkback_text = R.string.share_talkback_text;
        public static final int state_connecting = R.string.state_connecting;
    }

    /**
     * Drawable ids, not drawables.
     */
    public static final class drawable {
        public static final int agentspeechicon = R.drawable.agentspeechicon;
        public static final int arrow_button = R.drawable.arrow_button;
        public static final int bg_agent_chat_bubble = R.drawable.bg_agent_chat_bubble;
        public static final int bg_calendar_item = R.drawable.bg_calendar_item;
        public static final int bg_calendar_item_selected = R.drawable.bg_calendar_item_selected;
        public static final int bg_calendar_item_today = R.drawable.bg_calendar_item_today;
        public static final int bg_calendar_range_date = R.drawable.bg_calendar_range_date;
        public static final int bg_calendar_range_end_date = R.drawable.bg_calendar_range_end_date;
        public static final int bg_calendar_range_start_date = R.drawable.bg_calendar_range_start_date;
        public static final int bg_color_picker_item = R.drawable.bg_color_picker_item;
        public static final int bg_email_dialog_text_input = R.drawable.bg_email_dialog_text_input;
        public static final int bg_email_dialog_text_input_error = R.drawable.bg_email_dialog_text_input_error;
        public static final int bg_simple_button = R.drawable.bg_simple_button;
        public static final int customerspeechicon = R.drawable.customerspeechicon;
        public static final int guide_card_header = R.drawable.guide_card_header;
        public static final int guide_edit_background = R.drawable.guide_edit_background;
        public static final int guide_edit_error_background = R.drawable.guide_edit_error_background;
        public static final int guide_input_group_background = R.drawable.guide_input_group_background;
        public static final int guide_input_group_left_background = R.drawable.guide_input_group_left_background;
        public static final int guide_map_background = R.drawable.guide_map_background;
        public static final int guide_outline_background = R.drawable.guide_outline_background;
        public static final int guide_outline_list_background = R.drawable.guide_outline_list_background;
        public static final int guide_round_corner_bg = R.drawable.guide_round_corner_bg;
        public static final int ic_action_agent_disconnect = R.drawable.ic_action_agent_disconnect;
        public static final int ic_action_agent_enter = R.drawable.ic_action_agent_enter;
        public static final int ic_action_chat_closed = R.drawable.ic_action_chat_closed;
        public static final int ic_action_error = R.drawable.ic_action_error;
        public static final int ic_action_network_reconnect = R.drawable.ic_action_network_reconnect;
        public static final int ic_action_no_network = R.drawable.ic_action_no_network;
        public static final int ic_action_queued = R.drawable.ic_action_queued;
        public static final int ic_action_transfer = R.drawable.ic_action_transfer;
        public static final int ic_agent_speech = R.drawable.ic_agent_speech;
        public static final int ic_image_placeholder = R.drawable.ic_image_placeholder;
        public static final int ic_stat_volume_off = R.drawable.ic_stat_volume_off;
        public static final int ic_stat_volume_up = R.drawable.ic_stat_volume_up;
    }

    /**
     * Color ids, not ARGB values; ContextCompat.getColor gives the value.
     */
    public static final class color {
        public static final int guideButtonDanger = R.color.guideButtonDanger;
        public static final int guideButtonDark = R.color.guideButtonDark;
        public static final int guideButtonInfo = R.color.guideButtonInfo;
        public static final int guideButtonLight = R.color.guideButtonLight;
        public static final int guideButtonLink = R.color.guideButtonLink;
        public static final int guideButtonPrimary = R.color.guideButtonPrimary;
        public static final int guideButtonSecondary = R.color.guideButtonSecondary;
        public static final int guideButtonSuccess = R.color.guideButtonSuccess;
        public static final int guideButtonWarning = R.color.guideButtonWarning;
        public static final int guidelistitemBackground = R.color.guidelistitemBackground;
        public static final int guidelistitemSelectedBackground = R.color.guidelistitemSelectedBackground;
        public static final int guidelistitemSelectedTextColor = R.color.guidelistitemSelectedTextColor;
        public static final int guidelistitemTextColor = R.color.guidelistitemTextColor;
        public static final int messagingFragmentBackground = R.color.messagingFragmentBackground;
        public static final int nuan_green = R.color.nuan_green;
        public static final int nuan_light_green = R.color.nuan_light_green;
        public static final int out_of_range = R.color.out_of_range;
        public static final int today = R.color.today;
        public static final int txt_dialog_email_id = R.color.txt_dialog_email_id;
        public static final int txt_error_dialog_email_id = R.color.txt_error_dialog_email_id;
    }

    /**
     * Bool resource ids, not flags: every field is an int, and getResources().getBoolean gives the
     * value.
     */
    public static final class bool {
        public static final int autoHideDisclaimerHeader = R.bool.autoHideDisclaimerHeader;
        public static final int cancelLoaderOnRestore = R.bool.cancelLoaderOnRestore;
        public static final int delegateDeeplink = R.bool.delegateDeeplink;
        public static final int disableChatScrollOnSoftKeyBoard = R.bool.disableChatScrollOnSoftKeyBoard;
        public static final int displayNameInBubbles = R.bool.displayNameInBubbles;
        public static final int displayOpenerTextInAsync = R.bool.displayOpenerTextInAsync;
        public static final int displayQueuedMessagesInAsync = R.bool.displayQueuedMessagesInAsync;
        public static final int displayTransferInitiateMessage = R.bool.displayTransferInitiateMessage;
        public static final int displayTransferStatusMessage = R.bool.displayTransferStatusMessage;
        public static final int dvv = R.bool.dvv;
        public static final int email_dialog_contacts_icon = R.bool.email_dialog_contacts_icon;
        public static final int groupMsgs = R.bool.groupMsgs;
        public static final int limitCustomerInput = R.bool.limitCustomerInput;
        public static final int limitVAChars = R.bool.limitVAChars;
        public static final int ninaNativeView = R.bool.ninaNativeView;
        public static final int persistTransferConnectedMessage = R.bool.persistTransferConnectedMessage;
        public static final int persistTransferStartMessage = R.bool.persistTransferStartMessage;
        public static final int playASRNoInputChime = R.bool.playASRNoInputChime;
        public static final int playASRSuccessChime = R.bool.playASRSuccessChime;
        public static final int playOpener = R.bool.playOpener;
        public static final int playTTSOnRestore = R.bool.playTTSOnRestore;
        public static final int playTTSOnlyOnASRInput = R.bool.playTTSOnlyOnASRInput;
        public static final int playTalkBackOnRestore = R.bool.playTalkBackOnRestore;
        public static final int resetMsgCounterOnVAExit = R.bool.resetMsgCounterOnVAExit;
        public static final int sendResolveCommand = R.bool.sendResolveCommand;
        public static final int shouldAllowAnyValueForHrefInDataPass = R.bool.shouldAllowAnyValueForHrefInDataPass;
        public static final int showAgentStoppedMsg = R.bool.showAgentStoppedMsg;
        public static final int showAsyncAgentExit = R.bool.showAsyncAgentExit;
        public static final int showAsyncAgentResolved = R.bool.showAsyncAgentResolved;
        public static final int showAvatarForRichWidget = R.bool.showAvatarForRichWidget;
        public static final int showBackPressConfirmation = R.bool.showBackPressConfirmation;
        public static final int showChimeIcon = R.bool.showChimeIcon;
        public static final int showCloseConfirmation = R.bool.showCloseConfirmation;
        public static final int showConversationHeader = R.bool.showConversationHeader;
        public static final int showDefaultEmailErrorMessage = R.bool.showDefaultEmailErrorMessage;
        public static final int showDisclaimerHeader = R.bool.showDisclaimerHeader;
        public static final int showEmailIcon = R.bool.showEmailIcon;
        public static final int showFirstVAImageOut = R.bool.showFirstVAImageOut;
        public static final int showNameInTS = R.bool.showNameInTS;
        public static final int showOpenerOnConversationResolved = R.bool.showOpenerOnConversationResolved;
        public static final int showPostChatDialog = R.bool.showPostChatDialog;
        public static final int showShareIcon = R.bool.showShareIcon;
        public static final int showSpinnerInRestore = R.bool.showSpinnerInRestore;
        public static final int showSystemMessageImage = R.bool.showSystemMessageImage;
        public static final int showTimeStamp = R.bool.showTimeStamp;
        public static final int showUrlLookup = R.bool.showUrlLookup;
        public static final int toggleSendStateAfterMsgSend = R.bool.toggleSendStateAfterMsgSend;
        public static final int transcriptReverseFlow = R.bool.transcriptReverseFlow;
        public static final int translator = R.bool.translator;
        public static final int useArrowButton = R.bool.useArrowButton;
        public static final int useFooterHeight = R.bool.useFooterHeight;
        public static final int useGradientButton = R.bool.useGradientButton;
        public static final int useIconInBubbles = R.bool.useIconInBubbles;
        public static final int useRightUrlLookupLayout = R.bool.useRightUrlLookupLayout;
        public static final int useSpeechChatLine = R.bool.useSpeechChatLine;
        public static final int use_2d_bubble_style = R.bool.use_2d_bubble_style;
        public static final int webTranscript = R.bool.webTranscript;
    }

    /**
     * Integer resource ids, not the limits themselves; getResources().getInteger gives the value.
     */
    public static final class integer {
        public static final int assisted_agent_message_count = R.integer.assisted_agent_message_count;
        public static final int assisted_customer_message_count = R.integer.assisted_customer_message_count;
        public static final int autoHideHeaderTime = R.integer.autoHideHeaderTime;
        public static final int card_image_space_around = R.integer.card_image_space_around;
        public static final int inputCharLimt = R.integer.inputCharLimt;
        public static final int max_file_upload_size = R.integer.max_file_upload_size;
        public static final int survey_fire_agent_count = R.integer.survey_fire_agent_count;
        public static final int survey_fire_customer_count = R.integer.survey_fire_customer_count;
        public static final int vaCounterDisplayThreshold = R.integer.vaCounterDisplayThreshold;
    }

    /**
     * Dimension ids; getResources().getDimension gives the size in pixels.
     */
    public static final class dimen {
        public static final int agent_bubble_compound_padding = R.dimen.agent_bubble_compound_padding;
        public static final int customerBubblePadding = R.dimen.customerBubblePadding;
        public static final int customer_bubble_compound_padding = R.dimen.customer_bubble_compound_padding;
    }

    /**
     * Style ids, as passed where a theme or style resource is expected.
     */
    public static final class style {
        public static final int EmailAlertDialogTheme_EmailDialogTheme = R.style.EmailAlertDialogTheme_EmailDialogTheme;
        public static final int GuideAlertInfoDefault_GuideAlertInfo = R.style.GuideAlertInfoDefault_GuideAlertInfo;
        public static final int GuideButtonDefault_GuideButtonView = R.style.GuideButtonDefault_GuideButtonView;
        public static final int GuideCalendarContainerDefault = R.style.GuideCalendarContainerDefault;
        public static final int GuideCardContainerDefault_GuideCardContainer = R.style.GuideCardContainerDefault_GuideCardContainer;
        public static final int GuideCheckboxContainerDefault_GuideCheckboxContainer = R.style.GuideCheckboxContainerDefault_GuideCheckboxContainer;
        public static final int GuideCheckboxItemDefault_GuideCheckBox = R.style.GuideCheckboxItemDefault_GuideCheckBox;
        public static final int GuideEditTextDefault_GuideEditText = R.style.GuideEditTextDefault_GuideEditText;
        public static final int GuideFlexContainerDefault = R.style.GuideFlexContainerDefault;
        public static final int GuideHeadingDefault_GuideHeading = R.style.GuideHeadingDefault_GuideHeading;
        public static final int GuideHelperDefault_GuideHelper = R.style.GuideHelperDefault_GuideHelper;
        public static final int GuideImageContainerDefault = R.style.GuideImageContainerDefault;
        public static final int GuideItemContainerDefault_GuideItemContainer = R.style.GuideItemContainerDefault_GuideItemContainer;
        public static final int GuideLabelDefault_GuideLabel = R.style.GuideLabelDefault_GuideLabel;
        public static final int GuideListHeaderDefault_GuideListHeader = R.style.GuideListHeaderDefault_GuideListHeader;
        public static final int GuideParagraphDefault_GuideParagraph = R.style.GuideParagraphDefault_GuideParagraph;
        public static final int GuideQuickReplyButtonDefault = R.style.GuideQuickReplyButtonDefault;
        public static final int GuideRadioButtonDefault_GuideRadioButton = R.style.GuideRadioButtonDefault_GuideRadioButton;
        public static final int GuideRadioButtonVerticalDefault_GuideRadioButtonVertical = R.style.GuideRadioButtonVerticalDefault_GuideRadioButtonVertical;
        public static final int GuideRadioGroupDefault_GuideRadioGroup = R.style.GuideRadioGroupDefault_GuideRadioGroup;
        public static final int GuideSeekBarLabelDefault_GuideSeekBarLabel = R.style.GuideSeekBarLabelDefault_GuideSeekBarLabel;
        public static final int GuideSpinnerDefault_GuideSpinnerView = R.style.GuideSpinnerDefault_GuideSpinnerView;
        public static final int NinaBubbleTextViewDefault_NinaBubbleTextView = R.style.NinaBubbleTextViewDefault_NinaBubbleTextView;
        public static final int NinaNativeImageContainerDefault_NinaNativeImageContainer = R.style.NinaNativeImageContainerDefault_NinaNativeImageContainer;
        public static final int NinaNativeLiContainerDefault_NinaNativeLiContainer = R.style.NinaNativeLiContainerDefault_NinaNativeLiContainer;
        public static final int NinaNativeListViewDefault_NinaNativeListView = R.style.NinaNativeListViewDefault_NinaNativeListView;
        public static final int NinaNativeViewDefault_NinaNativeView = R.style.NinaNativeViewDefault_NinaNativeView;
        public static final int NuanceAlertDialogTheme_AlertDialogTheme = R.style.NuanceAlertDialogTheme_AlertDialogTheme;
    }

    /**
     * Each int[] is the attribute set for obtainStyledAttributes; each int next to it is a
     * position in that array.
     */
    public static final class styleable {
        /**
         * A plain reference assignment: this is R's own array, so a change to an element changes
         * R's.
         */
        public static final int[] ArrowSendButton = R.styleable.ArrowSendButton;
        public static final int ArrowSendButton_arrowColor = R.styleable.ArrowSendButton_arrowColor;
        public static final int ArrowSendButton_backgroundColor = R.styleable.ArrowSendButton_backgroundColor;
        public static final int ArrowSendButton_borderColor = R.styleable.ArrowSendButton_borderColor;
        public static final int ArrowSendButton_borderWidth = R.styleable.ArrowSendButton_borderWidth;
        public static final int ArrowSendButton_chatInputTextId = R.styleable.ArrowSendButton_chatInputTextId;
        public static final int[] BubbleChatLine = R.styleable.BubbleChatLine;
        public static final int BubbleChatLine_agentIcon = R.styleable.BubbleChatLine_agentIcon;
        public static final int BubbleChatLine_agentTextStyle = R.styleable.BubbleChatLine_agentTextStyle;
        public static final int BubbleChatLine_customerIcon = R.styleable.BubbleChatLine_customerIcon;
        public static final int BubbleChatLine_customerTextStyle = R.styleable.BubbleChatLine_customerTextStyle;
        public static final int[] CustomerTextInput = R.styleable.CustomerTextInput;
        public static final int CustomerTextInput_hintText = R.styleable.CustomerTextInput_hintText;
        public static final int CustomerTextInput_inputBackgroundColor = R.styleable.CustomerTextInput_inputBackgroundColor;
        public static final int CustomerTextInput_inputBorderColor = R.styleable.CustomerTextInput_inputBorderColor;
        public static final int CustomerTextInput_inputBorderRadius = R.styleable.CustomerTextInput_inputBorderRadius;
        public static final int CustomerTextInput_inputBorderSize = R.styleable.CustomerTextInput_inputBorderSize;
        public static final int CustomerTextInput_sendMessageOnEnter = R.styleable.CustomerTextInput_sendMessageOnEnter;
        public static final int[] GradientSendButton = R.styleable.GradientSendButton;
        /**
         * Index within GradientSendButton only; an attribute of the same name in another set can
         * sit at another position.
         */
        public static final int GradientSendButton_borderColor = R.styleable.GradientSendButton_borderColor;
        public static final int GradientSendButton_borderRadius = R.styleable.GradientSendButton_borderRadius;
        public static final int GradientSendButton_borderWidth = R.styleable.GradientSendButton_borderWidth;
        public static final int GradientSendButton_chatInputTextId = R.styleable.GradientSendButton_chatInputTextId;
        public static final int GradientSendButton_endColor = R.styleable.GradientSendButton_endColor;
        public static final int GradientSendButton_rightArrowAfterLabel = R.styleable.GradientSendButton_rightArrowAfterLabel;
        public static final int GradientSendButton_startColor = R.styleable.GradientSendButton_startColor;
        public static final int[] SimpleSendButton = R.styleable.SimpleSendButton;
        public static final int SimpleSendButton_backgroundColor = R.styleable.SimpleSendButton_backgroundColor;
        public static final int SimpleSendButton_borderColor = R.styleable.SimpleSendButton_borderColor;
        public static final int SimpleSendButton_borderRadius = R.styleable.SimpleSendButton_borderRadius;
        public static final int SimpleSendButton_borderWidth = R.styleable.SimpleSendButton_borderWidth;
        public static final int SimpleSendButton_chatInputTextId = R.styleable.SimpleSendButton_chatInputTextId;
        public static final int SimpleSendButton_rightArrowAfterLabel = R.styleable.SimpleSendButton_rightArrowAfterLabel;
        public static final int[] SpeechChatLine = R.styleable.SpeechChatLine;
        public static final int SpeechChatLine_agentIconStrokeColor = R.styleable.SpeechChatLine_agentIconStrokeColor;
        public static final int SpeechChatLine_agentIconStrokeSize = R.styleable.SpeechChatLine_agentIconStrokeSize;
        public static final int SpeechChatLine_agentSpeechIcon = R.styleable.SpeechChatLine_agentSpeechIcon;
        public static final int SpeechChatLine_agentSpeechMarginBottom = R.styleable.SpeechChatLine_agentSpeechMarginBottom;
        public static final int SpeechChatLine_agentSpeechMarginLeft = R.styleable.SpeechChatLine_agentSpeechMarginLeft;
        public static final int SpeechChatLine_agentSpeechMarginRight = R.styleable.SpeechChatLine_agentSpeechMarginRight;
        public static final int SpeechChatLine_agentSpeechMarginTop = R.styleable.SpeechChatLine_agentSpeechMarginTop;
        public static final int SpeechChatLine_customerIconStrokeColor = R.styleable.SpeechChatLine_customerIconStrokeColor;
        public static final int SpeechChatLine_customerIconStrokeSize = R.styleable.SpeechChatLine_customerIconStrokeSize;
        public static final int SpeechChatLine_customerSpeechIcon = R.styleable.SpeechChatLine_customerSpeechIcon;
        public static final int SpeechChatLine_customerSpeechMarginBottom = R.styleable.SpeechChatLine_customerSpeechMarginBottom;
        public static final int SpeechChatLine_customerSpeechMarginLeft = R.styleable.SpeechChatLine_customerSpeechMarginLeft;
        public static final int SpeechChatLine_customerSpeechMarginRight = R.styleable.SpeechChatLine_customerSpeechMarginRight;
        public static final int SpeechChatLine_customerSpeechMarginTop = R.styleable.SpeechChatLine_customerSpeechMarginTop;
        public static final int SpeechChatLine_systemSpeechMarginBottom = R.styleable.SpeechChatLine_systemSpeechMarginBottom;
        public static final int SpeechChatLine_systemSpeechMarginLeft = R.styleable.SpeechChatLine_systemSpeechMarginLeft;
        public static final int SpeechChatLine_systemSpeechMarginRight = R.styleable.SpeechChatLine_systemSpeechMarginRight;
        public static final int SpeechChatLine_systemSpeechMarginTop = R.styleable.SpeechChatLine_systemSpeechMarginTop;
        public static final int SpeechChatLine_typingSpeechMarginBottom = R.styleable.SpeechChatLine_typingSpeechMarginBottom;
        public static final int SpeechChatLine_typingSpeechMarginLeft = R.styleable.SpeechChatLine_typingSpeechMarginLeft;
        public static final int SpeechChatLine_typingSpeechMarginRight = R.styleable.SpeechChatLine_typingSpeechMarginRight;
        public static final int SpeechChatLine_typingSpeechMarginTop = R.styleable.SpeechChatLine_typingSpeechMarginTop;
    }

    /**
     * Theme attribute ids, resolved through the current theme.
     */
    public static final class attr {
        public static final int GuideAlertInfoStyle = R.attr.GuideAlertInfoStyle;
        public static final int GuideEditStyle = R.attr.GuideEditStyle;
        public static final int GuideErrorStyle = R.attr.GuideErrorStyle;
        public static final int GuideHeadingStyle = R.attr.GuideHeadingStyle;
        public static final int GuideHelpStyle = R.attr.GuideHelpStyle;
        public static final int GuideLabelStyle = R.attr.GuideLabelStyle;
        public static final int GuideSubTitleStyle = R.attr.GuideSubTitleStyle;
    }

    /**
     * Raw resource ids, opened with Resources.openRawResource.
     */
    public static final class raw {
        public static final int chimes = R.raw.chimes;
        public static final int interpretation_error = R.raw.interpretation_error;
        public static final int successful_recognition = R.raw.successful_recognition;
    }

    /**
     * Animation ids, loaded with AnimationUtils.loadAnimation.
     */
    public static final class anim {
        public static final int slide_down = R.anim.slide_down;
        public static final int slide_up = R.anim.slide_up;
    }

    /**
     * Menu id, inflated with a MenuInflater.
     */
    public static final class menu {
        public static final int menu_share = R.menu.menu_share;
    }
}
