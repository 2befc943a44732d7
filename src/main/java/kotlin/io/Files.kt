package kotlin.io

import java.io.File
import java.io.IOException

/**
 * Deletes a file or directory and returns the result of the operation.
 * If invoked for a non-empty directory, also deletes files and subdirectories inside it.
 *
 * @return `true` if the deletion operation was successful.
 */
public fun File.deleteRecursively(): Boolean = FilesKt__UtilsKt.deleteRecursively(this)

/**
 * Reads the complete content of this file as a byte array.
 * @return the array of bytes read from the file.
 */
@Throws(IOException::class)
public fun File.readBytes(): ByteArray = FilesKt__FileReadWriteKt.readBytes(this)

/**
 * Checks if this abstract pathname starts with the specified string prefix.
 */
public fun File.startsWith(prefix: String): Boolean = FilesKt__UtilsKt.startsWith(this, prefix)
