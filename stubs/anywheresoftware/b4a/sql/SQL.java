// Stand-in for the B4A runtime's SQL library (SQLite database, cursors, batches and async queries),
// written from its callers for this project on android.database.sqlite.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
    private SQLiteDatabase db;
    private final ArrayList<Object[]> batch = new ArrayList<Object[]>();

    public void Initialize(String dir, String name, boolean createIfNecessary) {
        db = SQLiteDatabase.openDatabase(new java.io.File(dir, name).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0));
    }

    private static Object[] bindArgs(List args) {
        return args == null || !args.IsInitialized() ? new Object[0] : args.getObject().toArray();
    }

    private static String[] stringArgs(List args) {
        Object[] a = bindArgs(args);
        String[] s = new String[a.length];
        for (int i = 0; i < a.length; i++)
            s[i] = a[i] == null ? null : BA.ObjectToString(a[i]);
        return s;
    }

    private static void background(Runnable r) {
        Thread t = new Thread(r, "SQL");
        t.setDaemon(true);
        t.start();
    }

    public void ExecNonQuery(String sql) {
        db.execSQL(sql);
    }

    public void ExecNonQuery2(String sql, List args) {
        db.execSQL(sql, bindArgs(args));
    }

    public void AddNonQueryToBatch(String sql, List args) {
        synchronized (batch) {
            batch.add(new Object[]{sql, bindArgs(args)});
        }
    }

    /** Runs every queued statement in one transaction on a background thread; then <prefix>_NonQueryComplete(success). */
    public Object ExecNonQueryBatch(final BA ba, final String eventPrefix) {
        final ArrayList<Object[]> statements;
        synchronized (batch) {
            statements = new ArrayList<Object[]>(batch);
            batch.clear();
        }
        final Object sender = new Object();
        background(new Runnable() {
            public void run() {
                boolean success = false;
                try {
                    db.beginTransaction();
                    try {
                        for (Object[] s : statements)
                            db.execSQL((String) s[0], (Object[]) s[1]);
                        db.setTransactionSuccessful();
                        success = true;
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    ba.setLastException(e);
                }
                ba.raiseEventFromDifferentThread(sender, eventPrefix + "_NonQueryComplete", success);
            }
        });
        return sender;
    }

    /** Runs the query on a background thread; then <prefix>_QueryComplete(success, ResultSetWrapper). */
    public Object ExecQueryAsync(final BA ba, final String eventPrefix, final String sql, List args) {
        final String[] a = stringArgs(args);
        final Object sender = new Object();
        background(new Runnable() {
            public void run() {
                ResultSetWrapper rs = new ResultSetWrapper();
                boolean success = false;
                try {
                    Cursor c = db.rawQuery(sql, a);
                    c.getCount();
                    rs.setObject(c);
                    success = true;
                } catch (Exception e) {
                    ba.setLastException(e);
                }
                ba.raiseEventFromDifferentThread(sender, eventPrefix + "_QueryComplete", success, rs);
            }
        });
        return sender;
    }

    public Cursor ExecQuery(String sql) {
        return ExecQuery2(sql, null);
    }

    public Cursor ExecQuery2(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public String ExecQuerySingleResult(String sql) {
        return ExecQuerySingleResult2(sql, null);
    }

    /** The first column of the first row; null when there is no row. */
    public String ExecQuerySingleResult2(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void Close() {
        if (db != null)
            db.close();
    }

    /**
     * Columns can only be looked up by name here, whereas B4A's cursor can also read them by index
     * and reports RowCount and Position.
     */
    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        /** Column index by name; "t1.day" also finds the column "day". */
        private int column(String name) {
            Cursor c = getObject();
            int i = c.getColumnIndex(name);
            if (i < 0 && name.indexOf('.') >= 0)
                i = c.getColumnIndex(name.substring(name.lastIndexOf('.') + 1));
            if (i < 0)
                throw new IllegalArgumentException("Column not found: " + name);
            return i;
        }

        public int GetInt(String column) {
            return getObject().getInt(column(column));
        }

        public String GetString(String column) {
            return getObject().getString(column(column));
        }

        public Long GetLong(String column) {
            return getObject().getLong(column(column));
        }

        public Double GetDouble(String column) {
            return getObject().getDouble(column(column));
        }

        public byte[] GetBlob(String column) {
            return getObject().getBlob(column(column));
        }

        public void Close() {
            getObject().close();
        }
    }

    public static class ResultSetWrapper extends CursorWrapper {
        public boolean NextRow() {
            return getObject().moveToNext();
        }
    }
}
