/*
 * Maps every UserModel.UserPermission key to one UserModel.UserLevel value. JvmName makes Java
 * callers see this property on a class named UserModelKt.
 */
@file:JvmName("UserModelKt")

package com.garmelin.app.models

/**
 * The map is a mutable HashMap, and val fixes only the reference, so entries can still change at
 * runtime. A lookup with an unlisted string returns null. No entry uses NOT_LOGGED or PREMIUM. For
 * example, GO_PREMIUM maps to VERIFIED, which is 3.
 */
val permissionLevelMap = hashMapOf(
    UserModel.UserPermission.ACCESS_DASHBOARD to UserModel.UserLevel.ANONYMOUS,
    UserModel.UserPermission.ACCESS_ACCOUNT to UserModel.UserLevel.KNOWN,
    UserModel.UserPermission.SIGN_OUT to UserModel.UserLevel.ANONYMOUS,
    UserModel.UserPermission.PROFILE_EDIT to UserModel.UserLevel.KNOWN,
    UserModel.UserPermission.VERIFY_EMAIL to UserModel.UserLevel.KNOWN,
    UserModel.UserPermission.CREATE_CHALLENGE to UserModel.UserLevel.ANONYMOUS,
    UserModel.UserPermission.FOLLOW_CHALLENGE to UserModel.UserLevel.ANONYMOUS,
    UserModel.UserPermission.GET_CHALLENGES to UserModel.UserLevel.ANONYMOUS,
    UserModel.UserPermission.CHALLENGE_GO_PUBLIC to UserModel.UserLevel.VERIFIED,
    UserModel.UserPermission.GO_PREMIUM to UserModel.UserLevel.VERIFIED,
    UserModel.UserPermission.CREATE_FANTASY to UserModel.UserLevel.VERIFIED,
    UserModel.UserPermission.GENERATE_TOKEN to UserModel.UserLevel.VERIFIED,
    UserModel.UserPermission.PLACE_WAGER to UserModel.UserLevel.VERIFIED,
    UserModel.UserPermission.PROFILE_RESET_PASSWORD to UserModel.UserLevel.VERIFIED
)
