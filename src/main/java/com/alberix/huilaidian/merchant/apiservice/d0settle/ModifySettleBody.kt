/*
 * Inner result of a settlement-mode switch; both fields default to empty strings.
 */
package com.alberix.huilaidian.merchant.apiservice.d0settle

data class ModifySettleBody(var respCode:String="",val respMsg:String="")
