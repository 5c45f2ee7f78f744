/*
 * Single Room database holding the users and adv_show_frequency tables, built once on first use of
 * instance. Destructive migration drops stored data when the schema version changes.
 */
package com.alberix.huilaidian.merchant.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alberix.huilaidian.merchant.MyApplication
import com.alberix.huilaidian.merchant.entities.UserInfo

@Database(entities = [UserInfo::class,AdvShowFrequencyEntity::class], version = 6)
abstract class AppDataBase : RoomDatabase() {


    companion object {

        private val instanceLazy = lazy {

            Room.databaseBuilder(
                MyApplication.getInstance(),
                AppDataBase::class.java, "hld_app.db"
            ).fallbackToDestructiveMigration().build()

        }

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls share one database.
         */
        val instance: AppDataBase get() = instanceLazy.value


    }

    abstract val userDao: UserDao
    abstract val advShowFrequencyDao :AdvShowFrequencyDao


}
