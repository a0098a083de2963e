package com.taobao.applink.c;

import android.os.AsyncTask;

final class c
  extends AsyncTask
{
  final b b_3;
  final b.a a;
  
  c(b parent)
  {
    this.b_3 = parent;
    this.a = null;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Runs the parent's work off the UI thread and yields no result.
    b.access$3000(this.b_3);
    return null;
  }
}
