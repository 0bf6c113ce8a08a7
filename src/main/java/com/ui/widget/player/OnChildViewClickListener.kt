/*
 * Callback set for actions where only sendDanmu takes an argument, a message string. Implementers
 * must supply every method, since none has a default body.
 */
package com.ui.widget.player

interface OnChildViewClickListener {

    fun toLandscape()

    fun toPortrait()

    fun followOrUnfollow()

    fun back()

    fun sendDanmu(msg: String)

    fun report()

    fun sendGift()

    fun copy()

    fun refresh()

    fun changeToRateHigh()

    fun changeToRateLow()

    fun afterStartPlay()

    fun afterStopPlay()

    fun lockScreen()

    fun unlockScreen()

    fun tvScreen()

    fun tvScreenChangeDevice()

    fun tvScreenChangeRate()

    fun tvScreenExit()
}
