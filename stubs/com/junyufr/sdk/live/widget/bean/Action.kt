// Stand-in for the face SDK (com.junyufr): one step of a live check.
package com.junyufr.sdk.live.widget.bean

import com.junyufr.sdk.live.enums.ActionDifficult
import com.junyufr.sdk.live.enums.ActionType

data class Action(val type: ActionType, val difficult: ActionDifficult)
