/*
 * Runs a static method of b on the stored parent off the main thread through AsyncTask, returning
 * no result.
 */
package com.taobao.applink.c;

import android.os.AsyncTask;

final class c
  extends AsyncTask
{
  final b parent;
  final b.a a;
  
  c(b parent)
  {
    this.parent = parent;
    this.a = null;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    b.access$3000(this.parent);
    return null;
  }
}
