/*
 * Maps the rows of a SQLite Cursor onto plain objects by reflection. Each declared field name is
 * turned from camelCase into a snake_case column name, and the column's string is run through
 * Decryptor.decrypt before it is set on the field. mapObject reads only the current row, while
 * mapList walks every row and closes the cursor.
 */
package com.zc.jwxsdk.db;

import android.database.Cursor;

import com.zc.jwxsdk.utils.decrypt.Decryptor;

import java.lang.reflect.Field;
import java.util.ArrayList;

//封装SQL查询
public abstract class CursorMapper {
    /**
     * Reads the row the cursor already points at; it neither moves nor closes the cursor. It needs
     * a public no-argument constructor, and any reflection failure, including a non-String field
     * given a String value, makes it return null.
     */
    public static <T> T mapObject(Cursor cursor, Class<T> cls) {
        try {
            T t = cls.newInstance();
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName();
                if (name != null && !name.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < name.length(); i++) {
                        char c = name.charAt(i);
                        // Each uppercase letter becomes an underscore plus its lowercase form,
                        // e.g. "orderId" → "order_id", while "product_id" stays as it is.
                        if (Character.isUpperCase(c)) {
                            sb.append('_').append(Character.toLowerCase(c));
                        } else {
                            sb.append(c);
                        }
                    }
                    name = sb.toString();
                }
                int columnIndex = cursor.getColumnIndex(name);//字段名大写改为下划线加小写
                // Fields with no matching column keep their default value instead of failing.
                if (columnIndex != -1) {
                    field.set(t, Decryptor.decrypt(cursor.getString(columnIndex)));
                }
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null cursor gives an empty list. An exception part-way through is printed and the rows
     * mapped so far are still returned.
     */
    public static <T> ArrayList<T> mapList(Cursor cursor, Class<T> cls) {
        ArrayList<T> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        T t = cls.newInstance();
                        for (Field field : cls.getDeclaredFields()) {
                            field.setAccessible(true);
                            String name = field.getName();
                            if (name != null && !name.isEmpty()) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < name.length(); i++) {
                                    char c = name.charAt(i);
                                    if (Character.isUpperCase(c)) {
                                        sb.append('_').append(Character.toLowerCase(c));
                                    } else {
                                        sb.append(c);
                                    }
                                }
                                name = sb.toString();
                            }
                            int columnIndex = cursor.getColumnIndex(name);//字段名转小写  大写改为下划线
                            if (columnIndex != -1) {
                                field.set(t, Decryptor.decrypt(cursor.getString(columnIndex)));
                            }
                        }
                        arrayList.add(t);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed here in every case, so callers must not use it after this
                // call.
                cursor.close();
            }
        }
        return arrayList;
    }
}
