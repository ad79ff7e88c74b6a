/*
 * Passes what the socket layer reports to the screens that listen for it. Callers add listeners to
 * three lists, for new messages, status changes and offline notices. Each notify call then walks
 * its list in the order the listeners were added. Emoji taps go to a single face listener instead
 * of a list. All callers share one instance, created lazily the first time getInstance runs.
 */
package com.elvator.chat.sdk

import android.content.Context
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.MessageStatusListener
import com.elvator.chat.sdk.listener.OfflineMessageListener
import com.elvator.chat.sdk.listener.OnFaceClickListener
import com.elvator.chat.sdk.listener.ReceiveMessageListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands what the socket layer learns (new messages, status changes, offline notices) to the
 * registered screens.
 */
class StarChatUtil private constructor() {

    var context: Context? = null

    /** True while the customer session has expired and must be logged in again before sending. */
    @Volatile
    var isNeed_build_new_custom = false

    /**
     * Copy-on-write lists let a listener unregister itself, or another, while a notify loop runs.
     * The loop iterates a snapshot, so this causes no ConcurrentModificationException, and a
     * removed listener still gets the current event.
     */
    private val receiveListeners = CopyOnWriteArrayList<ReceiveMessageListener>()
    private val statusListeners = CopyOnWriteArrayList<MessageStatusListener>()
    private val offlineListeners = CopyOnWriteArrayList<OfflineMessageListener>()
    /**
     * Holds at most one listener, and each call to setOnFaceClickListener replaces the one before.
     * The setter is private, so that method is the only way to set it, and passing null clears it.
     */
    var faceClickListener: OnFaceClickListener? = null
        private set

    /**
     * addIfAbsent makes a second registration of the same listener do nothing, so it is never
     * notified twice per event.
     */
    fun registerReceiveMessageListener(listener: ReceiveMessageListener) = receiveListeners.addIfAbsent(listener)
    fun unRegisterReceiveMessageListener(listener: ReceiveMessageListener) = receiveListeners.remove(listener)
    fun registerMessageStatusListener(listener: MessageStatusListener) = statusListeners.addIfAbsent(listener)
    fun unregisterMessageStatusListener(listener: MessageStatusListener) = statusListeners.remove(listener)
    fun registerOfflineMessageListener(listener: OfflineMessageListener) = offlineListeners.addIfAbsent(listener)
    fun unregisterOfflineMessageListener(listener: OfflineMessageListener) = offlineListeners.remove(listener)

    fun setOnFaceClickListener(listener: OnFaceClickListener?) {
        faceClickListener = listener
    }

    /**
     * A null message is passed to every listener unchanged, so each listener has to handle null.
     */
    fun notifyReceiveMessageListener(message: Message?) = receiveListeners.forEach { it.receive(message) }

    fun notifyUpdateMessageStatus(message: Message?) = statusListeners.forEach { it.updateStatus(message) }

    fun notifyOfflineMessage(chatId: String, lastSeq: Long) =
        offlineListeners.forEach { it.offlineMessageListener(chatId, lastSeq) }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
         * instance.
         */
        private val sInstance by lazy { StarChatUtil() }

        @JvmStatic
        fun getInstance(): StarChatUtil = sInstance
    }
}
