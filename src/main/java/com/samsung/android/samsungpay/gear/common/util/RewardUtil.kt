/*
 * Logging and text helpers for reward data. printRespContent splits long text into log entries of
 * at most 3000 characters, and only while isDebugBuild is set. capFirstLetter upper-cases the
 * first letter of each space-separated word, trims the ends and logs the result.
 */
package com.samsung.android.samsungpay.gear.common.util

import unnamed.WpLogger

object RewardUtil {
    private val className: String = RewardUtil::class.java.simpleName

    @JvmField
    val isDebugBuild: Boolean = "debug".equals(
        "release",
        ignoreCase = true
    )

    @JvmStatic
    fun printRespContent(msg: String, content: String) {
        if (isDebugBuild) {
            // Chunk example: 7000 characters log [0,3000) prefixed with msg, then [3000,6000) and
            // [6000,7000); end is clamped to the length. Empty content logs nothing, not even msg.
            var i = 0
            while (i < content.length) {
                val i2 = i + 3000
                val end = if (i2 < content.length) i2 else content.length
                if (i == 0) {
                    WpLogger.logInfo(className, msg + content.substring(i, end))
                } else {
                    WpLogger.logInfo(className, content.substring(i, end))
                }
                i = i2
            }
        }
    }

    @JvmStatic
    fun capFirstLetter(data: String?): String? {
        if (data == null) return data
        val sb = StringBuffer()

        // Splitting on a single space keeps empty pieces, so a double space between words survives
        // into the result.
        val wordArray: Array<String> =
            data.split(" ").toTypedArray()
        for (i in wordArray.indices) {
            val word: CharSequence = wordArray[i]

            var endIndex = word.length - 1
            var startIndex = 0
            var notFound = true

            // Trims characters whose code is at most that of a space. startIndex first moves past
            // leading blanks, then endIndex moves back over trailing ones. An all-blank word ends
            // with startIndex past endIndex, giving an empty string.
            while (startIndex <= endIndex) {
                val index = if (notFound) startIndex else endIndex
                val match = word[index].code <= ' '.code

                if (notFound) {
                    if (!match) {
                        notFound = false
                    } else {
                        startIndex++
                    }
                } else if (!match) {
                    break
                } else {
                    endIndex--
                }
            }

            val trimmedWord = word.subSequence(startIndex, endIndex + 1).toString()
            val chars = trimmedWord.toCharArray()
            // words made only of blanks (e.g. from repeated spaces) have no letter to capitalize
            if (chars.isNotEmpty()) {
                chars[0] = Character.toUpperCase(chars[0])
            }

            sb.append(String(chars)).append(' ')
        }
        // Every word was followed by a space, so this trim drops that final space and any leading
        // blanks left by empty pieces. For example, " hello world" builds " Hello World " and
        // returns "Hello World".
        var endIndex = sb.length - 1
        var startIndex = 0
        var notFound = true

        while (startIndex <= endIndex) {
            val index = if (notFound) startIndex else endIndex
            val match = sb[index].code <= ' '.code

            if (notFound) {
                if (!match) {
                    notFound = false
                } else {
                    startIndex++
                }
            } else if (!match) {
                break
            } else {
                endIndex--
            }
        }

        val trimmedWord = sb.subSequence(startIndex, endIndex + 1).toString()
        WpLogger.logInfo(className, "capFirstLetter: $trimmedWord")

        return trimmedWord
    }
} // end of object
