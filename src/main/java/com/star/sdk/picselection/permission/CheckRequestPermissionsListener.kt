package com.star.sdk.picselection.permission

interface CheckRequestPermissionsListener {
    fun onAllPermissionOk(permissions: Array<out String>?)

    fun onPermissionDenied(permissions: Array<out String>)
}
