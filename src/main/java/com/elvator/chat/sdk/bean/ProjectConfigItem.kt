/*
 * Wraps an optional media_config, which stays null unless it is passed at construction.
 */
package com.elvator.chat.sdk.bean

data class ProjectConfigItem(
    val media_config: MediaConfigBean? = null,
) {

}
