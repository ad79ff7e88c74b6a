/*
 * Wraps an optional ProjectConfigItem that is null by default, so any read of item needs a null
 * check.
 */
package com.elvator.chat.sdk.bean

data class ProjectConfigResponseBean(
    val item: ProjectConfigItem? = null,
) {

}
