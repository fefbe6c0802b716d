package com.garmelin.app;

/** Data binding variable ids, in the data binding compiler's alphabetical order. */
public class BR {
  public static final int _all = 0;

  public static final int accountViewModel = 1;

  public static final int billingViewModel = 2;

  public static final int challengeId = 3;

  public static final int filter = 4;

  public static final int sku = 5;
}
