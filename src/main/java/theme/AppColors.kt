package theme

import androidx.compose.ui.graphics.Color

/** Colours of the eKYC screens: dark text on light surfaces, blue for actions and links, red for errors. */
object AppColors {
    /**
     * Many names below are aliases of one base colour, so changing Primary, TEXT_PRIMARY or
     * TextSecondary changes all of their aliases. Each alias reads its base at initialisation, so
     * it must be declared after that base.
     */
    val Primary = Color(0xFF1A5FB4)
    @get:JvmName("getPrimaryLowerValue")
    val primary = Primary
    val onPrimary = Color.White
    val Accent = Primary
    @get:JvmName("getAccentLowerValue")
    val accent = Primary
    val POPUP_ACCENT = Primary
    val Secondary = Color(0xFF5E5C64)
    val White = Color.White
    @get:JvmName("getWhiteLowerValue")
    val white = Color.White
    val Error = Color(0xFFC01C28)
    val errorBorder = Error
    val warningColor = Color(0xFFE5A50A)
    val recordingIndicator = Error
    val Focused = Primary
    val Normal = Color(0xFF9A9996)
    val Disabled = Color(0xFFC0BFBC)
    val disabledContainer = Disabled
    val disabledText = Color(0xFF77767B)
    val TEXT_PRIMARY = Color(0xFF241F31)
    val textPrimary = TEXT_PRIMARY
    val text = TEXT_PRIMARY
    val textColor = TEXT_PRIMARY
    val bodyText = TEXT_PRIMARY
    val label = TEXT_PRIMARY
    val labelText = TEXT_PRIMARY
    val onSurface = TEXT_PRIMARY
    val TextSecondary = Color(0xFF5E5C64)
    @get:JvmName("getTextSecondaryLowerValue")
    val textSecondary = TextSecondary
    val SecondaryText = TextSecondary
    val SupportingText = TextSecondary
    val NoteText = TextSecondary
    val HintText = Color(0xFF9A9996)
    val placeholder = HintText
    val LinkText = Primary
    @get:JvmName("getLinkTextLowerValue")
    val linkText = Primary
    val linkColor = Primary
    val ScreenBackground = Color.White
    @get:JvmName("getScreenBackgroundLowerValue")
    val screenBackground = ScreenBackground
    val background = ScreenBackground
    val backgroundColor = ScreenBackground
    val surface = Color.White
    val fieldBackground = Color(0xFFF6F5F4)
    val CARD_BG = Color(0xFFF6F5F4)
    val barBackground = Color.White
    val buttonBackground = Color(0xFFE8F0FB)
    val badgeBackgroundColor = Primary
    val SheetBackground = Color.White
    @get:JvmName("getSheetBackgroundLowerValue")
    val sheetBackground = SheetBackground
    /**
     * Alpha 0x99 is 153 of 255, about 60 % opaque black. Shadow's 0x33 is 51 of 255, about 20 %.
     */
    val Scrim = Color(0x99000000)
    val Shadow = Color(0x33000000)
    @get:JvmName("getShadowLowerValue")
    val shadow = Shadow
    val buttonShadow = Shadow
    val TooltipBackground = Color(0xFF241F31)
    val TooltipText = Color.White
    val border = Color(0xFFDEDDDA)
    val borderColor = border
    val inputBorder = Color(0xFF9A9996)
    val outline = inputBorder
    val divider = border
    val icon = TEXT_PRIMARY
    val iconTint = TEXT_PRIMARY
    val closeIconTint = TEXT_PRIMARY
    /**
     * Opaque black, unlike Scrim and Shadow.
     */
    val frameBackground = Color(0xFF000000)
    val frameBorder = Color.White
    val overlayText = Color.White
}

/**
 * Top-level copies of AppColors values. Each holds the object's value, so they change only when
 * AppColors changes.
 */
val ScreenBackground = AppColors.ScreenBackground
val BackgroundColor = AppColors.background
val SurfaceColor = AppColors.surface
/**
 * NoticeBackground has no counterpart in AppColors.
 */
val NoticeBackground = Color(0xFFFDF3E1)
val TextPrimary = AppColors.TEXT_PRIMARY
val TextColor = AppColors.TEXT_PRIMARY
val BodyTextColor = AppColors.TEXT_PRIMARY
val DescriptionTextColor = AppColors.TextSecondary
val SecondaryTextColor = AppColors.TextSecondary
val NoteTextColor = AppColors.NoteText
val LinkColor = AppColors.LinkText
val AccentColor = AppColors.Accent
val IconTintColor = AppColors.iconTint
val BackIconTint = AppColors.iconTint
val CloseIconTint = AppColors.closeIconTint
val UnselectedBorderColor = AppColors.inputBorder
val DisabledColor = AppColors.Disabled
val DisabledTextColor = AppColors.disabledText
val ScrimColor = AppColors.Scrim
val SheetBackground = AppColors.SheetBackground
val SheetBackgroundColor = AppColors.SheetBackground
val CameraBackground = Color.Black
