/*
 * Bidirectional list iterator over positions 0 to c, with subclasses supplying the element at each
 * index through a. The cursor d sits between elements: next returns the element at d and then
 * advances, while previous steps back first and then returns.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.NoSuchElementException;

public abstract class g2_2 extends s2_2 {
  public final int c;
  public int d;

  public g2_2(int size, int position) {
    util.Checks.checkPositionIndex(position, size);
    this.c = size;
    this.d = position;
  }

  @Override
  public final boolean hasNext() {
    return d < c;
  }

  @Override
  public final boolean hasPrevious() {
    return d > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // With c = 2 and d = 0, two next calls read indexes 0 and 1, after which hasNext is false.
    return a(d++);
  }

  @Override
  public final int nextIndex() {
    return d;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return a(--d);
  }

  @Override
  public final int previousIndex() {
    return d - 1;
  }

  public abstract Object a(int index);
}
