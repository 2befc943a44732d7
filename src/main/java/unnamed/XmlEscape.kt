package unnamed

// Escapes XML special characters and writes every character above '~' as a numeric entity.
fun escapeXml(text: String): String = buildString {
    for (index in 0 until text.length) {
        val char = text[index]

        when {
            char == '<' -> append("&lt;")
            char == '>' -> append("&gt;")
            char == '"' -> append("&quot;")
            char == '&' -> append("&amp;")
            char == '\'' -> append("&apos;")
            // The second half of a surrogate pair was already written with its first half.
            char.isLowSurrogate() && index > 0 && text[index - 1].isHighSurrogate() -> Unit
            // Writes the decimal code of each code point, e.g. 'é' (0xE9) becomes &#233;.
            char.code > 0x7E -> append("&#${text.codePointAt(index)};")
            else -> append(char)
        }
    }
}
