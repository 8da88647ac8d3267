/*
 * Writes to the Android log under one fixed tag. JvmStatic and JvmOverloads let Java call log and
 * error as static methods, and call error without a throwable.
 */
package app.logging

import android.util.Log

/** The app's one logger: errors, warnings and caught exceptions go to the Android log. */
object Logger {
    private const val TAG = "VideoVelocity"

    @JvmStatic
    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    /**
     * Without JvmStatic, Java reaches this method through Logger.INSTANCE.
     */
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
