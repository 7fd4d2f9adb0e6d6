/*
 * Untyped varargs callback; EmsakiehService invokes it with one EmsakiehServiceOutput argument.
 */
package com.lanlavex.emsakieh.service;

public interface CallBack {
     void run(Object... obj);
}
