/*
 * Holds two array resource ids as inlined int constants, 2130903041 and 2130903042.
 */
package com.pelnemex.account.base;

/**
 * Array resource ids.
 */
public abstract class CountryCodeIds {
  public static final int country_code = 2130903041;

  public static final int country_code2 = 2130903042;
}
