/*
 * Room access to the adv_show_frequency table, which keeps per-user show counts for ads on given
 * dates. Every lookup and delete is filtered by user_no, so rows of other users are never returned
 * or removed. syncAndPrune combines insertAll and deleteNotIn to upsert the latest entities and
 * then remove ads that are no longer valid.
 */
package com.alberix.huilaidian.merchant.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.alberix.huilaidian.merchant.utils.logD

@Dao
interface AdvShowFrequencyDao {

    /**
     * REPLACE overwrites any row with the same id, including its stored count; ids come from
     * advIndex and userNo in the entity's init block.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entity: List<AdvShowFrequencyEntity>): List<Long>


    /**
     *更新数据
     */
    @Update
    suspend fun update(entity: AdvShowFrequencyEntity)

    /**
     * The date comparison is between text values, so results follow the string order of the stored
     * dates.
     */
    @Query("SELECT * FROM adv_show_frequency WHERE date >= :startDate AND adv_id = :advId AND user_no = :userNo ORDER BY date DESC LIMIT 1")
    suspend fun findLatestSince(startDate: String, advId: String, userNo: String): AdvShowFrequencyEntity?

    @Query("SELECT * FROM adv_show_frequency WHERE adv_rule IN (:rules) AND date = :date AND adv_index > :advIndex AND count < adv_total_count AND user_no = :userNo ORDER BY adv_index")
    suspend fun findNextByRules(rules: List<String>, date: String, advIndex: Int, userNo: String): AdvShowFrequencyEntity?

    @Query("SELECT create_time FROM adv_show_frequency WHERE user_no = :userNo ORDER BY create_time DESC LIMIT 1")
    suspend fun findLatestCreateTime(userNo: String): Long?

    @Query("SELECT * FROM adv_show_frequency WHERE date = :date AND adv_id = :advId AND user_no = :userNo ORDER BY date DESC LIMIT 1")
    suspend fun findByDateAndAdvId(date: String, advId: String, userNo: String): AdvShowFrequencyEntity?

    @Query("DELETE FROM adv_show_frequency WHERE adv_id NOT IN (:availableIds) AND user_no = :userNo")
    suspend fun deleteNotIn(availableIds: List<String>, userNo: String): Int

    /**
     * 同步广告频率信息，用最新的频率信息新增或更新数据库，并清除不在有效广告ID列表中的广告数据
     *
     * @param availableIds 有效的广告ID列表
     * @param entities 待同步的广告频率实体列表
     * @param userNo 用户编号
     */
    suspend fun syncAndPrune(availableIds: List<String>, entities: List<AdvShowFrequencyEntity>, userNo: String) {
        "有效的广告ID[${availableIds.toTypedArray().contentToString()}]".logD()

        // Inserting first means an entity whose adv_id is missing from availableIds is written and
        // then removed in this same call.
        insertAll(entities)
        deleteNotIn(availableIds, userNo).run {
            ("被删除的广告ID数量[" + this.toString() + "]").logD()
        }
    }


}
