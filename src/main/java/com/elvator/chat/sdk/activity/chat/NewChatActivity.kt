/*
 * Runs a customer chat screen. It first activates the customer and builds a control object, then
 * loads history, emoji, session info and bottom buttons through the view model. Those LiveData
 * results flow back into the message adapter. Socket messages, status updates and offline-sync
 * notices come in through registered listener callbacks. Each is checked for seq gaps and either
 * changes rows or triggers a refetch of missing records. Fields such as chatId, sessionId, lastSeq
 * and control are set only when activation succeeds, so getData and most handlers depend on
 * initConfig having finished first.
 */
package com.elvator.chat.sdk.activity.chat

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.FaceFragmentPageAdapter
import com.elvator.chat.sdk.adapter.SpacesItemDecoration
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.PublicChatControl
import com.elvator.chat.sdk.databinding.StarActChatBinding
import com.elvator.chat.sdk.databinding.StarInChatReplyBinding
import com.elvator.chat.sdk.dialog.CommentDialog
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.listener.MessageStatusListener
import com.elvator.chat.sdk.listener.OfflineMessageListener
import com.elvator.chat.sdk.listener.OnFaceClickListener
import com.elvator.chat.sdk.listener.ReceiveMessageListener
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * The activity itself is the listener for messages, statuses, offline sync, face clicks, refresh,
 * text, layout and re-login, so one instance gets registered with the singletons in initWebSocket;
 * onDestroy unregisters it again.
 */
