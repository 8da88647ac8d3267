/*
 * Stateless extension and utility functions for text building, lenient formatting, byte and bounds
 * checks, type and exception inspection, JSON writing, time conversion and hex rendering. Each
 * function stands alone and reads no shared mutable state, so they can be called in any order.
 */
package app.core

import android.net.Uri
import android.os.TransactionTooLargeException

import datetime.ZonedTimestamp
import descriptors.NullableDescriptor
import hex.HexDigits
import json.JsonLiteralValue
import json.JsonNullValue
import json.JsonObjectWriter
import json.JsonValues
import reflection.ClassRef
import schema.ContextualDescriptor
import schema.TypeDescriptor
import viewapi.ViewFacade
import views.DivView

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.logging.Level
import java.util.logging.Logger

object ObjectUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun StringBuilder.appendElement(element: Any?, transform: ((Any?) -> CharSequence)?) {
        // A supplied transform wins even for null elements. Without one, null appends the text
        // null, and chars and char sequences are appended directly rather than through toString.
        when {
            transform != null -> append(transform(element))
            element == null -> append("null")
            element is CharSequence -> append(element)
            element is Char -> append(element)
            else -> append(element.toString())
        }
    }

    @JvmStatic
    fun ByteArray.regionMatches(thisOffset: Int, aOffset: Int, a: ByteArray, byteCount: Int): Boolean {
        // A byteCount of zero always matches. A range past either array's end throws
        // ArrayIndexOutOfBoundsException instead of returning false.
        for (i in 0 until byteCount) {
            if (this[i + thisOffset] != a[i + aOffset]) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun Uri?.isDownloadUri(x: ViewFacade?): Boolean {
        if (this != null) {
            val authority = authority
            // All must hold: a non-null authority equal to download, a url query parameter, and a
            // view that is a DivView.
            if (authority != null && "download" == authority && getQueryParameter("url") != null && x is DivView) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun Throwable.isTransactionTooLarge(): Boolean {
        // Recurses through the cause chain, so a TransactionTooLargeException wrapped at any depth
        // counts.
        return (this is TransactionTooLargeException || this.cause?.isTransactionTooLarge() == true)
    }

    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        // ORing the two values is negative when either is, so one test catches both negatives.
        // Example: size 10, offset 4, byteCount 7 throws because 10 - 4 = 6 < 7, while byteCount 6
        // passes. Subtracting avoids the overflow that adding offset and byteCount could cause.
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    @JvmStatic
    fun TypeDescriptor.extractSource(): ClassRef? {
        // Unwraps nullable descriptors recursively until a contextual one supplies its class
        // reference; any other descriptor kind yields null.
        return when (this) {
            is ContextualDescriptor -> classRef
            is NullableDescriptor -> original.extractSource()
            else -> null
        }
    }

    @JvmStatic
    fun <T> asList(array: Array<T>): kotlin.jvm.internal.b<T> = kotlin.jvm.internal.b(array)

    @JvmStatic
    fun formatMessage(template: String, vararg args: Any?): String {
        // The arguments are replaced in place by their string forms
        @Suppress("UNCHECKED_CAST")
        val formattedArgs = args as Array<Any?>
        // A toString that throws does not abort formatting. The argument is logged and replaced by
        // a marker naming its class, identity hash and exception type.
        for (index in formattedArgs.indices) {
            val arg = formattedArgs[index]
            formattedArgs[index] = if (arg == null) {
                "null"
            } else {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings")
                        .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }

        // Adding 16 characters per argument only pre-sizes the buffer.
        val sb = StringBuilder(template.length + (formattedArgs.size * 16))
        var templateStart = 0
        var i = 0
        var placeholderStart: Int

        // Each pass copies the text up to the next %s and then one argument. Example: template "a
        // %s b" with args 1 and 2 gives "a 1 b" with i = 1.
        while (i < formattedArgs.size) {
            placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            sb.append(template, templateStart, placeholderStart)
            sb.append(formattedArgs[i])
            templateStart = placeholderStart + 2
            i++
        }
        // When arguments run out first, the surplus %s markers stay literally in this tail.
        sb.append(template, templateStart, template.length)

        // Leftover arguments go in brackets, so the example ends as "a 1 b [2]".
        if (i < formattedArgs.size) {
            sb.append(" [")
            sb.append(formattedArgs[i])
            for (j in i + 1 until formattedArgs.size) {
                sb.append(", ")
                sb.append(formattedArgs[j])
            }
            sb.append(']')
        }

        return sb.toString()
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun appendToList(obj: Any?, x: Any?) : Any? = when {
        obj == null -> x
        obj is ArrayList<*> -> (obj as ArrayList<Any?>).apply { add(x) }
        else -> ArrayList<Any?>(4).apply {
            add(obj)
            add(x)
        }
    }

    /**
     * Adds a boolean element to the JSON object under [key].
     * @param value The boolean value to add.
     */
    @JvmStatic
    public fun JsonObjectWriter.putBoolean(key: String, value: Boolean?) {
        put(if (value == null) JsonNullValue else JsonLiteralValue(value, false, null), key)
    }
    /**
     * Adds a Number element to the JSON object under [key].
     * @param value The Number value to add.
     */
    @JvmStatic
    public fun JsonObjectWriter.putNumber(key: String,value: Number?) {
        put(JsonValues.number(value), key)
    }

    /**
     * Adds a String element to the JSON object under [key].
     * @param value The string value to add.
     */
    @JvmStatic
    public fun JsonObjectWriter.putString(key: String,value: String?) {
        put(JsonValues.string(value), key)
    }

    /**
     * Adds a nested JSON object property to the JSON object.
     * @param key The property name.
     * @param builderAction The action to build the nested JSON object.
     */
    @JvmStatic
    public fun JsonObjectWriter.putJsonObject(key: String,builderAction: JsonObjectWriter.() -> Unit) {
        // The nested object is built by a fresh writer and stored only after builderAction
        // finishes.
        val nestedObject = JsonObjectWriter().apply(builderAction).build()
        put(nestedObject, key)
    }

    /**
     * Swaps the byte order of a 32-bit integer from big-endian to little-endian and vice-versa.
     * e.g., 0x78563412 -> 0x12345678
     */
    @JvmStatic
    fun Int.swapEndian(): Int {
        // Each mask isolates one byte before it moves to the mirrored position. Using ushr keeps
        // the top byte's sign bit from spreading as it moves down.
        return (this and 0xFF shl 24) or
                ((this and 0xFF00 shl 8)) or
                ((this and 0xFF0000 ushr 8)) or
                ((this and -0x1000000 ushr 24))
    }

    @JvmStatic
    fun ZonedTimestamp.toCalendar(): Calendar {
        // The instant is kept unchanged; only the zone used for calendar fields comes from the
        // timestamp.
        return Calendar.getInstance(timeZone).apply {
            timeInMillis = this@toCalendar.utcMillis
        }
    }

    /**
     * Creates a [Date] from a [ZonedTimestamp], shifted back by the zone's raw offset.
     */
    @JvmStatic
    fun ZonedTimestamp.toDate(): Date {
        // rawOffset ignores daylight saving. Example: rawOffset 3600000 with utcMillis 0 gives
        // Date(-3600000).
        val offset = timeZone.rawOffset
        return Date(utcMillis - offset)
    }

    @JvmStatic
    fun Byte.toHexByte(): String = buildString(2) {
        // The 0xf masks drop the sign bits that toInt adds, so byte -1 yields digit index 15 for
        // both nibbles.
        append(HexDigits.CHARS[(toInt() ushr 4) and 0xf])
        append(HexDigits.CHARS[toInt() and 0xf])
    }

    @JvmStatic
    fun Int.toHexString(): String {
        // Zero returns early because the stripping loop would otherwise remove all eight digits
        // and leave an empty string.
        if (this == 0) return "0"
        val buffer = CharArray(8) // 8 dígitos para 32 bits
        val digits = HexDigits.CHARS

        // Negative values work because the 0xF mask trims what shr copies from the sign, so -1
        // gives eight index-15 digits. Example: 255 fills six zero digits, then two index-15
        // digits, and the loop below skips the six zeros.
        for (i in 7 downTo 0) {
            // Dígito mais significativo primeiro
            buffer[7 - i] = digits[(this shr (i * 4)) and 0xF]
        }

        // Encontra o primeiro caractere não-zero
        var firstNonZero = 0
        while (firstNonZero < 8 && buffer[firstNonZero] == '0') {
            firstNonZero++
        }

        // Cria a String a partir do array e retorna a parte relevante
        return String(buffer).substring(firstNonZero)
    }
}
