package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for LitePal's DataSupport (library not served): a model class is one SQLite table
 * (named after the class, lower case) with a column for each instance field of a simple type
 * (String, int, long, boolean, float, double), named after the field in lower case. A field "id"
 * (int or long) is the row id; save() inserts a new row (and sets id) or updates a saved one.
 * where(clause, args...).find(cls) runs the clause with its arguments bound.
 */
public class DataSupport {

    private static Helper helper;
    private static final Set<String> createdTables = new HashSet<>();

    private long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    private static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helper.context != context) {
            helper = new Helper(context);
            createdTables.clear();
        }
        return helper.getWritableDatabase();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                Class<?> t = field.getType();
                if (t == String.class || t == int.class || t == long.class || t == boolean.class
                        || t == float.class || t == double.class || t == Integer.class || t == Long.class) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static synchronized SQLiteDatabase dbFor(Class<?> cls) {
        SQLiteDatabase db = db();
        String table = table(cls);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(cls)) {
                if (!"id".equals(column(field))) {
                    Class<?> t = field.getType();
                    String type = t == String.class ? "TEXT" : (t == float.class || t == double.class) ? "REAL" : "INTEGER";
                    sql.append(", ").append(column(field)).append(' ').append(type);
                }
            }
            db.execSQL(sql.append(")").toString());
            createdTables.add(table);
        }
        return db;
    }

    private Field idField() {
        for (Field field : columns(getClass())) {
            if ("id".equals(column(field))) return field;
        }
        return null;
    }

    private long id() throws IllegalAccessException {
        Field idField = idField();
        return idField == null ? baseObjId : ((Number) idField.get(this)).longValue();
    }

    private void setId(long id) throws IllegalAccessException {
        baseObjId = id;
        Field idField = idField();
        if (idField != null) {
            if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(this, (int) id);
            else idField.set(this, id);
        }
    }

    /** Inserts this model (or updates it when it was saved before); true on success. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = dbFor(getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                String name = column(field);
                if ("id".equals(name)) continue;
                Object value = field.get(this);
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else values.put(name, value.toString());
            }
            long id = id();
            if (id > 0 && db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            long rowId = db.insert(table(getClass()), null, values);
            if (rowId < 0) return false;
            setId(rowId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <T> List<T> findAll(Class<T> cls) {
        return query(cls, null, null);
    }

    /** Deletes the row of the class with the id; the number of rows deleted. */
    public static int delete(Class<?> cls, long id) {
        return dbFor(cls).delete(table(cls), "id = ?", new String[]{String.valueOf(id)});
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> cls, String selection, String[] args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = dbFor(cls).query(table(cls), null, selection, args, null, null, "id")) {
            List<Field> fields = columns(cls);
            while (cursor.moveToNext()) {
                T item = cls.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index < 0 || cursor.isNull(index)) continue;
                    Class<?> t = field.getType();
                    if (t == String.class) field.set(item, cursor.getString(index));
                    else if (t == int.class || t == Integer.class) field.set(item, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) field.set(item, cursor.getLong(index));
                    else if (t == boolean.class) field.set(item, cursor.getInt(index) != 0);
                    else if (t == float.class) field.set(item, cursor.getFloat(index));
                    else if (t == double.class) field.set(item, cursor.getDouble(index));
                }
                if (item instanceof DataSupport) {
                    ((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A where clause with its arguments, run by find(). */
    public static class ClusterQuery {
        private final String selection;
        private final String[] args;

        ClusterQuery(String[] conditions) {
            this.selection = conditions.length > 0 ? conditions[0] : null;
            this.args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }

        public <T> List<T> find(Class<T> cls) {
            return query(cls, selection, args);
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "litepal.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
