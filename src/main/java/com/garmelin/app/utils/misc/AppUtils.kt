package com.garmelin.app.utils.misc

object AppUtils {
    /**
     * A socket ack is valid when it came back with a first argument that is not null.
     */
    fun isCallbackValid(args: Array<out Any?>?): Boolean = !args.isNullOrEmpty() && args[0] != null
}
