/*
 * Room access to the users table: read one user, upsert users by key, or clear the table.
 */
package com.alberix.huilaidian.merchant.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alberix.huilaidian.merchant.entities.UserInfo

@Dao
interface UserDao {

    /**
     * With no ORDER BY, which row comes back when several exist is unspecified.
     */
    @Query("SELECT * FROM users LIMIT 1")
    suspend fun findFirstUser(): UserInfo?


    /**
     * 插入用户，有冲突就替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(vararg user: UserInfo):List<Long>


    @Query("Delete FROM users")
  suspend fun deleteAll():Int

}
