/*
 * Stand-in for Realm's runtime, which cannot run here: the served AAR's native core is built for
 * Android devices only and its classes need Realm's bytecode transformer. It keeps the objects in
 * memory, one table per class, with only the members this app calls. Objects that queries return
 * are the stored ones, so changing them inside a transaction changes the store, as with Realm's
 * managed objects. A transaction holds a lock that other threads' queries wait on, and a cancel
 * puts back the tables and every field as they were at its start.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

  private static Realm defaultInstance;

  final ReentrantLock lock = new ReentrantLock();
  private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
  private Map<Class<?>, List<RealmObject>> savedTables;
  private Map<RealmObject, Object[]> savedFields;

  public static synchronized void init(Context context) {
    // The context is ignored and every call starts an empty store, unlike Realm, whose data stays
    // in its file across calls.
    defaultInstance = new Realm();
  }

  public static synchronized Realm getDefaultInstance() {
    if (defaultInstance == null) {
      throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
    }
    // One instance serves all threads here, while Realm gives each thread its own.
    return defaultInstance;
  }

  public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
    return new RealmQuery<>(this, clazz);
  }

  public void beginTransaction() {
    if (isInTransaction()) {
      throw new IllegalStateException("A transaction is already in progress on this thread.");
    }
    lock.lock();
    savedTables = new HashMap<>();
    savedFields = new IdentityHashMap<>();
    for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
      savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
      for (RealmObject object : table.getValue()) {
        savedFields.put(object, values(object));
      }
    }
  }

  public void commitTransaction() {
    endTransaction();
  }

  public void cancelTransaction() {
    if (isInTransaction()) {
      tables.clear();
      tables.putAll(savedTables);
      for (Map.Entry<RealmObject, Object[]> saved : savedFields.entrySet()) {
        copy(saved.getValue(), saved.getKey());
      }
    }
    endTransaction();
  }

  public boolean isInTransaction() {
    return lock.isHeldByCurrentThread() && savedTables != null;
  }

  public void insert(RealmObject object) {
    checkInTransaction();
    // The caller's object itself is stored, so later changes to it change the store; Realm's
    // insert copies it and leaves the argument unmanaged.
    table(object.getClass()).add(object);
  }

  public void insertOrUpdate(RealmObject object) {
    copyToRealmOrUpdate(object);
  }

  /** Upserts by the @PrimaryKey field: an object with the same key takes the new values. */
  public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
    checkInTransaction();
    for (Field field : fields(object.getClass())) {
      if (field.isAnnotationPresent(PrimaryKey.class)) {
        for (RealmObject stored : table(object.getClass())) {
          if (Objects.equals(get(field, stored), get(field, object))) {
            copy(values(object), stored);
            @SuppressWarnings("unchecked")
            E managed = (E) stored;
            return managed;
          }
        }
      }
    }
    // A class without a @PrimaryKey field is simply inserted here, whereas Realm's
    // copyToRealmOrUpdate throws IllegalArgumentException for it.
    insert(object);
    return object;
  }

  /** Unmanaged copies of the given objects: later changes to the store leave them as they are. */
  public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
    List<E> copies = new ArrayList<>();
    try {
      for (E object : objects) {
        @SuppressWarnings("unchecked")
        E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
        // Fields are copied by reference, so linked objects stay shared, where Realm copies them
        // as well.
        copy(values(object), copy);
        copies.add(copy);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return copies;
  }

  /** Nothing is held per instance here: the tables live as long as the application. */
  public void close() {
  }

  void delete(List<? extends RealmObject> objects) {
    checkInTransaction();
    for (RealmObject object : objects) {
      table(object.getClass()).remove(object);
    }
  }

  List<RealmObject> table(Class<?> clazz) {
    List<RealmObject> table = tables.get(clazz);
    if (table == null) {
      table = new ArrayList<>();
      tables.put(clazz, table);
    }
    return table;
  }

  static List<Field> fields(Class<?> clazz) {
    List<Field> fields = new ArrayList<>();
    for (Field field : clazz.getDeclaredFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        field.setAccessible(true);
        fields.add(field);
      }
    }
    return fields;
  }

  static Field field(Class<?> clazz, String name) {
    for (Field field : fields(clazz)) {
      if (field.getName().equals(name)) {
        return field;
      }
    }
    throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getSimpleName());
  }

  static Object get(Field field, Object object) {
    try {
      return field.get(object);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object[] values(RealmObject object) {
    List<Field> fields = fields(object.getClass());
    Object[] values = new Object[fields.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = get(fields.get(i), object);
    }
    return values;
  }

  private static void copy(Object[] values, RealmObject object) {
    List<Field> fields = fields(object.getClass());
    try {
      for (int i = 0; i < values.length; i++) {
        fields.get(i).set(object, values[i]);
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private void checkInTransaction() {
    if (!isInTransaction()) {
      throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
  }

  private void endTransaction() {
    checkInTransaction();
    savedTables = null;
    savedFields = null;
    lock.unlock();
  }
}
