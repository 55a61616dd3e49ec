/*
 * Raw HashMap whose put can be chained, for building nested configuration inline.
 */
package com.soltedor.mystat.webjs;

import java.util.HashMap;

class MyMap extends HashMap {
  public MyMap addEntry (Object key, Object value) {
    put(key, value);
    return this;
  }
}
