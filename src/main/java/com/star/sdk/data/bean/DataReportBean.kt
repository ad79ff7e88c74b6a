/*
 * A report payload whose uid default is evaluated anew for each instance, giving it a fresh
 * UniqueIdGenerator value.
 */
package com.star.sdk.data.bean

import com.star.sdk.data.utils.UniqueIdGenerator

data class DataReportBean (
    val data:String? = null,
    val uid: String = UniqueIdGenerator.getUUID(),
    val clickRnk:Long? = null
)
