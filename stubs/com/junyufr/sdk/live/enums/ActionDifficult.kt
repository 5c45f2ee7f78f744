// Stand-in for the face SDK (com.junyufr): how strict an action check is.
package com.junyufr.sdk.live.enums

enum class ActionDifficult {
    EASY
}
