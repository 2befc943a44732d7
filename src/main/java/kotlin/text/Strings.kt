package kotlin.text

import java.io.IOException
import java.util.Comparator

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.ranges.IntRange

/**
 * Removes all elements from this [StringBuilder] and returns it.
 */
@SinceKotlin("1.3")
public fun StringBuilder.clear(): StringBuilder = StringsKt__StringBuilderJVMKt.clear(this)

/**
 * Creates a new string from a portion characters in a char array.
 *
 * @param startIndex the start (inclusive) of the portion of chars to concatenate.
 * @param endIndex the end (exclusive) of the portion of chars to concatenate.
 */
@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
public fun CharArray.concatToString(startIndex: Int, endIndex: Int): String {
    // Indices are half-open, so for the chars a, b, c, d the range 1 to 3 yields "bc"; equal
    // indices yield an empty string.
    return StringsKt__StringsJVMKt.concatToString(this, startIndex, endIndex)
}

/**
 * Creates a new string from all characters in a char array.
 */
@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
public fun CharArray.concatToString(): String = StringsKt__StringsJVMKt.concatToString(this)

/**
 * Appends the string representation of each of the [strings] to this [StringBuilder] and returns it.
 */
public fun StringBuilder.append(vararg strings: String?): StringBuilder = StringsKt__StringBuilderKt.append(this, *strings)

/**
 * Appends the specified [element] to this [Appendable], using [transform] to represent it when one is given.
 */
@Throws(IOException::class)
public fun Appendable.appendElement(element: Any?, transform: ((Any?) -> CharSequence)?) {
    // A given transform decides the text that is appended; without one, a CharSequence or Char
    // element is appended as is and anything else through toString.
    StringsKt__AppendableKt.appendElement(this, element, transform)
}

/**
 * Returns `true` if this char sequence contains the specified [other] sequence of characters as a substring.
 * 
 * @param other the substring to look for.
 * @param ignoreCase `true` to ignore character case when matching a string.
 */
public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean): Boolean {
    // An empty other is found at index 0, so it counts as contained in any sequence, including an
    // empty one.
    return StringsKt__StringsKt.contains(this, other, ignoreCase)
}

/**
 * Default-argument bridge of contains for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `contains$default`(sequence: CharSequence, char: Char, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase falls back to false when its mask bit is set; marker is passed through unchanged.
    return StringsKt__StringsKt.`contains$default`(sequence, char, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of contains for a char sequence; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `contains$default`(sequence: CharSequence, other: CharSequence, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // When ignoreCase takes its default, the match is case-sensitive.
    return StringsKt__StringsKt.`contains$default`(sequence, other, ignoreCase, mask, marker)
}

/**
 * Returns a string containing all but the first [n] characters.
 */
public fun String.drop(n: Int): String = StringsKt___StringsKt.drop(this, n)

/**
 * Returns a string containing all but the last [n] characters.
 */
public fun String.dropLast(n: Int): String = StringsKt___StringsKt.dropLast(this, n)

/**
 * Returns `true` if this string ends with the specified suffix.
 * If [ignoreCase] is `true`, the character case is ignored when comparing this string with the suffix.
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean): Boolean {
    // An empty suffix matches every string. With ignoreCase, "Report.PDF" ends with ".pdf".
    return StringsKt__StringsJVMKt.endsWith(this, suffix, ignoreCase)
}

/**
 * Default-argument bridge of endsWith for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `endsWith$default`(sequence: CharSequence, char: Char, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase defaults to false here, so 'X' does not match a trailing 'x'.
    return StringsKt__StringsKt.`endsWith$default`(sequence, char, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of endsWith for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `endsWith$default`(string: String, suffix: String, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase defaults to false when its mask bit is set.
    return StringsKt__StringsJVMKt.`endsWith$default`(string, suffix, ignoreCase, mask, marker)
}

/**
 * Returns `true` if this string is equal to the other string,
 * optionally ignoring character case.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings.
 */
public fun String.equals(other: String?, ignoreCase: Boolean): Boolean {
    // The receiver is never null, so a null other always gives false.
    return StringsKt__StringsJVMKt.equals(this, other, ignoreCase)
}

/**
 * A [Comparator] that compares strings ignoring their case.
 */
public val String.Companion.CASE_INSENSITIVE_ORDER: Comparator<String>
    get() = StringsKt__StringsJVMKt.getCASE_INSENSITIVE_ORDER(this)

/**
 * Returns the range of valid character indices for this char sequence.
 */
public val CharSequence.indices: IntRange
    get() = StringsKt__StringsKt.getIndices(this)

/**
 * Returns the index of the last character in the char sequence or -1 if the char sequence is empty.
 */
