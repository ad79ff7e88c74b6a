package com.elvator.chat.sdk.common.vm

import androidx.lifecycle.ViewModel

/** The web page's view model: the page keeps no state of its own here. */
class PublicViewModel : ViewModel()
