/*
 * Stand-in for Realm's RealmResults (see Realm.java): the objects a query found, in table order.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

  private final Realm realm;
  /**
   * A snapshot taken by findAll, unlike Realm's live results, which follow later writes.
   */
  private final List<E> rows;

  RealmResults(Realm realm, List<E> rows) {
    this.realm = realm;
    this.rows = rows;
  }

  @Override
  public E get(int index) {
    return rows.get(index);
  }

  @Override
  public int size() {
    return rows.size();
  }

  /** Deletes these objects from the store; only inside a transaction. */
  public boolean deleteAllFromRealm() {
    realm.delete(rows);
    boolean deleted = !rows.isEmpty();
    rows.clear();
    return deleted;
  }
}