public val CharSequence.lastIndex: Int
    get() = StringsKt__StringsKt.getLastIndex(this)

/**
 * Returns the index of the first occurrence of the specified [string] in this char sequence, starting from the specified [startIndex].
 * 
 * @param startIndex The index of character to start the search at.
 * @param ignoreCase `true` to ignore character case when matching a string.
 * 
 * @return An index of the first occurrence of [string] or -1 if none is found.
 */
public fun CharSequence.indexOf(string: String, startIndex: Int, ignoreCase: Boolean): Int {
    // A negative startIndex searches from 0 and one past the end finds nothing. For example,
    // "banana" with "an" from 2 gives 3.
    return StringsKt__StringsKt.indexOf(this, string, startIndex, ignoreCase)
}

/**
 * Default-argument bridge of indexOf for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `indexOf$default`(sequence: CharSequence, char: Char, startIndex: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Int {
    // Defaults are startIndex 0 and ignoreCase false, so a plain call scans the whole sequence
    // case-sensitively.
    return StringsKt__StringsKt.`indexOf$default`(sequence, char, startIndex, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of indexOf for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `indexOf$default`(sequence: CharSequence, string: String, startIndex: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Int {
    // Same defaults as the char form: start at 0, case-sensitive.
    return StringsKt__StringsKt.`indexOf$default`(sequence, string, startIndex, ignoreCase, mask, marker)
}

/**
 * Returns `true` if this character sequence is empty (contains no characters) or consists solely of whitespace characters.
 */
public fun CharSequence.isBlank(): Boolean = StringsKt__StringsJVMKt.isBlank(this)

/**
 * Returns the last character in the char sequence.
 * 
 * @throws NoSuchElementException if the char sequence is empty.
 */
public fun CharSequence.last(): Char = StringsKt___StringsKt.last(this)

/**
 * Default-argument bridge of lastIndexOf for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `lastIndexOf$default`(sequence: CharSequence, char: Char, startIndex: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Int {
    // startIndex defaults to lastIndex and the search runs backwards from it. For example, 'a' in
    // "banana" gives 5.
    return StringsKt__StringsKt.`lastIndexOf$default`(sequence, char, startIndex, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of lastIndexOf for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `lastIndexOf$default`(sequence: CharSequence, string: String, startIndex: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Int {
    // Searching backwards, "an" in "banana" gives 3, the start of the last match.
    return StringsKt__StringsKt.`lastIndexOf$default`(sequence, string, startIndex, ignoreCase, mask, marker)
}

/**
 * Returns a new string with characters of this string padded at the beginning to the specified [length] with the specified character.
 * 
 * If the string is already equal to or longer than [length] this method returns a copy of this string.
 */
public fun String.padStart(length: Int, padChar: Char): String {
    // "7" padded to 3 with '0' gives "007". A negative length throws IllegalArgumentException
    // rather than returning the string.
    return StringsKt__StringsKt.padStart(this, length, padChar)
}

/**
 * Returns `true` if the specified range in this string is equal to the specified range in the [other] string.
 */
public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // Offsets or a length that run outside either string give false instead of throwing.
    // "HelloWorld" at 5 against "world" at 0 for 5 chars matches only with ignoreCase.
    return StringsKt__StringsJVMKt.regionMatches(this, thisOffset, other, otherOffset, length, ignoreCase)
}

/**
 * Default-argument bridge of regionMatches; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `regionMatches$default`(string: String, thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase defaults to false when its mask bit is set.
    return StringsKt__StringsJVMKt.`regionMatches$default`(string, thisOffset, other, otherOffset, length, ignoreCase, mask, marker)
}

/**
 * If the string starts with the specified [prefix] this function returns a substring of the original string with the prefix removed.
 * Otherwise, it returns the original string.
 * 
 * @param prefix the prefix to be removed
 */
public fun String.removePrefix(prefix: CharSequence): String = StringsKt__StringsKt.removePrefix(this, prefix)

/**
 * If the string ends with the specified [suffix] this function returns a substring of the original string with the suffix removed.
 * Otherwise, it returns the original string.
 * 
 * @param suffix the suffix to be removed.
 */
public fun String.removeSuffix(suffix: CharSequence): String = StringsKt__StringsKt.removeSuffix(this, suffix)

/**
 * If the string both starts and ends with the specified [prefix],
 * this function returns the original string with it removed from both ends.
 * Otherwise, it returns the original string.
 * 
 * @param prefix the delimiter to be removed from both ends.
 */
public fun String.removeSurrounding(prefix: CharSequence): String = StringsKt__StringsKt.removeSurrounding(this, prefix)

/**
 * Returns a string containing this char sequence repeated [n] times.
 */
public fun CharSequence.repeat(n: Int): String = StringsKt__StringsJVMKt.repeat(this, n)

