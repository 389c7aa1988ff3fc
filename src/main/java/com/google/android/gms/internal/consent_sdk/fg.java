/*
 * Array-backed list that grows its store when full and shifts elements on insert and removal. The
 * size f counts the slots of d in use, and any slots beyond f are spare capacity. Every mutating
 * method calls the inherited b() before changing anything and increments modCount afterwards. The
 * shared i instance wraps an empty array and is built as not mutable.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Arrays;
import java.util.RandomAccess;

public final class fg extends td
    implements RandomAccess {

  /**
   * Shared zero-length array used as storage for empty lists.
   */
  public static final Object[] g = new Object[0];

  public static final fg i =
      new fg(fg.g, 0, false);

  /**
   * The backing store for this list.
   */
  public Object[] d;

  /**
   * The current size of this list.
   */
  public int f;

  public fg() {
    this(g, 0, true);
  }

  @Override
  public final ff a(int minCapacity) {
    // Refuses a capacity below the current size, since the copy would drop elements that f still
    // counts.
    if (minCapacity < f) {
      throw new IllegalArgumentException();
    }

    // A capacity of 0, possible only when f is 0, reuses the shared empty array instead of
    // allocating.
    Object[] newElements = minCapacity == 0
        ? g
        : Arrays.copyOf(d, minCapacity);
    return new fg(newElements, f, true);
  }



  @Override
  public final void add(int index, Object element) {
    b();

    // index may equal f, which inserts at the end.
    if (index < 0 || index > f) {
      throw new IndexOutOfBoundsException(
          androidx.activity.result.d_2.g(index, f, "Index:", ", Size:"));
    }

    int length = d.length;
    // With spare room the tail moves right in place; for example f = 3, length 10, index 1 copies
    // two elements into slots 2 and 3.
    if (f < length) {
      // Shift everything over to make room
      System.arraycopy(d, index, d, index + 1, f - index);
    } else {
      Object[] newArray = new Object[androidx.activity.result.d_2.d(length, 3, 2, 1, 10)];

      // Copy the first part directly
      System.arraycopy(d, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(d, index, newArray, index + 1, f - index);
      d = newArray;
    }

    d[index] = element;
    f++;
    modCount++;
  }

  /**
   * Accepts only indexes of existing elements, 0 up to f exclusive, unlike add, which also allows
   * f.
   */
  public final void c(int index) {
    if (index < 0 || index >= f) {
      throw new IndexOutOfBoundsException(
          androidx.activity.result.d_2.g(index, f, "Index:", ", Size:"));
    }
  }


  @Override
  public final Object get(int index) {
    c(index);
    return d[index];
  }



  @Override
  public final Object remove(int index) {
    b();
    c(index);
    Object value = d[index];
    if (index < f - 1) {
      System.arraycopy(d, index + 1, d, index, f - index - 1);
    }
    f--;
    modCount++;
    return value;
  }


  @Override
  public final Object set(int index, Object element) {
    b();
    c(index);
    Object previousValue = d[index];
    d[index] = element;
    modCount++;
    return previousValue;
  }



  @Override
  public final int size() {
    return f;
  }

  /**
   * Keeps the given array as is; size must not exceed elements.length.
   */
  private fg(Object[] elements, int size, boolean isMutable) {
    super(isMutable);
    this.d = elements;
    this.f = size;
  }

  @Override
  public final boolean add(Object element) {
    b();
    int length = d.length;
    // Grows only when every slot is full, with the new length taken from d_2.d applied to the old
    // one.
    if (f == length) {
      int newSize = androidx.activity.result.d_2.d(length, 3, 2, 1, 10);
      d = Arrays.copyOf(d, newSize);
    }

    // Stores at f and then advances f, so the new element becomes the last one.
    d[f++] = element;
    modCount++;
    return true;
  }



}
