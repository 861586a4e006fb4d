/*
 * Builds an annotated string from plain legal text and renders it as clickable text, styling
 * numbered heading lines with labelLg and URLs with the brand color plus a URL annotation. Matches
 * of both patterns are merged, sorted by start offset and appended in order, with the text between
 * them left unstyled. A tap looks up the URL annotation at the tapped offset and opens it through
 * the UriHandler.
 */
package com.zenretec.myfood.features.auth.ui.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Юридический текст с кликабельными ссылками
 *
 * Ссылки вида http(s)://... подсвечиваются и открываются через UriHandler.
 * Нумерованные строки без строчной кириллицы (1. ТЕКСТ...) выделяются стилем labelLg.
 * @param text Текст со ссылками вида http(s)://...
 * @param modifier Модификатор
 */
@Composable
fun LegalText(
    text: String,
    modifier: Modifier = Modifier,
) {
    val uriHandler: UriHandler = LocalUriHandler.current
    val boldStyle = MFoodTheme.typography.labelLg
        .copy(color = MFoodTheme.colors.contentPrimary).toSpanStyle()
    val normalStyle = MFoodTheme.typography.bodyLg
        .copy(color = MFoodTheme.colors.contentPrimary)
    val linkStyle = MFoodTheme.typography.bodyLg
        .copy(color = MFoodTheme.colors.contentBrand).toSpanStyle()

    val annotatedText = buildAnnotatedString {
        // Собираем все найденные элементы, затем сортируем по позиции
        var lastPos = 0
        // MULTILINE makes ^ and $ match each line, and the lookahead rejects a line with any
        // lowercase Cyrillic after the number, so "1. ОБЩИЕ ПОЛОЖЕНИЯ" is a heading but "2.
        // Условия" is not.
        val boldPattern = Regex("""^\d+\.\s+(?!.*[а-яё])\S.+$""", RegexOption.MULTILINE)
        val linkPattern = Regex("""https?://\S+""")

        val allMatches = boldPattern.findAll(text).map { it to "HEADING" }
            .plus(linkPattern.findAll(text).map { it to "URL" })
            .sortedBy { it.first.range.first }

        for ((match, type) in allMatches) {
            val start = match.range.first
            // The range is inclusive, so end is one past it: a URL at 10..29 gives end 30, and the
            // next gap starts there.
            val end = match.range.last + 1

            // Ссылка внутри уже добавленного заголовка не добавляется повторно
            if (start < lastPos) continue

            if (start > lastPos) append(text.substring(lastPos, start))

            when (type) {
                "HEADING" -> withStyle(boldStyle) {
                    append(text.substring(start, end))
                }

                "URL" -> {
                    val url = match.value
                    // The annotation covers exactly the appended URL characters, and pop() below
                    // closes it so the text that follows is not clickable.
                    pushStringAnnotation("URL", url)
                    withStyle(linkStyle) {
                        append(url)
                    }
                    pop()
                }
            }

            lastPos = end
        }

        if (lastPos < text.length) {
            append(text.substring(lastPos))
        }
    }

    // The zero-width range at the offset returns only annotations covering the tapped character,
    // so taps outside links do nothing.
    ClickableText(
        text = annotatedText,
        modifier = modifier,
        style = normalStyle,
        onClick = { offset ->
            annotatedText
                .getStringAnnotations("URL", offset, offset)
                .firstOrNull()
                ?.let { uriHandler.openUri(it.item) }
        },
    )
}
