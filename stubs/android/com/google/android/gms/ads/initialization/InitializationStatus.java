// Stand-in for Google Mobile Ads' InitializationStatus (not served by the Maven registry): handed to the listener; there are no ad networks to report on.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