/**
 * Default-argument bridge of replace for chars; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `replace$default`(string: String, oldChar: Char, newChar: Char, ignoreCase: Boolean, mask: Int, marker: Any?): String {
    // Every occurrence of oldChar is replaced, not just the first; ignoreCase defaults to false.
    return StringsKt__StringsJVMKt.`replace$default`(string, oldChar, newChar, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of replace for strings; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `replace$default`(string: String, oldValue: String, newValue: String, ignoreCase: Boolean, mask: Int, marker: Any?): String {
    // All non-overlapping matches are replaced left to right, so "a-b-c" with "-" to "+" gives
    // "a+b+c".
    return StringsKt__StringsJVMKt.`replace$default`(string, oldValue, newValue, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of replaceFirst for strings; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `replaceFirst$default`(string: String, oldValue: String, newValue: String, ignoreCase: Boolean, mask: Int, marker: Any?): String {
    // Only the first match changes, so "a-b-c" with "-" to "+" gives "a+b-c"; no match returns the
    // same content.
    return StringsKt__StringsJVMKt.`replaceFirst$default`(string, oldValue, newValue, ignoreCase, mask, marker)
}

/**
 * Replaces the common indent of the lines of this string with [newIndent].
 */
public fun String.replaceIndent(newIndent: String): String = StringsKt__IndentKt.replaceIndent(this, newIndent)

/**
 * Returns a char sequence with content of this char sequence where its part at the given range is replaced with the [replacement] char sequence.
 */
public fun CharSequence.replaceRange(startIndex: Int, endIndex: Int, replacement: CharSequence): CharSequence {
    // endIndex is exclusive, so "abcdef" with 1 to 3 replaced by "X" gives "aXdef". endIndex below
    // startIndex throws IndexOutOfBoundsException.
    return StringsKt__StringsKt.replaceRange(this, startIndex, endIndex, replacement)
}

/**
 * Default-argument bridge of split on chars; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `split$default`(sequence: CharSequence, delimiters: CharArray, ignoreCase: Boolean, limit: Int, mask: Int, marker: Any?): List<String> {
    // limit defaults to 0, meaning no limit, and must not be negative. Empty parts are kept, so
    // "a,,b" split on ',' gives "a", "", "b".
    return StringsKt__StringsKt.`split$default`(sequence, delimiters, ignoreCase, limit, mask, marker)
}

/**
 * Default-argument bridge of split on strings; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `split$default`(sequence: CharSequence, delimiters: Array<String>, ignoreCase: Boolean, limit: Int, mask: Int, marker: Any?): List<String> {
    // With a positive limit, the last part holds the unsplit rest, so "a,b,c" with limit 2 gives
    // "a" and "b,c".
    return StringsKt__StringsKt.`split$default`(sequence, delimiters, ignoreCase, limit, mask, marker)
}

/**
 * Returns `true` if a substring of this string starting at the specified offset [startIndex] starts with the specified prefix.
 */
public fun String.startsWith(prefix: String, startIndex: Int, ignoreCase: Boolean): Boolean {
    // The prefix is matched at startIndex, not at 0, so "abcdef" starts with "cd" at 2. An
    // out-of-range startIndex gives false.
    return StringsKt__StringsJVMKt.startsWith(this, prefix, startIndex, ignoreCase)
}

/**
 * Returns `true` if this string starts with the specified prefix.
 */
public fun String.startsWith(prefix: String, ignoreCase: Boolean): Boolean {
    // An empty prefix matches every string.
    return StringsKt__StringsJVMKt.startsWith(this, prefix, ignoreCase)
}

/**
 * Default-argument bridge of startsWith for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `startsWith$default`(sequence: CharSequence, char: Char, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase defaults to false when its mask bit is set.
    return StringsKt__StringsKt.`startsWith$default`(sequence, char, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of startsWith for a prefix at an offset; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `startsWith$default`(string: String, prefix: String, startIndex: Int, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // Only ignoreCase has a default here; startIndex is always taken from the argument.
    return StringsKt__StringsJVMKt.`startsWith$default`(string, prefix, startIndex, ignoreCase, mask, marker)
}

/**
 * Default-argument bridge of startsWith for a prefix; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `startsWith$default`(string: String, prefix: String, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean {
    // ignoreCase defaults to false when its mask bit is set.
    return StringsKt__StringsJVMKt.`startsWith$default`(string, prefix, ignoreCase, mask, marker)
}

/**
 * Returns the portion of this string at the specified [range].
 */
public fun String.substring(range: IntRange): String = StringsKt__StringsKt.substring(this, range)

