/*
 * One row records how often an ad was shown on a date, with its rule, ordering index and total
 * cap. The id and userNo passed in are replaced in init by the current user's number and a hash of
 * advIndex and that number.
 */
package com.alberix.huilaidian.merchant.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.runOnApp

/**
 * 广告展示频率实体类
 * 用于记录广告的展示次数和日期
 */
@Entity(tableName = "adv_show_frequency",
    primaryKeys = ["id"]
)
data class AdvShowFrequencyEntity(
    @ColumnInfo(name = "id")
    var id: Long=-1,
    /**
     * 广告ID字段，标识具体的广告对象
     */
    @ColumnInfo(name = "adv_id")
    val advId: String,

    /**
     * 日期字段，记录广告展示的日期
     */
    @ColumnInfo(name = "date")
    val date: String,

    /**
     * 展示次数字段，记录广告已被展示的次数
     */
    @ColumnInfo(name = "count", defaultValue = "0")
    var count: Int?,

    /**
     * 广告数据字段，存储广告的具体内容或配置信息
     */
    @ColumnInfo(name = "adv_data")
    val advData: String?,

    @ColumnInfo(name = "adv_rule", defaultValue = "")
    val advRule: String?,

    @ColumnInfo(name = "adv_index", defaultValue = "1000")
    val advIndex: Int?,

    @ColumnInfo(name = "adv_total_count", defaultValue = "0")
    val advTotalCount: Int?,

    @ColumnInfo(name= "user_no")
    var userNo:String="",

    /**
     * 创建时间
     */
    @ColumnInfo(name= "create_time")
    val createTime:Long=-1
) {
    init {
        // 使用当前用户编号，并由广告序号和用户编号生成主键
        runOnApp{
            userNo=getAppUserInfoOrEmpty().usrNo
            // For example, advIndex 3 and userNo "U1" give the hash of "3U1"; a null advIndex
            // gives the hash of "nullU1".
            id= "${advIndex}${userNo}".hashCode().toLong()
        }
    }
}
