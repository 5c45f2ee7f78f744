/*
 * Implements AdvShowFrequencyDao on a Room database over the adv_show_frequency table, whose rows
 * hold per-ad, per-date and per-user counters plus ad data. Writes go through two adapters built
 * once in the constructor: insertAll uses the INSERT OR REPLACE adapter, and update uses the
 * adapter that matches rows by id. Each query binds its arguments on the caller's thread, then
 * runs a Callable through CoroutinesRoom.execute, which suspends the given Continuation until the
 * result is ready. Each Callable reads at most the first cursor row into an AdvShowFrequencyEntity
 * or value, returns null when there is none, and closes the cursor and releases the statement in a
 * finally block. syncAndPrune is handed to the interface's DefaultImpls together with this DAO.
 */
package com.alberix.huilaidian.merchant.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdvShowFrequencyDaoImpl implements AdvShowFrequencyDao {
  // Shared by every method. All reads, writes and transactions in this class run on this one
  // database.
  private final RoomDatabase database;

  // Built once and reused for every insertAll call. Its bind order must stay aligned with the
  // column list in its SQL.
  private final EntityInsertionAdapter<AdvShowFrequencyEntity> insertAdapter;

  // Used by update. It rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<AdvShowFrequencyEntity> updateAdapter;

  public AdvShowFrequencyDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // OR REPLACE means a row that clashes with an existing key, such as the same id, replaces the
    // old row instead of failing the insert.
    this.insertAdapter = new EntityInsertionAdapter<AdvShowFrequencyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `adv_show_frequency` (`id`,`adv_id`,`date`,`count`,`adv_data`,`adv_rule`,`adv_index`,`adv_total_count`,`user_no`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdvShowFrequencyEntity entity) {
        // Positions 1 to 10 follow the column list in createQuery, so adding a column means
        // changing the SQL and this binding together. id and create_time come from primitive
        // getters and are bound directly.
        statement.bindLong(1, entity.getId());
        // Each nullable getter is checked first, and null is stored as SQL NULL. Without the
        // check, bindString would receive a null.
        if (entity.getAdvId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAdvId());
        }
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDate());
        }
        if (entity.getCount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCount());
        }
        if (entity.getAdvData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAdvData());
        }
        if (entity.getAdvRule() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAdvRule());
        }
        if (entity.getAdvIndex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getAdvIndex());
        }
        if (entity.getAdvTotalCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getAdvTotalCount());
        }
        if (entity.getUserNo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUserNo());
        }
        statement.bindLong(10, entity.getCreateTime());
      }
    };
    // OR ABORT makes a constraint violation fail this statement and throw, and the surrounding
    // transaction in update is then rolled back.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AdvShowFrequencyEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `adv_show_frequency` SET `id` = ?,`adv_id` = ?,`date` = ?,`count` = ?,`adv_data` = ?,`adv_rule` = ?,`adv_index` = ?,`adv_total_count` = ?,`user_no` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdvShowFrequencyEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAdvId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAdvId());
        }
        if (entity.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDate());
        }
        if (entity.getCount() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCount());
        }
        if (entity.getAdvData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAdvData());
        }
        if (entity.getAdvRule() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAdvRule());
        }
        if (entity.getAdvIndex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getAdvIndex());
        }
        if (entity.getAdvTotalCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getAdvTotalCount());
        }
        if (entity.getUserNo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUserNo());
        }
        statement.bindLong(10, entity.getCreateTime());
        // Position 11 feeds the WHERE clause, so the row is located by the entity's current id.
        // When no row has that id, nothing changes and no error is raised.
        statement.bindLong(11, entity.getId());
      }
    };
  }

  // Returns the first row, by ascending adv_index, that is in one of the given rules, on the given
  // date, for the given user, has adv_index strictly above index, and has count below
  // adv_total_count. For example, candidate rows with adv_index 1, 3 and 5 and index = 1 yield the
  // row with index 3 if its count is still under its total, otherwise the row with index 5.
  @Override
  public Object findNextByRules(final List<String> rules, final String date, final int index,
      final String userNo, Continuation<? super AdvShowFrequencyEntity> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM adv_show_frequency WHERE adv_rule IN (");
    // One placeholder is written per rule, so the SQL text changes with the list size. This is why
    // the query string is assembled here rather than held as a constant.
    final int _inputSize = rules.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND adv_index > ");
    _stringBuilder.append("?");
    // A row whose count or adv_total_count is NULL fails this comparison in SQL and is never
    // returned.
    _stringBuilder.append(" AND count < adv_total_count AND user_no = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY adv_index");
    final String _sql = _stringBuilder.toString();
    // The rules come first, then date, index and userNo. For example, two rules give 5 arguments:
    // rules at 1 and 2, date at 3, index at 4 and userNo at 5.
    final int _argCount = 1 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : rules) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Positions are recomputed from _inputSize instead of trusting the loop counter, so each fixed
    // argument lands right after the list.
    _argIndex = 1 + _inputSize;
    // A null date is bound as SQL NULL, and date = NULL is never true, so the query then returns
    // null. The same applies to a null userNo.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, index);
    _argIndex = 1 + _inputSize + 1 + 1;
    if (userNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userNo);
    }
    // false means no transaction is opened for this read. The statement was already bound above,
    // so only the cursor work runs inside the Callable.
    return CoroutinesRoom.execute(database, false, new Callable<AdvShowFrequencyEntity>() {
      @Override
      public AdvShowFrequencyEntity call() throws Exception {
        // The statement is run as it is, with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read. A missing column
          // throws rather than silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfAdvData = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_data");
          final int _cursorIndexOfAdvRule = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_rule");
          final int _cursorIndexOfAdvIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_index");
          final int _cursorIndexOfAdvTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_total_count");
          final int _cursorIndexOfUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_no");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final AdvShowFrequencyEntity _result;
          // Only the first row is mapped. Because of ORDER BY adv_index, that row has the lowest
          // qualifying index, and any later rows are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAdvId;
            if (_cursor.isNull(_cursorIndexOfAdvId)) {
              _tmpAdvId = null;
            } else {
              _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final Integer _tmpCount;
            // The Integer columns are read only after an isNull check, because getInt would turn
            // SQL NULL into 0 and lose the difference.
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final String _tmpAdvData;
            if (_cursor.isNull(_cursorIndexOfAdvData)) {
              _tmpAdvData = null;
            } else {
              _tmpAdvData = _cursor.getString(_cursorIndexOfAdvData);
            }
            final String _tmpAdvRule;
            if (_cursor.isNull(_cursorIndexOfAdvRule)) {
              _tmpAdvRule = null;
            } else {
              _tmpAdvRule = _cursor.getString(_cursorIndexOfAdvRule);
            }
            final Integer _tmpAdvIndex;
            if (_cursor.isNull(_cursorIndexOfAdvIndex)) {
              _tmpAdvIndex = null;
            } else {
              _tmpAdvIndex = _cursor.getInt(_cursorIndexOfAdvIndex);
            }
            final Integer _tmpAdvTotalCount;
            if (_cursor.isNull(_cursorIndexOfAdvTotalCount)) {
              _tmpAdvTotalCount = null;
            } else {
              _tmpAdvTotalCount = _cursor.getInt(_cursorIndexOfAdvTotalCount);
            }
            final String _tmpUserNo;
            if (_cursor.isNull(_cursorIndexOfUserNo)) {
              _tmpUserNo = null;
            } else {
              _tmpUserNo = _cursor.getString(_cursorIndexOfUserNo);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // Arguments are passed in the entity constructor's order, which differs in no way from
            // the column order above. Keep both in step when fields change.
            _result = new AdvShowFrequencyEntity(_tmpId,_tmpAdvId,_tmpDate,_tmpCount,_tmpAdvData,_tmpAdvRule,_tmpAdvIndex,_tmpAdvTotalCount,_tmpUserNo,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs on success and on exception. After release, the pooled statement must not be
          // touched again.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Inserts every entity in a single transaction, so the batch is stored completely or not at all.
  // Returns the row ids in the same order as the input list.
  @Override
  public Object insertAll(final List<AdvShowFrequencyEntity> entities,
      Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        database.beginTransaction();
        try {
          List<Long> _result = insertAdapter.insertAndReturnIdsList(entities);
          // Marked successful only after every insert returns. If an insert throws, endTransaction
          // in the finally block rolls the whole batch back.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the entity over the stored row that has the same id, inside its own transaction.
  @Override
  public Object update(final AdvShowFrequencyEntity entity,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The number of affected rows that handle returns is not used, so an update that matches
          // no row completes quietly.
          updateAdapter.handle(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Looks for the row with exactly this date, advId and userNo. All matches share that one date,
  // so LIMIT 1 returns one of them, or null when none exists. Null arguments match nothing.
  @Override
  public Object findByDateAndAdvId(final String date, final String advId, final String userNo,
      Continuation<? super AdvShowFrequencyEntity> $completion) {
    final String _sql = "SELECT * FROM adv_show_frequency WHERE date = ? AND adv_id = ? AND user_no = ? ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    if (advId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, advId);
    }
    _argIndex = 3;
    if (userNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userNo);
    }
    return CoroutinesRoom.execute(database, false, new Callable<AdvShowFrequencyEntity>() {
      @Override
      public AdvShowFrequencyEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfAdvData = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_data");
          final int _cursorIndexOfAdvRule = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_rule");
          final int _cursorIndexOfAdvIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_index");
          final int _cursorIndexOfAdvTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_total_count");
          final int _cursorIndexOfUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_no");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final AdvShowFrequencyEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAdvId;
            if (_cursor.isNull(_cursorIndexOfAdvId)) {
              _tmpAdvId = null;
            } else {
              _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final String _tmpAdvData;
            if (_cursor.isNull(_cursorIndexOfAdvData)) {
              _tmpAdvData = null;
            } else {
              _tmpAdvData = _cursor.getString(_cursorIndexOfAdvData);
            }
            final String _tmpAdvRule;
            if (_cursor.isNull(_cursorIndexOfAdvRule)) {
              _tmpAdvRule = null;
            } else {
              _tmpAdvRule = _cursor.getString(_cursorIndexOfAdvRule);
            }
            final Integer _tmpAdvIndex;
            if (_cursor.isNull(_cursorIndexOfAdvIndex)) {
              _tmpAdvIndex = null;
            } else {
              _tmpAdvIndex = _cursor.getInt(_cursorIndexOfAdvIndex);
            }
            final Integer _tmpAdvTotalCount;
            if (_cursor.isNull(_cursorIndexOfAdvTotalCount)) {
              _tmpAdvTotalCount = null;
            } else {
              _tmpAdvTotalCount = _cursor.getInt(_cursorIndexOfAdvTotalCount);
            }
            final String _tmpUserNo;
            if (_cursor.isNull(_cursorIndexOfUserNo)) {
              _tmpUserNo = null;
            } else {
              _tmpUserNo = _cursor.getString(_cursorIndexOfUserNo);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result = new AdvShowFrequencyEntity(_tmpId,_tmpAdvId,_tmpDate,_tmpCount,_tmpAdvData,_tmpAdvRule,_tmpAdvIndex,_tmpAdvTotalCount,_tmpUserNo,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The shared logic lives in the interface's default method. Passing this lets that method call
  // back into this DAO's queries and writes.
  @Override
  public Object syncAndPrune(List<String> advIds, List<AdvShowFrequencyEntity> frequencies,
      String userNo, Continuation<? super Unit> $completion) {
    return AdvShowFrequencyDao.DefaultImpls.syncAndPrune(AdvShowFrequencyDaoImpl.this, advIds, frequencies, userNo, $completion);
  }

  // Same mapping as findByDateAndAdvId, but it accepts any date at or after the given one and,
  // through ORDER BY date DESC, returns the one with the greatest date. Dates are bound as
  // strings, so both the >= test and the ordering compare text, which matches calendar order only
  // if every stored date uses the same fixed-width, most-significant-first format.
  @Override
  public Object findLatestSince(final String date, final String advId, final String userNo,
      Continuation<? super AdvShowFrequencyEntity> $completion) {
    final String _sql = "SELECT * FROM adv_show_frequency WHERE date >= ? AND adv_id = ? AND user_no = ? ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    if (advId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, advId);
    }
    _argIndex = 3;
    if (userNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userNo);
    }
    return CoroutinesRoom.execute(database, false, new Callable<AdvShowFrequencyEntity>() {
      @Override
      public AdvShowFrequencyEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdvId = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfAdvData = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_data");
          final int _cursorIndexOfAdvRule = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_rule");
          final int _cursorIndexOfAdvIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_index");
          final int _cursorIndexOfAdvTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_total_count");
          final int _cursorIndexOfUserNo = CursorUtil.getColumnIndexOrThrow(_cursor, "user_no");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final AdvShowFrequencyEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAdvId;
            if (_cursor.isNull(_cursorIndexOfAdvId)) {
              _tmpAdvId = null;
            } else {
              _tmpAdvId = _cursor.getString(_cursorIndexOfAdvId);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final String _tmpAdvData;
            if (_cursor.isNull(_cursorIndexOfAdvData)) {
              _tmpAdvData = null;
            } else {
              _tmpAdvData = _cursor.getString(_cursorIndexOfAdvData);
            }
            final String _tmpAdvRule;
            if (_cursor.isNull(_cursorIndexOfAdvRule)) {
              _tmpAdvRule = null;
            } else {
              _tmpAdvRule = _cursor.getString(_cursorIndexOfAdvRule);
            }
            final Integer _tmpAdvIndex;
            if (_cursor.isNull(_cursorIndexOfAdvIndex)) {
              _tmpAdvIndex = null;
            } else {
              _tmpAdvIndex = _cursor.getInt(_cursorIndexOfAdvIndex);
            }
            final Integer _tmpAdvTotalCount;
            if (_cursor.isNull(_cursorIndexOfAdvTotalCount)) {
              _tmpAdvTotalCount = null;
            } else {
              _tmpAdvTotalCount = _cursor.getInt(_cursorIndexOfAdvTotalCount);
            }
            final String _tmpUserNo;
            if (_cursor.isNull(_cursorIndexOfUserNo)) {
              _tmpUserNo = null;
            } else {
              _tmpUserNo = _cursor.getString(_cursorIndexOfUserNo);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result = new AdvShowFrequencyEntity(_tmpId,_tmpAdvId,_tmpDate,_tmpCount,_tmpAdvData,_tmpAdvRule,_tmpAdvIndex,_tmpAdvTotalCount,_tmpUserNo,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes this user's rows whose adv_id is not in advIds and returns how many rows were removed.
  // Unlike the queries, the SQL is built and bound inside the Callable, on the database thread.
  @Override
  public Object deleteNotIn(final List<String> advIds, final String userNo,
      Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // By SQL rules, a row with a NULL adv_id is never matched by NOT IN, and a null in advIds
        // makes NOT IN yield NULL for every row, so nothing is deleted in that case.
        _stringBuilder.append("DELETE FROM adv_show_frequency WHERE adv_id NOT IN (");
        final int _inputSize = advIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND user_no = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled directly rather than taken from the RoomSQLiteQuery pool, so
        // there is no release call for it.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : advIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // userNo follows the list. For example, three ids put userNo at position 4.
        _argIndex = 1 + _inputSize;
        if (userNo == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userNo);
        }
        // The delete runs in its own transaction, and endTransaction in the finally block commits
        // or rolls it back.
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the largest create_time among this user's rows, or null when the user has no rows.
  @Override
  public Object findLatestCreateTime(final String userNo, Continuation<? super Long> $completion) {
    // Only one column is selected, so the cursor is read at index 0 without a column lookup.
    final String _sql = "SELECT create_time FROM adv_show_frequency WHERE user_no = ? ORDER BY create_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userNo);
    }
    return CoroutinesRoom.execute(database, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // A NULL create_time also gives null, so a caller cannot tell this case apart from
            // having no rows at all.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
