// Stand-in for the maker's separate logging library, which no registry serves: only the members
// that this project calls, writing through android.util.Log.
package com.ixtenor.maoqiqi.log

import android.util.Log

object LogUtils {
    class LogInfo(val tag: String)

    fun e(logInfo: LogInfo, msg: String) {
        Log.e(logInfo.tag, msg)
    }
}
