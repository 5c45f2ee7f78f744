// Stand-in for the face SDK (com.junyufr): the actions a live check asks of the user.
package com.junyufr.sdk.live.enums

enum class ActionType(val tip: String) {
    SHAKE("请缓慢摇头"),
    NOD("请缓慢点头"),
    MOUTH("请张张嘴")
}
