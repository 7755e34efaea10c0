/*
 * Stand-in for Realm's RealmQuery (see Realm.java): the conditions this app uses, all joined by
 * and, an optional distinct field, and the results read from the store under its lock.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmQuery<E extends RealmObject> {

  private final Realm realm;
  private final Class<E> clazz;
  private final List<Field> fields = new ArrayList<>();
  private final List<Comparable<Object>> values = new ArrayList<>();
  private final List<int[]> signs = new ArrayList<>();
  private Field distinct;

  RealmQuery(Realm realm, Class<E> clazz) {
    this.realm = realm;
    this.clazz = clazz;
  }

  public RealmQuery<E> equalTo(String fieldName, String value) {
    return condition(fieldName, value, 0, 0);
  }

  public RealmQuery<E> equalTo(String fieldName, Boolean value) {
    return condition(fieldName, value, 0, 0);
  }

  public RealmQuery<E> greaterThan(String fieldName, Date value) {
    return condition(fieldName, value, 1, 1);
  }

  public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
    return condition(fieldName, value, 0, 1);
  }

  public RealmQuery<E> lessThan(String fieldName, Date value) {
    return condition(fieldName, value, -1, -1);
  }

  public RealmQuery<E> and() {
    return this;
  }

  /** Keeps the first object of each value of the field. */
  public RealmQuery<E> distinct(String fieldName) {
    distinct = Realm.field(clazz, fieldName);
    return this;
  }

  public RealmResults<E> findAll() {
    List<E> rows = new ArrayList<>();
    Set<Object> seen = new HashSet<>();
    // Queries from other threads wait here while a transaction is open, whereas Realm readers go
    // on with the last committed data.
    realm.lock.lock();
    try {
      for (RealmObject object : realm.table(clazz)) {
        if (matches(object) && (distinct == null || seen.add(Realm.get(distinct, object)))) {
          rows.add(clazz.cast(object));
        }
      }
    } finally {
      realm.lock.unlock();
    }
    return new RealmResults<>(realm, rows);
  }

  public E findFirst() {
    RealmResults<E> results = findAll();
    return results.isEmpty() ? null : results.get(0);
  }

  /** The largest value of the numeric field, or null when nothing matches. */
  public Number max(String fieldName) {
    Field field = Realm.field(clazz, fieldName);
    Number max = null;
    for (E object : findAll()) {
      Number value = (Number) Realm.get(field, object);
      if (max == null || value.doubleValue() > max.doubleValue()) {
        max = value;
      }
    }
    return max;
  }

  @SuppressWarnings("unchecked")
  private RealmQuery<E> condition(String fieldName, Object value, int lowest, int highest) {
    fields.add(Realm.field(clazz, fieldName));
    values.add((Comparable<Object>) value);
    signs.add(new int[] {lowest, highest});
    return this;
  }

  /** Each condition holds when the sign of field.compareTo(value) lies in its range. */
  private boolean matches(RealmObject object) {
    for (int i = 0; i < fields.size(); i++) {
      Object field = Realm.get(fields.get(i), object);
      // A null field never matches here, even for equalTo with a null value, which in Realm
      // matches null fields.
      if (field == null) {
        return false;
      }
      int sign = -Integer.signum(values.get(i).compareTo(field));
      if (sign < signs.get(i)[0] || sign > signs.get(i)[1]) {
        return false;
      }
    }
    return true;
  }
}
