/*
 * Builds the Room open helper for schema version 6, which creates or drops the users and
 * adv_show_frequency tables and forwards create, open and destructive-migration events to the
 * registered callbacks. On open, the database is recorded and invalidation tracking starts before
 * callbacks see it. The tracker watches both tables, and clearAllTables empties them in one
 * transaction. Each DAO is built lazily, once per database instance.
 */
package com.alberix.huilaidian.merchant.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The implementation Room.databaseBuilder looks up by name (AppDataBase + "_Impl"). It creates the
 * two tables of AppDataBase's entities and hands out the hand-written DAO implementations.
 */
@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * usrNo is the primary key, so there is one row per user number; id is NOT NULL but not a key
   * here.
   */
  private static final String CREATE_USERS = "CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER NOT NULL, `mobileNo` TEXT NOT NULL, `role` TEXT NOT NULL, `usrNo` TEXT NOT NULL, `usrName` TEXT NOT NULL, `isFirst` INTEGER NOT NULL, `isCheckedIn` INTEGER NOT NULL, `nickName` TEXT, `isMercBind` INTEGER NOT NULL, `isSettle` INTEGER NOT NULL, `isCardBind` INTEGER NOT NULL, `refundPermission` TEXT NOT NULL, `isWxBind` INTEGER NOT NULL, `isWxPubBind` INTEGER NOT NULL, `merchantCount` TEXT NOT NULL, `storeCount` TEXT NOT NULL, `storeStatusMsg` TEXT NOT NULL, `merchantCode` TEXT, `merchantName` TEXT, `storeName` TEXT, `internalShopCode` TEXT, PRIMARY KEY(`usrNo`))";

  /**
   * Defaults apply only when an insert omits the column: count and adv_total_count start at 0 and
   * adv_index at 1000.
   */
  private static final String CREATE_ADV_SHOW_FREQUENCY = "CREATE TABLE IF NOT EXISTS `adv_show_frequency` (`id` INTEGER NOT NULL, `adv_id` TEXT NOT NULL, `date` TEXT NOT NULL, `count` INTEGER DEFAULT 0, `adv_data` TEXT, `adv_rule` TEXT DEFAULT '', `adv_index` INTEGER DEFAULT 1000, `adv_total_count` INTEGER DEFAULT 0, `user_no` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`id`))";

  // MD5 of the two CREATE statements above; a schema change needs a new hash and a new version.
  private static final String IDENTITY_HASH = "5c6ba963a682439846edc23f155b12e9";

  /**
   * volatile pairs with the double-checked locking in getUserDao, so other threads see a fully
   * built DAO.
   */
  private volatile UserDao _userDao;

  private volatile AdvShowFrequencyDao _advShowFrequencyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version. A database stored at another version goes through migrations or,
    // when destructive fallback is allowed, dropAllTables and then createAllTables. The hash
    // passed below is checked against the one stored on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_USERS);
        _db.execSQL(CREATE_ADV_SHOW_FREQUENCY);
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `adv_show_frequency`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded before the tracker is initialised and before callbacks run, so
        // all of them work on an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) {
            callback.onOpen(_db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Wraps the callback in the factory's configuration under the configured file name; a null
    // name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no views or shadow tables, so both maps are empty; the two names are the tables
    // whose changes notify observers.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "users", "adv_show_frequency");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `adv_show_frequency`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    // Double-checked: the unlocked read skips the lock once the DAO exists, and the locked recheck
    // keeps two threads from building two DAOs.
    if (_userDao == null) {
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new UserInfoDaoImpl(this);
        }
      }
    }
    return _userDao;
  }

  @Override
  public AdvShowFrequencyDao getAdvShowFrequencyDao() {
    // Same lazy, locked construction as getUserDao.
    if (_advShowFrequencyDao == null) {
      synchronized (this) {
        if (_advShowFrequencyDao == null) {
          _advShowFrequencyDao = new AdvShowFrequencyDaoImpl(this);
        }
      }
    }
    return _advShowFrequencyDao;
  }
}
