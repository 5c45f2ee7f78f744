/*
 * Stores and loads UserInfo rows in the `users` table of a Room database for the UserDao
 * interface. Each operation is wrapped in CoroutinesRoom.execute, so callers suspend while the
 * work runs on Room's executors. The constructor prepares two statement holders once and keeps
 * them in fields: a replace-on-conflict insertion adapter and a shared delete-all statement, both
 * tied to the same database object. insertUsers and deleteAll run their writes inside explicit
 * transactions and return row ids or an affected-row count. findFirstUser reads one row through a
 * pooled query and maps each column, by name, onto a new UserInfo, or yields null when the table
 * has no rows.
 */
package com.alberix.huilaidian.merchant.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alberix.huilaidian.merchant.entities.UserInfo;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class UserInfoDaoImpl implements UserDao {
  /**
   * The single database handle that every statement here is built against and that opens and
   * closes the transactions in the write methods.
   */
  private final RoomDatabase __db;

  /**
   * Prepared once and reused by insertUsers; its SQL column list and its bind positions must stay
   * in step.
   */
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * One compiled delete statement shared across deleteAll calls; each acquire must be matched by a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All statement holders receive the same __db, so the transactions begun on it in the write
   * methods cover the statements they execute.
   */
  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one on a primary key or unique
        // constraint deletes the old row and inserts this one, so inserting a known user
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `users` (`id`,`mobileNo`,`role`,`usrNo`,`usrName`,`isFirst`,`isCheckedIn`,`nickName`,`isMercBind`,`isSettle`,`isCardBind`,`refundPermission`,`isWxBind`,`isWxPubBind`,`merchantCount`,`storeCount`,`storeStatusMsg`,`merchantCode`,`merchantName`,`storeName`,`internalShopCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Placeholders are 1-based and follow the column list above in order, so adding or moving
        // a column means renumbering every bind after it.
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first so a missing value is stored as SQL NULL;
        // findFirstUser's getString then returns null for it, so null round-trips.
        if (value.getMobileNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMobileNo());
        }
        if (value.getRole() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRole());
        }
        if (value.getUsrNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsrNo());
        }
        if (value.getUsrName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsrName());
        }
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as integers, true as 1 and false as 0;
        // findFirstUser turns any non-zero value back into true.
        _tmp = value.isFirst() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCheckedIn() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getNickName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNickName());
        }
        final int _tmp_2;
        _tmp_2 = value.isMercBind() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSettle() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCardBind() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getRefundPermission() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRefundPermission());
        }
        final int _tmp_5;
        _tmp_5 = value.isWxBind() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isWxPubBind() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        // The two counts are bound as text, not numbers, so they are also read back with
        // getString.
        if (value.getMerchantCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMerchantCount());
        }
        if (value.getStoreCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStoreCount());
        }
        if (value.getStoreStatusMsg() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStoreStatusMsg());
        }
        if (value.getMerchantCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMerchantName());
        }
        if (value.getStoreName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStoreName());
        }
        if (value.getInternalShopCode() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getInternalShopCode());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `users` WHERE `usrNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getUsrNo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsrNo());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `users` SET `id` = ?,`mobileNo` = ?,`role` = ?,`usrNo` = ?,`usrName` = ?,`isFirst` = ?,`isCheckedIn` = ?,`nickName` = ?,`isMercBind` = ?,`isSettle` = ?,`isCardBind` = ?,`refundPermission` = ?,`isWxBind` = ?,`isWxPubBind` = ?,`merchantCount` = ?,`storeCount` = ?,`storeStatusMsg` = ?,`merchantCode` = ?,`merchantName` = ?,`storeName` = ?,`internalShopCode` = ? WHERE `usrNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getMobileNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMobileNo());
        }
        if (value.getRole() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRole());
        }
        if (value.getUsrNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsrNo());
        }
        if (value.getUsrName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsrName());
        }
        final int _tmp;
        _tmp = value.isFirst() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isCheckedIn() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getNickName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNickName());
        }
        final int _tmp_2;
        _tmp_2 = value.isMercBind() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSettle() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCardBind() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getRefundPermission() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRefundPermission());
        }
        final int _tmp_5;
        _tmp_5 = value.isWxBind() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isWxPubBind() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        if (value.getMerchantCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMerchantCount());
        }
        if (value.getStoreCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStoreCount());
        }
        if (value.getStoreStatusMsg() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStoreStatusMsg());
        }
        if (value.getMerchantCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMerchantCode());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMerchantName());
        }
        if (value.getStoreName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStoreName());
        }
        if (value.getInternalShopCode() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getInternalShopCode());
        }
        if (value.getUsrNo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUsrNo());
        }
      }
    };
    // The delete-all SQL has no placeholders, so one compiled statement can be reused unchanged on
    // every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM users";
        return _query;
      }
    };
  }

  /**
   * Removes every row in `users` and completes with the number of rows deleted, for example 3 when
   * three users were stored and 0 on an empty table.
   */
  @Override
  public Object deleteAll(final Continuation<? super Integer> $completion) {
    // The true flag asks Room to run the callable on its transaction executor, matching the
    // explicit transaction opened inside.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Borrows the shared compiled statement; the release in the finally block returns it so
        // the next deleteAll can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports how many rows the DELETE changed; that count is boxed into
          // the Integer the caller receives.
          final Integer _result = _stmt.executeUpdateDelete();
          // Marks the transaction for commit only after the delete succeeds; if the delete throws,
          // endTransaction runs without this mark and the change is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // The transaction is closed before the statement is released, and both happen even when
          // the delete throws.
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertUsers(final UserInfo[] users, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Because of OR REPLACE, a conflicting user's old row is replaced and the id returned is
          // that of the newly written row.
          final List<Long> _result = __insertionAdapterOfUserInfo.insertAndReturnIdsList(users);
          // Commit is marked only after the whole batch is inserted; any exception from the
          // adapter skips this line and the batch is rolled back in the finally block.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads a single user from the table; the query has no ORDER BY, so which row comes first is
   * left to SQLite.
   */
  @Override
  public Object findFirstUser(final Continuation<? super UserInfo> $completion) {
    // LIMIT 1 caps the result at one row, so at most one UserInfo is built.
    final String _sql = "SELECT * FROM users LIMIT 1";
    // The query takes no arguments, hence 0 bind slots; the pooled statement is returned in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs this read outside a transaction, since a single SELECT needs none.
    return CoroutinesRoom.execute(__db, false, new Callable<UserInfo>() {
      @Override
      public UserInfo call() throws Exception {
        // The false argument asks Room not to copy the cursor, and the null argument passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the cursor moves, so SELECT *
          // works whatever the table's column order; if any of the 21 names is missing the lookup
          // throws instead of returning wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNo");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfUsrNo = CursorUtil.getColumnIndexOrThrow(_cursor, "usrNo");
          final int _cursorIndexOfUsrName = CursorUtil.getColumnIndexOrThrow(_cursor, "usrName");
          final int _cursorIndexOfIsFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
          final int _cursorIndexOfIsCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheckedIn");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfIsMercBind = CursorUtil.getColumnIndexOrThrow(_cursor, "isMercBind");
          final int _cursorIndexOfIsSettle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSettle");
          final int _cursorIndexOfIsCardBind = CursorUtil.getColumnIndexOrThrow(_cursor, "isCardBind");
          final int _cursorIndexOfRefundPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "refundPermission");
          final int _cursorIndexOfIsWxBind = CursorUtil.getColumnIndexOrThrow(_cursor, "isWxBind");
          final int _cursorIndexOfIsWxPubBind = CursorUtil.getColumnIndexOrThrow(_cursor, "isWxPubBind");
          final int _cursorIndexOfMerchantCount = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCount");
          final int _cursorIndexOfStoreCount = CursorUtil.getColumnIndexOrThrow(_cursor, "storeCount");
          final int _cursorIndexOfStoreStatusMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "storeStatusMsg");
          final int _cursorIndexOfMerchantCode = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantCode");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantName");
          final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
          final int _cursorIndexOfInternalShopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "internalShopCode");
          final UserInfo _result;
          // moveToFirst returns false when the table has no rows; the else branch then returns
          // null rather than a blank UserInfo.
          if(_cursor.moveToFirst()) {
            // A fresh object is filled through its setters, field by field, in the same order as
            // the column lookups above.
            _result = new UserInfo();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpMobileNo;
            _tmpMobileNo = _cursor.getString(_cursorIndexOfMobileNo);
            _result.setMobileNo(_tmpMobileNo);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            _result.setRole(_tmpRole);
            final String _tmpUsrNo;
            _tmpUsrNo = _cursor.getString(_cursorIndexOfUsrNo);
            _result.setUsrNo(_tmpUsrNo);
            final String _tmpUsrName;
            _tmpUsrName = _cursor.getString(_cursorIndexOfUsrName);
            _result.setUsrName(_tmpUsrName);
            final boolean _tmpIsFirst;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirst);
            // Any non-zero integer counts as true, for example 1 gives true and 0 gives false,
            // mirroring how the insertion adapter stores flags.
            _tmpIsFirst = _tmp != 0;
            _result.setFirst(_tmpIsFirst);
            final boolean _tmpIsCheckedIn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCheckedIn);
            _tmpIsCheckedIn = _tmp_1 != 0;
            _result.setCheckedIn(_tmpIsCheckedIn);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _result.setNickName(_tmpNickName);
            final boolean _tmpIsMercBind;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsMercBind);
            _tmpIsMercBind = _tmp_2 != 0;
            _result.setMercBind(_tmpIsMercBind);
            final boolean _tmpIsSettle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSettle);
            _tmpIsSettle = _tmp_3 != 0;
            _result.setSettle(_tmpIsSettle);
            final boolean _tmpIsCardBind;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsCardBind);
            _tmpIsCardBind = _tmp_4 != 0;
            _result.setCardBind(_tmpIsCardBind);
            final String _tmpRefundPermission;
            _tmpRefundPermission = _cursor.getString(_cursorIndexOfRefundPermission);
            _result.setRefundPermission(_tmpRefundPermission);
            final boolean _tmpIsWxBind;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsWxBind);
            _tmpIsWxBind = _tmp_5 != 0;
            _result.setWxBind(_tmpIsWxBind);
            final boolean _tmpIsWxPubBind;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsWxPubBind);
            _tmpIsWxPubBind = _tmp_6 != 0;
            _result.setWxPubBind(_tmpIsWxPubBind);
            final String _tmpMerchantCount;
            // The counts come back as strings because they were stored as text.
            _tmpMerchantCount = _cursor.getString(_cursorIndexOfMerchantCount);
            _result.setMerchantCount(_tmpMerchantCount);
            final String _tmpStoreCount;
            _tmpStoreCount = _cursor.getString(_cursorIndexOfStoreCount);
            _result.setStoreCount(_tmpStoreCount);
            final String _tmpStoreStatusMsg;
            _tmpStoreStatusMsg = _cursor.getString(_cursorIndexOfStoreStatusMsg);
            _result.setStoreStatusMsg(_tmpStoreStatusMsg);
            final String _tmpMerchantCode;
            _tmpMerchantCode = _cursor.getString(_cursorIndexOfMerchantCode);
            _result.setMerchantCode(_tmpMerchantCode);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            _result.setMerchantName(_tmpMerchantName);
            final String _tmpStoreName;
            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
            _result.setStoreName(_tmpStoreName);
            final String _tmpInternalShopCode;
            _tmpInternalShopCode = _cursor.getString(_cursorIndexOfInternalShopCode);
            _result.setInternalShopCode(_tmpInternalShopCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether mapping succeeds or throws,
          // so neither is used after this block.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
