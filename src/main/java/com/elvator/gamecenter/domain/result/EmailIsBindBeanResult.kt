/*
 * Wraps a single nullable integer, is_bind, which defaults to null.
 */
package com.elvator.gamecenter.domain.result

data class EmailIsBindBeanResult(
    val is_bind: Int? = null
)
