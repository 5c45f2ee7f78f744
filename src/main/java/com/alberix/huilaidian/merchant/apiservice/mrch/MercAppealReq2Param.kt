package com.alberix.huilaidian.merchant.apiservice.mrch

/**
 * Body of MercAppealReq2. Every field is nullable, and the operType codes below are plain strings,
 * not an enum.
 */
class MercAppealReq2Param {
        /**
         * 审核状态 T:禁限额 ，F:禁沉默 ，C:禁运营 ，S:解禁 ，R:禁营运+沉默+限额 ,P:限额
         * 运营模式  MER_CHECK 拒绝运营 MER_NORMAL次日 MER_LESS  沉默 MER_LIMIT 限额禁用
         * 实名认证  FROZEN 冻结 FLG_CHECK 审核 HAND_WORK 处理
         */
        var operType:String? = null
        var mercNo:String? = null
        var mercType:String? = null
        /**
         * 申诉资料上传文件
         */
        var appealFiles:MutableList<AppealFile>? = null
        /**
         * 申诉单号
         */
        var appealOrderNo:String? = null
}
