/*
 * Draws one single-digit box per entry in the view model's digits list and routes typing and
 * backspace back into that view model, so the view model alone decides what each box shows.
 * PinInputField gives each box its own FocusRequester and interaction source. Text changes go
 * through onPinTextChanged, which stores a digit, moves focus forward and reports completion. A
 * key listener handles backspace by clearing the current digit or stepping focus back. Once the
 * view model reports the code complete, the code goes to onPinEntered, and in most cases focus is
 * cleared and the keyboard hidden.
 */
package selletia.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import app.pelvevo.DigitInputViewModel

/**
 * Builds the onValueChange callback for box index. Text that is empty or holds any non-digit
 * matches no branch and is dropped, so the box keeps showing the view model's digit.
 */
private fun onPinTextChanged(
    pinInputViewModel: DigitInputViewModel,
    index: Int,
    pageCount: Int,
    focusRequesters: List<FocusRequester>,
    onPinCompletionChanged: (Boolean) -> Unit,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    onPinEntered: (String) -> Unit
): (TextFieldValue) -> Unit = { newValue ->
    val text = newValue.text
    when {
        // Clearing a box is left to the backspace listener in PinInputField, so an empty value is
        // not stored here.
        text.isEmpty() -> Unit

        // A single digit typed into an empty box.
        text.length == 1 && text.all { it.isDigit() } -> {
            pinInputViewModel.setDigit(index, text)
            // The bound check keeps index + 1 inside focusRequesters; with four boxes, a digit in
            // box 3 moves no focus.
            if (text.isNotEmpty() && index < pageCount - 1) {
                focusRequesters[index + 1].requestFocus()
            }
            // Completion is reported after every accepted digit, so the caller can see true now
            // and false after a later backspace.
            val isComplete = pinInputViewModel.isComplete()
            onPinCompletionChanged(isComplete)
            if (isComplete) {
                focusManager.clearFocus()
                keyboardController?.hide()
                onPinEntered(pinInputViewModel.getCode())
            }
        }

        // Input of several digits keeps only the last one
        text.all { it.isDigit() } -> {
            // The cursor sits after the stored digit, so typing 7 into a box holding 3 arrives as
            // "37" and only 7 is kept.
            pinInputViewModel.setDigit(index, text.last().toString())
            val isComplete = pinInputViewModel.isComplete()
            onPinCompletionChanged(isComplete)
            // Here onPinEntered runs before focus moves, and focus is cleared only when the box is
            // the last. A code completed from a middle box moves focus forward instead.
            if (isComplete) {
                onPinEntered(pinInputViewModel.getCode())
            }
            if (index < pageCount - 1) {
                focusRequesters[index + 1].requestFocus()
            } else if (isComplete) {
                focusManager.clearFocus()
                keyboardController?.hide()
            }
        }
    }
}

/**
 * errorText is shown under the row; phoneNumber only decides whether that error is visible at
 * first.
 */
@Composable
public fun PinInputField(
    pinInputViewModel: DigitInputViewModel,
    onPinEntered: (String) -> Unit,
    onPinCompletionChanged: (Boolean) -> Unit,
    errorText: String,
    phoneNumber: String?
) {
    // The size of digits must stay fixed while this is shown, because the two lists below are
    // remembered once with the first size.
    val pageCount = pinInputViewModel.digits.size
    // Starts true when phoneNumber is non-null. Any backspace sets it false, and nothing here sets
    // it true again.
    var errorShown by remember { mutableStateOf(phoneNumber != null) }
    val focusRequesters = remember { List(pageCount) { FocusRequester() } }
    val interactionSources = remember { List(pageCount) { MutableInteractionSource() } }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val horizontalSidePadding = 48
    // 72 equals the three 24dp gaps that spacedBy below leaves between four boxes.
    val separatorWidth = 72
    // Four pages share the width left after the side padding and the gaps between them
    val pageWidth = (screenWidthDp.dp - horizontalSidePadding.dp - separatorWidth.dp) / 4
    val pageHeight = 40.dp
    val fontSize = 20.sp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            repeat(pageCount) { pageNumber ->
                val isFocused by interactionSources[pageNumber].collectIsFocusedAsState()
                // The error colour wins over focus, so while errorShown is true every box is
                // outlined in the error colour.
                val isError = errorShown
                val borderColor =
                    when {
                        isError -> AppColors.Error
                        isFocused -> AppColors.Focused
                        else -> AppColors.Normal
                    }

                // The value is rebuilt from the stored digit on each recomposition, with the
                // cursor at the end, so a new keystroke is appended and handled by the
                // several-digits branch.
                BasicTextField(
                    value = TextFieldValue(
                        text = pinInputViewModel.digits[pageNumber],
                        selection = TextRange(pinInputViewModel.digits[pageNumber].length)
                    ),
                    onValueChange = remember(
                        pinInputViewModel,
                        pageNumber,
                        pageCount,
                        focusRequesters,
                        onPinCompletionChanged,
                        focusManager,
                        keyboardController,
                        onPinEntered
                    ) {
                        // Remembered with these keys, so the same callback is reused until one of
                        // them changes.
                        onPinTextChanged(
                            pinInputViewModel = pinInputViewModel,
                            pageNumber,
                            pageCount = pageCount,
                            focusRequesters = focusRequesters,
                            onPinCompletionChanged = onPinCompletionChanged,
                            focusManager = focusManager,
                            keyboardController = keyboardController,
                            onPinEntered = onPinEntered
                        )
                    },
                    modifier = Modifier
                        .width(pageWidth)
                        .height(pageHeight)
                        .focusRequester(focusRequesters[pageNumber])
                        .onKeyEvent(
                            remember(pinInputViewModel, pageNumber, focusRequesters, onPinCompletionChanged) {
                                { keyEvent: KeyEvent ->
                                    if (keyEvent.key == Key.Backspace && keyEvent.type == KeyEventType.KeyUp) {
                                        // Acts only on key release. Because empty text is ignored
                                        // in onPinTextChanged, this listener is what actually
                                        // removes a digit.
                                        errorShown = false
                                        // A filled box is cleared and keeps focus, and only a
                                        // backspace on an empty box steps back. With focus on a
                                        // filled box 2, three presses clear boxes 2 and 1.
                                        if (pinInputViewModel.digits[pageNumber].isNotEmpty()) {
                                            pinInputViewModel.setDigit(
                                                pageNumber,
                                                ""
                                            )
                                        } else if (pageNumber > 0) {
                                            focusRequesters[pageNumber - 1].requestFocus()
                                        }
                                        // Reported after every backspace, so a code that was
                                        // complete is withdrawn.
                                        onPinCompletionChanged(pinInputViewModel.isComplete())
                                        // Returning true consumes the event; other keys return
                                        // false and pass on.
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }
                        ),
                    textStyle = TextStyle(
                        color = AppColors.Focused,
                        fontSize = fontSize,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = if (pageNumber == pageCount - 1) ImeAction.Done else ImeAction.Next
                    ),
                    singleLine = true,
                    interactionSource = interactionSources[pageNumber],
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .border(1.dp, borderColor, RoundedCornerShape(4.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The text field itself has to be placed inside the decoration box, or
                            // the box shows no editable text.
                            innerTextField()
                        }
                    }
                )
            }
        }

        // The message sits under the row of boxes and disappears after the first backspace.
        if (errorShown) {
            val errorAddedMarginTop = 4.dp
            Text(
                text = parseBoldTags(errorText),
                modifier = Modifier.padding(top = errorAddedMarginTop),
                color = AppColors.Error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
