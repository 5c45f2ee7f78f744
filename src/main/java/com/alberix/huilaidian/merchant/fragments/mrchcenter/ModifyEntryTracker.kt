/*
 * Adds the click_btn_name field for the modify entry to a tracking JSON object.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import org.json.JSONObject

internal object ModifyEntryTracker : (JSONObject) -> Unit {
    override fun invoke(json: JSONObject) {
        json.put("click_btn_name","修改入口")
    }
}
