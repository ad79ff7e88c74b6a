/*
 * Shows an FAQ list with a search box that swaps between a full-list adapter and a search-result
 * adapter. The start helper packs the title, hint, search key and customer flag into extras, which
 * initView and the lazy fields read back. initData observes the view model's list, search,
 * navigation-message and login-status data, then requests the list. Each text change calls
 * startSearch, which either restores the full list or asks the view model to search. The shared
 * searchKey decides which adapter incoming results may occupy.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.adapter.faq.FaqSearchAdapter
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.databinding.StarActFaqListBinding
import com.elvator.chat.sdk.vm.FaqViewModel

/**
 *
 * FAQ列表
 */
class FaqListActivity : WBaseActivity<StarActFaqListBinding, FaqViewModel>(), View.OnClickListener {
    private val adapter: FaqAdapter by lazy { FaqAdapter() }
    private val searchAdapter: FaqSearchAdapter by lazy { FaqSearchAdapter() }
    /**
     * Holds the last searched text. Empty means the full list owns the RecyclerView, and any
     * non-empty value lets search results take over.
     */
    private var searchKey: String = ""

    /**
     * Read once from the intent, defaulting to false. It sets the top bar's right image visibility
     * and is copied into both adapters.
     */
    private val isShowCustomer: Boolean by lazy {
        intent.getBooleanExtra(
            "isShowCustomer",
            false
        )
    }

    /** The caller's title and search hint; each takes the place of the server's one. */
    private val pageTitle: String? by lazy { intent.getStringExtra("title") }
    /**
     * The extra key must match the one start writes, so rename both together.
     */
    private val inputHint: String? by lazy { intent.getStringExtra("inputHit") }

    companion object {

        /**
         * context defaults to the application object, which is not an Activity, so
         * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work from it.
         */
        fun start(
            context: Context = ChatApplication.INSTANT,
            title: String? = null,
            inputHint: String? = null,
            searchKey: String? = null,
            isShowCustomer: Boolean = false
        ) {
            Intent(context, FaqListActivity::class.java).apply {
                putExtra("title", title)
                putExtra("inputHit", inputHint)
                putExtra("isShowCustomer", isShowCustomer)
                // An empty key is never written, so initView's getStringExtra returns null and no
                // search starts.
                if (!TextUtils.isEmpty(searchKey)) putExtra("searchKey", searchKey)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    override fun initData() {
        // Loading stays visible until the first list arrives and the observer below dismisses it.
        loadingShow()
        viewModel.liveDataFaqList.observe(this) {
            // While a search is shown, the list arrives behind it.
            if (TextUtils.isEmpty(searchKey)) binding.recyclerView.adapter = adapter
            adapter.setNewInstance(it)
            adapter.setEmptyView(R.layout.star_faq_empty)
            // The full list is also handed to the search adapter on every update.
            searchAdapter.faqListBean = it
            loadingDismiss()
        }
        viewModel.liveDataFaqSearchList.observe(this) {
            // Results that arrive after the box was cleared are dropped, so stale matches never
            // replace the full list.
            if (!TextUtils.isEmpty(searchKey)) {
                searchAdapter.searchKey = searchKey
                binding.recyclerView.adapter = searchAdapter
                searchAdapter.setEmptyView(R.layout.star_faq_empty)
                searchAdapter.setNewInstance(it)
            }
        }

        viewModel.liveDataNavMsg.observe(this) {
            if (it != null) {
                // Only the first entry of each type is used. A missing or empty message, or a title
                // or hint the caller gave, leaves the current title or hint unchanged.
                val titleMsg = it.firstOrNull { navMsg -> navMsg.msg_type == 7 }?.msg
                // Only entries with msg_type 7 feed the title and those with 8 feed the hint.
                if (!TextUtils.isEmpty(titleMsg) && TextUtils.isEmpty(pageTitle)) binding.topBar.setTitle(titleMsg)
                val hintMsg = it.firstOrNull { navMsg -> navMsg.msg_type == 8 }?.msg
                if (!TextUtils.isEmpty(hintMsg) && TextUtils.isEmpty(inputHint)) binding.inSearch.editText.hint = hintMsg
            }

        }
        // The request goes out after all observers are registered, so its result is not missed.
        viewModel.getFaqListData()

        // getInstance may return null, and then nothing is observed. A status of 0 shows loading
        // and any other value hides it.
        StarChatManagement.getInstance(this)?.viewModel?.liveDataCustomerLoginStatus?.observe(
            this
        ) {
            if (it == 0) loadingShow() else loadingDismiss()
        }
    }

    private val onRightImgClick = object : TopBar.OnRightClickListener {
        override fun onRightClick() {
        }
    }

    override fun initView() {

        binding.topBar.apply {
            setActivity(this@FaqListActivity)
            if (!TextUtils.isEmpty(pageTitle)) setTitle(pageTitle)
            rightImg.visibility = if (isShowCustomer)
                View.VISIBLE
            else
                View.GONE
            setOnRightClickListener(onRightImgClick)
        }

        // The full list is attached up front, and both adapters get the customer flag before any
        // data arrives.
        binding.recyclerView.adapter = adapter
        adapter.isShowCustomer = isShowCustomer
        searchAdapter.isShowCustomer = isShowCustomer
        binding.inSearch.apply {
            if (!TextUtils.isEmpty(inputHint)) editText.hint = inputHint
            imgClose.setOnClickListener(this@FaqListActivity)
            imgSearch.setOnClickListener(this@FaqListActivity)
            tvCancel.setOnClickListener(this@FaqListActivity)
        }
        // The watcher must be attached before the search key is set below, or that setText would
        // not trigger a search.
        initEditChat()
        // A given search key is typed in, so its search runs as the player's would.
        intent.getStringExtra("searchKey")?.let { binding.inSearch.editText.setText(it) }
    }

    private fun initEditChat() {
        // Every edit searches. The cancel button only ever appears here, when text is non-empty,
        // while startSearch hides it again on empty text.
        WCommonUtil.onTextChanged(binding.inSearch.editText) {
            if (TextUtils.isEmpty(it.s)) {
                binding.inSearch.imgClose.visibility = View.INVISIBLE
            } else {
                binding.inSearch.tvCancel.visibility = View.VISIBLE
                binding.inSearch.imgClose.visibility = View.VISIBLE
            }
            startSearch(it.s.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clearing the text fires the watcher, which calls startSearch("") to hide cancel and
            // restore the full list.
            R.id.img_close -> binding.inSearch.editText.setText("")
            R.id.img_search -> startSearch()
            R.id.tv_cancel -> {
                binding.inSearch.editText.setText("")
                binding.inSearch.tvCancel.visibility = View.GONE
                binding.recyclerView.adapter = adapter
                // Cancel also drops the keyboard, unlike the close icon.
                WCommonUtil.hideKeyboard(binding.inSearch.editText)
            }
        }

    }

    /**
     * A null argument, as from the search icon, reads the box instead. For example "" restores the
     * full list, while "pay" calls faqSearch("pay").
     */
    private fun startSearch(str: String? = null) {
        searchKey = str ?: binding.inSearch.editText.text.toString()
        if (TextUtils.isEmpty(searchKey)) {
            binding.inSearch.tvCancel.visibility = View.GONE
            binding.recyclerView.adapter = adapter
        } else viewModel.faqSearch(searchKey)
    }
}
