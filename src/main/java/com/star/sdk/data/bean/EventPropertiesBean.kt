package com.star.sdk.data.bean

/**
 * 全埋点事件公共属性
 */
data class EventPropertiesBean(
    var st_resume_from_background: Boolean? = null,     /**是否从后台切换过来的*/
    var st_start_reason: String? = null,                /**应用程序重新进入前台的原因，如通知栏下拉，任务列表等*/
    var st_background_duration: Long? = null,           /**application进入后台时长*/
    var st_duration: Long? = null,                /**页面停留时长*/
    var st_crashed_info:String?=null,                      /*app崩溃信息*/
)
