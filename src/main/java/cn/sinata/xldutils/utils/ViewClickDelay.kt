package cn.sinata.xldutils.utils

/**
 * The last clicked view and time, read by View.clickDelay to drop repeated clicks on one view.
 */
object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
    const val SPACE_TIME: Long = 500
}