class NewChatActivity : WBaseActivity<StarActChatBinding, ChatViewModel>(),
    ReceiveMessageListener, MessageStatusListener, OnFaceClickListener,
    SwipeRefreshLayout.OnRefreshListener, TextWatcher,
    ViewTreeObserver.OnGlobalLayoutListener, SocketUtil.ReLoginCustomListener,
    OfflineMessageListener {

    companion object {
        /**
         * A null activity is ignored; the title extra defaults to an empty string, and the intent
         * carries FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(activity: Activity?, title: String? = null) {
            if (activity != null) {
                val intent = Intent(activity, NewChatActivity::class.java)
                    .putExtra("title", title ?: "")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                WCommonUtil.startActivityAnimation(activity, intent)
            }
        }
    }

    /**
     * Assigned only in the activateCustomer success callback, so any path that uses it must run
     * after activation; onDestroy checks isInitialized before touching it.
     */
    lateinit var control: PublicChatControl

    //重新登录状态
    private var isRqLoginCustomer = false

    /**
     * Last seq reported by the login result; lastSeq starts equal to it.
     */
    private var lSeq = 0L
    /**
     * Upper bound for the next history request; onRefresh and toSeqPosition move it to the seq of
     * the oldest loaded row.
     */
    private var lastSeq = 0L
    /**
     * Number of seqs between the oldest loaded row and the target seq in toSeqPosition.
     */
    private var msgPositionPageSize = 0L
    /**
     * Message being quoted; passed to every send and cleared by the reply-close branch of onClick.
     */
    private var replyMsg: Message? = null
    /**
     * Set by toSeqPosition when the target is not loaded yet; bindMessageInfo scrolls to it after
     * the next page arrives and then clears it.
     */
    private var rollingSeq: Long? = null//要滚动视图的seq
    /**
     * Latest scroll state, read by onScrolled to choose between reporting reads now and widening
     * the pending range.
     */
    private var rvNewState = 0
    private var timer: Timer? = null
    private var sessionId = ""
    private var chatId = ""
    /**
     * Created on first use, so viewModel must already be available when initView sets it on the
     * RecyclerView.
     */
    private val adapter by lazy {
        NewChatAdapter(
            this,
            viewModel = viewModel
        )
    }

    /**
     * Each emoji emission appends one page, and the pager adapter is rebuilt over the whole list.
     */
    private val faces = mutableListOf<List<EmoResult.Emoji>>()

    /**
     * 默认空列表自动滚动到底部
     */
    private var scrollToBottom = true//默认自动动滚；显示到底部

    /**
     * 当前表情
     */
    private val postFaceView: LinearLayout by lazy {
        binding.faceLayout
    }

    /**
     * Main-thread handler, so the Timer thread and delayed scrolls can change state on the UI
     * thread.
     */
    private val handler: Handler? by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 底部控制容器
     */
    private val bottomControls: LinearLayout by lazy {
        binding.layoutBottomControls
    }

    /**
     * 软键盘补偿高度
     */
    private var lastHeightDifference: Int = -1
    /**
     * Together with rvEndPosition, holds the union of visible positions seen while a scroll is in
     * motion; -1 means nothing collected.
     */
    private var rvStartPosition = -1
    private var rvEndPosition = -1

    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {

        // When scrolling settles, the range collected during the motion is reported as read in one
        // batch and then reset.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            rvNewState = newState

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                filterUnreadReceive(rvStartPosition, rvEndPosition)
                rvStartPosition = -1
                rvEndPosition = -1
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Any open popup on an item is closed as soon as the list moves.
            adapter.closePop()
            var firstVisibleItemPosition: Int
            var lastVisibleItemPosition: Int
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            if (layoutManager != null) {
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Ensures first <= last so that the inclusive slice in filterUnreadReceive gets a
                // valid range.
                if (firstVisibleItemPosition > lastVisibleItemPosition) {
                    val exchange = firstVisibleItemPosition
                    firstVisibleItemPosition = lastVisibleItemPosition
                    lastVisibleItemPosition = exchange
                }

                // onScrolled can fire while the state is idle, for example after a
                // scrollToPosition jump, so the visible range is reported at once instead of
                // waiting for a state change.
                if (rvNewState == RecyclerView.SCROLL_STATE_IDLE) {
                    filterUnreadReceive(firstVisibleItemPosition, lastVisibleItemPosition)
                    rvStartPosition = -1
                    rvEndPosition = -1
                } else {
                    // Widens the pending range; visible 10..15 followed by 7..12 during one fling
                    // gives a range of 7..15.
                    if (rvStartPosition == -1 || firstVisibleItemPosition < rvStartPosition) {
                        rvStartPosition = firstVisibleItemPosition
                    }

                    if (lastVisibleItemPosition > rvEndPosition) {
                        rvEndPosition = lastVisibleItemPosition
                    }
                }
                // Keeps the auto-scroll flag true only while the last row is visible; with 50
                // rows, a last visible index of 49 gives true.
                scrollToBottom = lastVisibleItemPosition >= (adapter.itemCount - 1)
            }
        }
    }

    /**
     * 聊天view控制
     */
    private val publicListener = object : PublicCallback {
        // Codes: 1 puts a message's text back into the input along with its quote, 2 quotes a
        // message, 3 jumps to a quoted message's seq; a null payload is ignored.
        override fun back(code: Int, any: Any?) {
            if (any == null) return
            when (code) {
                1 -> {//重新编辑
                    val message = any as Message
                    val editText = binding.editText
                    editText.setText(message.content)
                    // Places the caret after the restored text.
                    editText.setSelection(editText.length())
                    // Restores the quote of the re-edited message; initReply does nothing if that
                    // quote is null.
                    replyMsg = message.reply_msg
                    initReply()
                }

                2 -> {//引用回复
                    replyMsg = any as Message
                    initReply()
                }

                3 -> {//滚动到某个引用回复消息
                    val message = any as Message
                    toSeqPosition(message.seq)
                }
            }
        }

    }

    /**
     * 绑定消息列表数据
     */
    private fun bindMessageInfo(it: List<Message>?) {
        WCommonUtil.wLog("获取到的历史消息：${it?.size}\nlSeq:${lSeq}\nlastSeq:${lastSeq}")
        val swipeRefreshLayout = binding.swipeRefreshLayout
        // The spinner and loading dialog are dismissed even when the result is null or empty.
        swipeRefreshLayout.isRefreshing = false
        loadingDismiss()
        if (it != null && it.size > 0) {
            val data = adapter.data
            val recyclerView = binding.recyclerView
            if (data.size > 0) {
                val firstPositionSeq = data[0].seq
                val lastPositionSeq = it[it.size - 1].seq
                if (lastPositionSeq > firstPositionSeq) {
                    adapter.addData(it)
                    viewModel.clearingOfflineMessages(chatId, lastPositionSeq)
                } else {
                    adapter.addData(0, it)
                }
            } else {
                // On the first load the list is replaced and jumps to the newest row.
                adapter.setNewInstance(it.toMutableList())
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            }

        }
        rollingSeq?.let {
            // Only a successfully sent row with the target seq counts as a match.
            val index = adapter.data.indexOfFirst { row ->
                it == row.seq && Constants.SEND_MESSAGE_SUCCESS == row.msg_status
            }
            binding.recyclerView.scrollToPosition(index)
            rollingSeq = null
        }
        val data = adapter.data
        // Pull-to-refresh stays enabled only while older history can exist; an oldest seq of 1, or
        // an empty list, disables it.
        binding.swipeRefreshLayout.isEnabled = data.size != 0 && data[0].seq > 1L
    }

    /**
     * 输入状态判断是否正在输入
     */
    private fun chatIsFocused(edit: EditText = binding.editText) {
        // Cancelling first keeps at most one timer alive.
        stopTimer()
        if (binding.inService.layoutService.visibility == View.GONE && edit.isFocused && !TextUtils.isEmpty(
                edit.text
            )
        ) {
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        if (edit.hasFocus()) {
                            handler?.post { scrollToBottom = true }
                        } else {
                            stopTimer()
                        }
                    }
                }, 0L, 1000L)
            }
        }
    }

    /**
     * RecyclerView 滑动过程保存当前位置
     */
    @Synchronized
    private fun filterUnreadReceive(startPos: Int, endPos: Int) {
        if (startPos != -1 && endPos != -1) {
            val unreadMessages =
                adapter.data.slice(startPos..endPos).filter { bean ->
                    sessionId != bean.sender && bean.itemType != 2
                }.filter { bean ->
                    //过滤已读
                    if (bean.read_num == 0 && bean.msg_type != 16 && bean.msg_type != 18
                        && bean.msg_type != 17 && bean.msg_status != 8 && bean.msg_status != 7
                    ) {
                        return@filter true
                    }
                    return@filter false
                }
            if (unreadMessages.isNotEmpty()) {
                control.sendReadReceiveMsg(unreadMessages)
            }
        }
    }

    /**
     * 获取数据
     */
    private fun getData() {
        control.startUpdateTokenTimer()
        binding.imgRefreshLogin.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.layoutBottom.visibility = View.VISIBLE
        val swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.isRefreshing = true
        initFaceView()
        initWebSocket()
        getRobotInfo()
        control.sendDeletedMsg()
        //获取机器人信息、历史消息列表
        viewModel.pushWelcome(chatId)
        viewModel.customerBottomBtn(chatId)
        WCommonUtil.wLog("lastSeq>${lastSeq}>>>${lastSeq > 30}")
        // The first page starts at 0 and is capped at lastSeq; isHavePresetSend is true only above
        // 30, so lastSeq 45 gives true and lastSeq 12 gives false.
        val start = 0
        viewModel.getHistoryMessages(
            this,
            chatId,
            start,
            maxSeq = lastSeq,
            isHavePresetSend = lastSeq > 30
        )
    }

    /**
     * 匹配出机器人头像昵称
     */
    private fun getRobotInfo() {
        viewModel.getSessionsInfo(
            arrayListOf(sessionId)
        ) {
            (it as SessionInfoResult).items?.let { sessions ->
                val user = sessions.lastOrNull { session ->
                    TextUtils.isEmpty(session.session_id)
                }
                user?.let { bean ->
                    adapter.setRobotAvatarAndNickName(bean.head, bean.name)
                }
            }
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        adapter.initAdapter()
        adapter.setListener(publicListener)
    }

    /**
     * Called from initData and from the refresh-login image. It closes the current socket, shows
     * progress and activates the customer. On success it stores the seqs and ids, builds the
     * control object and calls getData; on failure it shows the refresh-login image again.
     */
    private fun initConfig() {
        binding.imgRefreshLogin.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.swipeRefreshLayout.isEnabled = false
        // The existing connection is closed before activation, so a retry does not keep the old
        // socket open.
        SocketUtil.getInstance(ChatApplication.INSTANT).closeConnect(true)
        //激活客户
        val instance = StarChatManagement.getInstance(this)
        instance?.let {
            it.activateCustomer(this) { cusResult, loginResult ->
                if (cusResult != null && loginResult != null) {
                    lSeq = loginResult.last_SEQ
                    lastSeq = lSeq
                    chatId = loginResult.chat_id
                    sessionId = loginResult.session_id!!

                    control = PublicChatControl(
                        this, binding, viewModel, adapter,
                        sessionId, chatId, 3, cusResult
                    )
                    getData()
                } else {
                    binding.imgRefreshLogin.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 初始化输入框
     */
    private fun initEditChat() {
        val editText = binding.editText
        chatIsFocused(edit = editText)
        editText.viewTreeObserver.addOnGlobalLayoutListener(this)
        editText.addTextChangedListener(this)
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                control.sendMsg(replyMsg)
                onClick(binding.inReply.imgReplyClose)
            }
            false
        }
    }

    /**
     * 表情数据
     */
    private fun initFaceView() {
        val liveDataEmoResult = viewModel.liveDataEmoResult
        liveDataEmoResult.observe(this) {
            it?.let { emoResult ->
                faces.add(emoResult.emojis)
                val adapter = FaceFragmentPageAdapter(supportFragmentManager, faces)
                binding.viewPager.adapter = adapter
            }
        }
        viewModel.loadEmojiData()
    }

    /**
     * Does nothing while replyMsg is null; otherwise it shows the quote bar, renders contentTxt as
     * HTML and opens the keyboard for the reply.
     */
    private fun initReply() {
        if (replyMsg == null) {
            return
        }
        val inReply: StarInChatReplyBinding = binding.inReply
        inReply.inRoot.visibility = View.VISIBLE
        WCommonUtil.htmlToString(inReply.tvContent, replyMsg?.contentTxt)
        //显示键盘
        val editText = binding.editText
        WCommonUtil.showKeyboard(editText)
    }

    /**
     * Routes received messages, status changes, offline notices and face clicks to this activity,
     * then points the socket at chatId and starts the heartbeat.
     */
    private fun initWebSocket() {
        val instance = StarChatUtil.getInstance()
        instance.registerReceiveMessageListener(this)
        instance.registerMessageStatusListener(this)
        instance.registerOfflineMessageListener(this)
        instance.setOnFaceClickListener(this)

        val socketUtil = SocketUtil.getInstance(this)
        if (socketUtil != null) {
            socketUtil.setChatID(chatId)
            socketUtil.setReLoginCustomListener(this)
            socketUtil.sendHeartBeat()
        }
    }

    /**
     * 隐藏表情
     */
    private fun isHideKeyboard(event: MotionEvent) {
        when {
            //隐藏表情
            postFaceView.visibility == View.VISIBLE -> {
                val location = intArrayOf(0, 0)
                bottomControls.getLocationInWindow(location)

                if (event.y <= location[1]) {
                    postFaceView.visibility = View.GONE
                }
            }

            //隐藏更多菜单
            binding.layoutMore.visibility == View.VISIBLE -> {
                val location = intArrayOf(0, 0)
                bottomControls.getLocationInWindow(location)

                if (event.y <= location[1]) {
                    binding.layoutMore.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 最后一条item是否显示出来了
     */
    private fun lastItemIsVisible(): Boolean {
        if (scrollToBottom) return true
        val layoutManager = binding.recyclerView.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1
        } else {
            false
        }
    }

    /**
     * 消息列表滚动到最底
     */
    private fun rvScrollToPosition() {
        WCommonUtil.wLog("执行滚动到底部")
        binding.recyclerView.scrollToPosition(adapter.data.size - 1)
    }

    /**
     * 数据连续性检测：判断新消息与列表最后一条消息的seq是否连续，中间有断层则补拉缺失的消息
     * @param cSeq 当前要检测的消息的seq
     * @param isSend 是否为发送的消息，为true时与倒数第二条消息比较
     */
    @Synchronized
    private fun seqIsContinuous(cSeq: Long, isSend: Boolean = false): Boolean {
        val data = adapter.data
        val size = data.size
        if (size > 0 && !isSend || (isSend && size > 1)) {
            val lastBean = if (!isSend) data[size - 1] else data[size - 2]
            val lastRowSeq = lastBean.seq
            val listMaxSeq: Long = if (lastRowSeq > 0) lastRowSeq else data[size - 1].presetSeq
            val pageSize = cSeq - listMaxSeq
            WCommonUtil.wLog("isSend：$isSend>>是否有丢消息pageSize：${pageSize}>>>listMaxSeq:${listMaxSeq}>>>>seq:${lastBean.seq}》》》cSeq：${cSeq}")
            if (pageSize > 1) {
                //出现数据断层-重新拉
                viewModel.getMessageRecords(
                    this,
                    chatId,
                    pageSize = pageSize.toInt() - 1,
                    maxSeq = cSeq - 1,
                    curMessageBean = data
                )
            }
            return true
        }
        return true
    }

    /**
     * Safe to call repeatedly; the field is cleared so that onTextChanged can start a new timer.
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    /**
     * Acts only on ACTION_DOWN. With nothing focused it may close a panel; with a focused view
     * that the helper says should lose input, it closes both panels and the keyboard. The event is
     * always passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view == null) {
                isHideKeyboard(ev)
            } else if (WCommonUtil.isShouldHideInput(view, ev)) {
                postFaceView.visibility = View.GONE
                binding.layoutMore.visibility = View.GONE
                Util.hideKeyboard(binding.editText)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Observers are attached before initConfig, so the results of the requests that getData issues
     * reach this activity.
     */
    override fun initData() {
        viewModel.liveDataButtonList.observe(this) {
            val layoutService = binding.inService.layoutService
            // A null button list hides the service layout; otherwise the layout is bound and
            // shown, and the list jumps down if the user was already at the bottom.
            if (it == null) {
                layoutService.visibility = View.GONE
            } else {
                binding.inService.bean = it
                if (scrollToBottom) binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                layoutService.visibility = View.VISIBLE
            }
        }
        viewModel.liveDataMsgList.observe(this) {
            bindMessageInfo(it)
        }
        // Relies on control, so a speech item is only handled once activation has completed.
        viewModel.liveDataSpeech.observe(this) {
            it?.let { speechItem ->
                control.sendSpeechMsg(speechItem)
            }
        }
        // Scrolls only when the emitted index equals the last row's index and the last row is
        // visible, posting the scroll 100 ms later on the main handler.
        viewModel.liveDataJsoup.observe(this) {
            val size = adapter.data.size - 1
            if (it != null && it == size && lastItemIsVisible()) {
                handler?.postDelayed({ binding.recyclerView.scrollToPosition(size) }, 100)
            }
        }
        initConfig()
    }

    override fun initView() {
        val topBar = binding.topBar
        topBar.setActivity(this)
        topBar.setTitle(WCommonUtil.getAppName(this) ?: getString(R.string.star_sessionService))
        val swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter

        // The item gaps come from dimension resources, so they are already converted to pixels.
        val horizontalSpace =
            recyclerView.resources.getDimensionPixelSize(R.dimen.star_22_dp)//水平间距(dp)
        val verticalSpace =
            recyclerView.resources.getDimensionPixelSize(R.dimen.star_10_dp) // 垂直间距(dp)
        recyclerView.addItemDecoration(SpacesItemDecoration(horizontalSpace, verticalSpace))
        recyclerView.addOnScrollListener(recyclerScrollListener)

        binding.inService.apply {
            tvManualCustomerService.setOnClickListener { view ->
                onClick(view)
            }
            tvServiceEvaluation.setOnClickListener { view ->
                onClick(view)
            }
        }
        //刷新登录
        binding.imgRefreshLogin.setOnClickListener {
            // Retries the whole activation flow.
            initConfig()
        }
        initAdapter()
        initEditChat()
    }

    /**
     * Compares the server's lastSeq with the bottom of the list, ignoring failed and still-sending
     * rows. For example, a bottom of 50 and lastSeq 55 fetch 5 records up to 55. lastSeq 48 looks
     * for a row with seq 48 and fetches 1 record if none exists. A difference of 0, or a match,
     * just clears offline state. An empty list returns without doing anything.
     */
    override fun offlineMessageListener(chatId: String, lastSeq: Long) {
        val messageBeans = adapter.data
        if (messageBeans.size == 0) return
        val findLastBean = messageBeans.lastOrNull {//排除预发消息及发送失败消息找到seq排更大的发下底部位置
            it.msg_status != Constants.SEND_MESSAGE_FAILED && it.msg_status != Constants.SEND_MESSAGE_LOADING
        }
        var bottomSeq: Long = findLastBean?.seq ?: messageBeans[messageBeans.size - 1].seq
        // A bottom seq of 0 falls back to the last row's presetSeq.
        if (bottomSeq == 0L) bottomSeq = messageBeans[messageBeans.size - 1].presetSeq//取最后一条
        // The chatId and lastSeq parameters shadow the fields of the same names, so this uses the
        // values from the notification.
        val pageSize = lastSeq - bottomSeq
        WCommonUtil.wLog("拉去离线消息findLastBean：${findLastBean?.seq}>>>bottomSeq：${bottomSeq}》》》pageSize:${pageSize}")
        if (pageSize > 0) {//没连续，中间有断层
            viewModel.getMessageRecords(
                this,
                chatId,
                pageSize = pageSize.toInt(),
                maxSeq = lastSeq,
                curMessageBean = messageBeans
            )
        } else {//连续的
            if (pageSize < 0) {//离线消息可能已有，查找seq相同的消息
                val index = messageBeans.indexOfLast {
                    it.seq == lastSeq
                }
                if (-1 == index) {//没有相同的
                    viewModel.getMessageRecords(
                        this,
                        chatId,
                        pageSize = 1,
                        maxSeq = lastSeq,
                        curMessageBean = messageBeans
                    )
                    return
                }
            }
            //请求成功清理状态
            viewModel.clearingOfflineMessages(chatId, lastSeq)
        }
    }

    /**
     * Dispatches on the view id. The face and more panels are mutually exclusive, and opening
     * either one scrolls to the bottom.
     */
    fun onClick(v: View) {
        when (v.id) {
            //更多菜单
            R.id.img_more -> {
                if (!binding.layoutMore.isShown) {
                    binding.layoutMore.visibility = View.VISIBLE
                    postFaceView.visibility = View.GONE
                    rvScrollToPosition()
                } else {
                    binding.layoutMore.visibility = View.GONE
                }
            }
            //发表情
            R.id.img_face -> {
                //隐藏软键盘
                Util.hideKeyboard(postFaceView)
                if (postFaceView.visibility == View.GONE) {
                    postFaceView.visibility = View.VISIBLE
                    binding.layoutMore.visibility = View.GONE
                    rvScrollToPosition()
                } else {
                    postFaceView.visibility = View.GONE
                }
            }
            R.id.img_camera -> {//相机
                control.selectImg(0)
            }
            R.id.img_picture -> {//相册
                control.selectImg(1)
            }
            // After sending, it calls the close branch itself to clear the quote, then returns.
            R.id.tv_send -> {
                control.sendMsg(replyMsg)
                onClick(binding.inReply.imgReplyClose)
                return
            }
            R.id.img_reply_close -> {
                replyMsg = null
                val inReply = binding.inReply
                inReply.tvContent.text = ""
                inReply.inRoot.visibility = View.GONE
            }
            R.id.tv_manualCustomerService -> {//直接转人工
                viewModel.transferHuman(chatId)
            }

            R.id.tv_serviceEvaluation -> {//满意度
                val commentDialog = CommentDialog(this, chatId, viewModel)
                commentDialog.show()
            }
        }
    }

    /**
     * Tells the adapter whether the new orientation is landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //识别是否横屏
        val shouldFullWindow = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        adapter.onConfigurationChanged(shouldFullWindow)
    }

    /**
     * Stops the control's pending handler work and token timer only if activation ever created
     * control, then detaches every listener and closes the socket.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (this::control.isInitialized) {
            control.handler?.removeCallbacksAndMessages(null)
            control.stopUpdateTokenTimer()
        }
        stopTimer()
        StarChatUtil.getInstance().unRegisterReceiveMessageListener(this)
        StarChatUtil.getInstance().unregisterMessageStatusListener(this)
        StarChatUtil.getInstance().unregisterOfflineMessageListener(this)
        StarChatUtil.getInstance().setOnFaceClickListener(null)
        SocketUtil.getInstance(activity).setReLoginCustomListener(null)
        SocketUtil.getInstance(activity).closeConnect(true)
    }

    /**
     * Inserts the clicked emoji into the input through control.
     */
    override fun onFaceClick(emoji: EmoResult.Emoji?) {
        control.addEmojiToInput(binding.editText, emoji)
    }

    /**
     * Runs on every layout pass. The keyboard counts as open when the hidden part exceeds a third
     * of the root height; with a root of 2400 and a visible bottom of 1400, the gap of 1000
     * exceeds 800. The list scrolls down only when the gap is positive, differs from the last pass
     * and the input has focus, so repeated layouts with the same gap do not keep scrolling.
     */
    override fun onGlobalLayout() {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = window.decorView.rootView.height
        val heightDifference = screenHeight - rect.bottom
        //判断软键盘是否弹出
        val visible = heightDifference > (screenHeight / 3)

        if (visible) postFaceView.visibility = View.GONE
        WCommonUtil.wLog("键盘高度--执行滚动到底部>visible:${visible}>heightDifference:${heightDifference}>>${lastHeightDifference}》》isFocusable:${binding.editText.hasFocus()}")

        if (heightDifference > 0 && lastHeightDifference != heightDifference && binding.editText.hasFocus()) {
            rvScrollToPosition()
        }
        lastHeightDifference = heightDifference
    }

    override fun onPause() {
        super.onPause()
        WCommonUtil.hideKeyboard(binding.editText)
    }

    /**
     * Moves lastSeq to the oldest loaded seq and requests the page below it, passing the current
     * row count as the page size. An oldest seq of 31 asks for seqs up to 30 with isHavePresetSend
     * true. At 1 or below, only the spinner stops.
     */
    override fun onRefresh() {
        val size = adapter.data.size
        if (size > 0) {
            lastSeq = adapter.data[0].seq
        }
        WCommonUtil.wLog("下拉加载：lsatSeq:${lastSeq}")
        if (lastSeq > 1) {
            viewModel.getHistoryMessages(
                this,
                chatId,
                pageSize = adapter.data.size,
                maxSeq = lastSeq - 1,
                isHavePresetSend = lastSeq > 30
            )
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Blank text after trimming hides the send button, shows the more button and stops the typing
     * timer. Otherwise the send button is shown and a timer is started if none is running.
     */
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            binding.tvSend.visibility = View.GONE//隐藏发送按钮
            binding.imgMore.visibility = View.VISIBLE//更多图片按钮
            stopTimer()
        } else {
            if (timer == null) {
                chatIsFocused()
            }
            binding.tvSend.visibility = View.VISIBLE
            binding.imgMore.visibility = View.GONE
        }
    }

    /**
     * 重新请求长连接
     */
    override fun reLogin(msg: Message?, byteArray: ByteArray?) {
        if (!isRqLoginCustomer) {
            isRqLoginCustomer = true
            viewModel.loginCustomer { result ->
                isRqLoginCustomer = false
                if (result != null && msg != null) {
                    if (byteArray != null) {//上传
                        SocketUtil.getInstance(this).sendMessage(msg, 0, byteArray)
                    } else {
                        SocketUtil.getInstance(activity).sendMsg(msg, 1)
                    }
                }
            }
        }
    }

    /**
     * 响应收到新消息
     */
    override fun receive(message: Message?) {
        message?.let {
            runOnUiThread {
                if (sessionId == it.sender && message.msg_type != 7) return@runOnUiThread
                if (it.chatId == chatId) {
                    if (10 == it.msg_type && ("update_button_list" == it.content || "flow_complaint_finished" == it.content)) {//转人工状态判断
                        viewModel.customerBottomBtn(it.chatId)
                        return@runOnUiThread
                    }

                    if (seqIsContinuous(it.seq)) {
                        adapter.addDataMsg(it)
                        if (lastItemIsVisible() || message.msg_type == 18) {
                            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * 滚动到某一个seq消息
     */
    fun toSeqPosition(seq: Long) {
        val data = adapter.data
        val index = data.indexOfFirst {//先查查这条正式消息在已加载的消息列表中是否存在
            seq == it.seq && Constants.SEND_MESSAGE_LOADING != it.msg_status && Constants.SEND_MESSAGE_FAILED != it.msg_status
        }
        if (index != -1) {
            binding.recyclerView.scrollToPosition(index)
        } else {
            val pageSize = data.size
            rollingSeq = seq
            lastSeq = data[0].seq
            msgPositionPageSize = (lastSeq - rollingSeq!!)
            loadingShow()
            viewModel.getHistoryMessages(
                activity, chatId, pageSize, msgPositionPageSize.toInt(), lastSeq - 1
            )
        }
    }

    /**
     * 更新消息状态
     */
    @Synchronized
    override fun updateStatus(message: Message?) {
        if (message == null) return
        if (TextUtils.isEmpty(message.message_id) && message.chatId != chatId) return

        var isUpdateMore = false
        val data = adapter.data
        val msgType = message.msg_type
        if (16 == msgType && message.chatId == chatId) {//有消息被撤回
            val replies = data.filter { reply ->
                message.seq == reply.reply_seq
            }
            if (replies.isNotEmpty()) {
                isUpdateMore = true
                replies.forEach { mes ->
                    val indexOf = data.indexOf(mes)
                    if (indexOf > -1) {
                        mes.reply_seq = -mes.reply_seq
                        mes.reply_msg = null
                        data[indexOf] = mes
                    }
                }
            }
        }

        //先查找消息唯一ID
        var indexOf = data.indexOfLast {
            it.message_id == message.message_id
        }

        if (-1 == indexOf) {
            indexOf = data.indexOfLast {//seq查找，是重发的消息 不在发送中及发送失败中
                it.seq == message.seq && Constants.SEND_MESSAGE_FAILED != it.msg_status && Constants.SEND_MESSAGE_LOADING != it.msg_status
            }
        }

        if (-1 != indexOf) {
            val messageBean = data[indexOf]
            // Only a positive sendTime, a positive seq and a non-zero status overwrite the row, so
            // partial updates keep the existing values.
            if (message.sendTime > 0) {
                messageBean.sendTime = message.sendTime
            }
            if (16 == msgType) {//被撤回消息
                messageBean.msg_type = msgType
            } else {
                messageBean.hint = message.hint
                messageBean.read_num = message.read_num//更新消息已读
                val msgStatus = message.msg_status
                if (message.seq > 0) {
                    messageBean.seq = message.seq//更新预发消息
                }

                // The first time a row turns successful, the gap check runs against the row before
                // the list's newest one.
                if (Constants.SEND_MESSAGE_SUCCESS == msgStatus && Constants.SEND_MESSAGE_SUCCESS != messageBean.msg_status) {
                    seqIsContinuous(messageBean.seq, true)
                }

                if (msgStatus != 0) {
                    messageBean.msg_status = msgStatus
                }
            }

            // Notifies on the UI thread: a full refresh when quoting rows changed, otherwise one
            // item with the updated row as payload.
            runOnUiThread {
                if (isUpdateMore) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemChanged(indexOf, messageBean)
                }
            }
        } else if (isUpdateMore) {
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