/**
 * Returns a substring after the specified character sequence [delimiter].
 * 
 * @param missingDelimiterValue a value to be returned if no such delimiter found.
 * 
 * @return A substring that starts immediately after the first occurrence of the specified [delimiter],
 * or [missingDelimiterValue] otherwise.
 */
public fun String.substringAfter(delimiter: String, missingDelimiterValue: String): String = StringsKt__StringsKt.substringAfter(this, delimiter, missingDelimiterValue)

/**
 * Default-argument bridge of substringAfter for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringAfter$default`(string: String, delimiter: Char, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // missingDelimiterValue defaults to the receiver itself, so "key=value" after '=' gives
    // "value" and "novalue" comes back whole.
    return StringsKt__StringsKt.`substringAfter$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Default-argument bridge of substringAfter for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringAfter$default`(string: String, delimiter: String, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // Only the first delimiter counts, so "a=b=c" after "=" gives "b=c".
    return StringsKt__StringsKt.`substringAfter$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Returns a substring after the last occurrence of [delimiter].
 * If the string has no [delimiter], returns [missingDelimiterValue].
 */
public fun String.substringAfterLast(delimiter: Char, missingDelimiterValue: String): String {
    // The last delimiter counts, so "a/b/c" after '/' gives "c"; a trailing delimiter gives "".
    return StringsKt__StringsKt.substringAfterLast(this, delimiter, missingDelimiterValue)
}

/**
 * Default-argument bridge of substringAfterLast for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringAfterLast$default`(string: String, delimiter: Char, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // missingDelimiterValue defaults to the receiver, so a string without the delimiter is
    // returned unchanged.
    return StringsKt__StringsKt.`substringAfterLast$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Default-argument bridge of substringAfterLast for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringAfterLast$default`(string: String, delimiter: String, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // Same default as the char form: no delimiter returns the whole string.
    return StringsKt__StringsKt.`substringAfterLast$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Default-argument bridge of substringBefore for a char; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringBefore$default`(string: String, delimiter: Char, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // Cuts at the first delimiter, so "key=value" before '=' gives "key"; missingDelimiterValue
    // defaults to the receiver.
    return StringsKt__StringsKt.`substringBefore$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Default-argument bridge of substringBefore for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringBefore$default`(string: String, delimiter: String, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // A delimiter at index 0 yields an empty string, not the missing value.
    return StringsKt__StringsKt.`substringBefore$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Returns a substring before the last occurrence of [delimiter].
 * If the string has no [delimiter], returns [missingDelimiterValue].
 */
public fun String.substringBeforeLast(delimiter: String, missingDelimiterValue: String): String {
    // Cuts at the last delimiter, so "a/b/c" before "/" gives "a/b".
    return StringsKt__StringsKt.substringBeforeLast(this, delimiter, missingDelimiterValue)
}

/**
 * Default-argument bridge of substringBeforeLast for a string; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `substringBeforeLast$default`(string: String, delimiter: String, missingDelimiterValue: String, mask: Int, marker: Any?): String {
    // missingDelimiterValue defaults to the receiver when its mask bit is set.
    return StringsKt__StringsKt.`substringBeforeLast$default`(string, delimiter, missingDelimiterValue, mask, marker)
}

/**
 * Returns a string containing the first [n] characters from this string, or the entire string if this string is shorter.
 */
public fun String.take(n: Int): String = StringsKt___StringsKt.take(this, n)

/**
 * Parses the string as an [Int] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toIntOrNull(): Int? = StringsKt__StringNumberConversionsKt.toIntOrNull(this)

/**
 * Parses the string as an [Long] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toLongOrNull(): Long? = StringsKt__StringNumberConversionsKt.toLongOrNull(this)

/**
 * Returns a sub sequence of this char sequence having leading and trailing whitespace removed.
 */
public fun CharSequence.trim(): CharSequence = StringsKt__StringsKt.trim(this)

/**
 * Returns a string having leading and trailing characters equal to one of the [chars] removed.
 */
public fun String.trim(vararg chars: Char): String {
    // Only the ends are stripped, so "xxhixx" trimmed of 'x' gives "hi" and inner matches stay.
    // With no chars, nothing is removed.
    return StringsKt__StringsKt.trim(this, *chars)
}

/**
 * Removes the common indent of the lines of this string.
 */
public fun String.trimIndent(): String = StringsKt__IndentKt.trimIndent(this)

/**
 * Default-argument bridge of trimMargin; bits set in [mask] mark the arguments that take their defaults.
 */
public fun `trimMargin$default`(string: String, marginPrefix: String, mask: Int, marker: Any?): String {
    // marginPrefix defaults to "|". A blank prefix throws IllegalArgumentException.
    return StringsKt__IndentKt.`trimMargin$default`(string, marginPrefix, mask, marker)
}
