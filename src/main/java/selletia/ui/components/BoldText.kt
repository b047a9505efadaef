/*
 * Turns [b]...[/b] markup into an AnnotatedString, copying the plain text between matches and
 * bolding each tagged run.
 */
package selletia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import kotlin.text.Regex
import kotlin.text.RegexOption

@Composable
fun parseBoldTags(input: String): AnnotatedString {
    return buildAnnotatedString {
        // The lazy .+? stops at the nearest [/b], and DOT_MATCHES_ALL lets a run span newlines; an
        // empty [b][/b] or an unclosed tag stays as literal text.
        val regex = Regex("\\[b](.+?)\\[/b]", RegexOption.DOT_MATCHES_ALL)
        var lastIndex = 0
        regex.findAll(input).forEach { matchResult ->
            val (start, end) = matchResult.range.let { it.first to it.last }
            val content = matchResult.groups[1]?.value ?: ""

            // 앞부분 그대로
            append(input.substring(lastIndex, start))

            // 볼드 처리
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(content)
            }

            // range.last is inclusive, so for "a[b]x[/b]c" the match is 1..8 and copying resumes
            // at index 9, the c.
            lastIndex = end + 1
        }

        // 나머지 텍스트
        if (lastIndex < input.length) {
            append(input.substring(lastIndex))
        }
    }
}
