package com.elvator.gamecenter.utils

import android.content.Context

object IdsUtil {
    /** A resource id by type and name, e.g. ("string", "star_twitter_client_id"); 0 if absent. */
    @JvmStatic
    fun getIdByName(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
