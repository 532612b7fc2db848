/*
 * Wraps a Bitmap with a reference count guarded by a private lock: retain increments the count,
 * and release decrements it and recycles the bitmap once it reaches zero or below.
 */
package com.sydavan.qicaitaoke.ui.view.noom;

import android.graphics.Bitmap;

public class NoomBitmap {

  public static final String TAG = "NoomBitmap";

  private Object lock;

  private Bitmap bitmap;
  private int refCount;

  public NoomBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.lock = new Object();
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void retain() {
    synchronized (lock) {
      this.refCount++;
    }
  }

  public void release() {
    synchronized (lock) {
      this.refCount--;
      if (this.refCount <= 0) {
        if (bitmap != null) {
          bitmap.recycle();
        }
      }
    }
  }

}
