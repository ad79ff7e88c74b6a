/*
 * Base activity that inflates its subclass's ViewBinding and gets its ViewModel by reading the
 * subclass's generic type arguments through reflection. onCreate sets the content view from the
 * binding, resolves the ViewModel, then runs initView(Bundle), initView(), initData() and
 * observe() in that order, so every hook can use binding and viewModel. The activity registers
 * itself as the current activity in two shared static holders on create and resume. It applies the
 * configured language when its context is attached and on configuration changes, and it owns one
 * loading dialog that is hidden on pause.
 */
package com.elvator.chat.sdk.common.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.activity.BaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.language.LanguageUtil
import java.lang.reflect.ParameterizedType

abstract  class  WBaseActivity<VB : ViewBinding,VM : ViewModel> :
    BaseActivity(),
    BaseInterface{
    private val loading by lazy { LoadingDialog(this) }
    /**
     * Lazy, so the static inflate call runs on first access in onCreate, once layoutInflater is
     * usable.
     */
    private val bindings:VB by lazy { inflateBinding(layoutInflater) }
    lateinit var binding:VB
    lateinit var viewModel:VM
    // The second type argument of the subclass is the ViewModel class to obtain
    private fun initViewModel(){
        // The runtime class must extend WBaseActivity directly with concrete type arguments;
        // otherwise the cast fails or the wrong argument is read.
        val type = this::class.java.genericSuperclass as ParameterizedType
        viewModel = ViewModelProvider(this).get(type.actualTypeArguments[1] as Class<VM>)
    }
     open fun observe() {}
    // The first type argument of the subclass is the ViewBinding class to inflate
    private fun inflateBinding(layoutInflater:LayoutInflater):VB{
        val type = this::class.java.genericSuperclass as ParameterizedType
        val cls = type.actualTypeArguments[0] as Class<VB>
        // Generated binding classes declare a static inflate(LayoutInflater), so it is invoked
        // with a null receiver.
        return cls.getDeclaredMethod("inflate",LayoutInflater::class.java).invoke(null,layoutInflater) as VB
    }
    private val className: String
        get() = this::class.java.simpleName
    var page =0
    var isPortrait = true


    override fun initView(savedInstanceState: Bundle?) {
        // Subclasses that allow rotation must set isPortrait to false before onCreate reaches this
        // method.
        if (isPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //语言改变
        LanguageUtil.changeLanguage(this, MConstant.LANGUAGE_CODE)
    }

    override fun attachBaseContext(newBase: Context?) {
        //设置语言
        super.attachBaseContext(newBase?.let { LanguageUtil.getAttachBaseContext(it, MConstant.LANGUAGE_CODE) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NConstant.cActivity = this
        ChatApplication.curActivity = this
        binding = bindings
        setContentView(binding.root)
        initViewModel()
        initView(savedInstanceState)
        initView()
        initData()
        observe()
    }

    fun loadingDismiss() {
        loading.loadingDismiss()
    }

    fun loadingShow() {
        loading.loadingShow()
    }

    /**
     * Builds a new instance with the application factory; it is not stored in this activity's
     * ViewModelStore, so it is not kept across recreation.
     */
    fun <T:ViewModel> createViewModel(clazz:Class<T>):T{
        return ViewModelProvider.AndroidViewModelFactory
            .getInstance(application).create(clazz)
    }

    override fun onPause() {
        super.onPause()
        loadingDismiss()
    }

    override fun onResume() {
        super.onResume()
        // Re-registers on resume because another activity may have replaced both holders in the
        // meantime.
        ChatApplication.curActivity = this
        NConstant.cActivity = this
    }
}
