/*
 * Loads the FAQ list and FAQ search results in the current language code and publishes them
 * through LiveData for screens to observe.
 */
package com.elvator.chat.sdk.vm

import androidx.lifecycle.MutableLiveData
import com.elvator.chat.sdk.bean.FaqItem
import com.elvator.chat.sdk.bean.FaqNavMsg
import com.elvator.chat.sdk.common.tools.MConstant
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onSuccess

class FaqViewModel : BaseViewModel() {
    val liveDataFaqList = MutableLiveData<MutableList<FaqItem>>()
    val liveDataFaqSearchList = MutableLiveData<MutableList<FaqItem>>()
    val liveDataNavMsg = MutableLiveData<List<FaqNavMsg>>()

    fun getFaqListData() {
        launch {
            val response = fetchRequest { apiService.faqList(mapOf("lang" to MConstant.LANGUAGE_CODE).body()) }
            // A reply without data still posts an empty list, so observers are not left waiting.
            // The nav messages are posted only on success.
            liveDataFaqList.postValue(response.data?.items ?: mutableListOf())
            onSuccess(response) { liveDataNavMsg.postValue(it?.nav_msg) }
        }
    }

    fun faqSearch(key: String) {
        launch {
            val response = fetchRequest { apiService.faqSearch(mapOf("key" to key, "lang" to MConstant.LANGUAGE_CODE).body()) }
            // Each search posts its results in place of the previous ones, or an empty list when
            // the reply has no items.
            liveDataFaqSearchList.postValue(response.data?.items ?: mutableListOf())
        }
    }
}
