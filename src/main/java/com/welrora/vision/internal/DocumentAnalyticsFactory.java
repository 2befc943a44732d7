/*
 * Builds the ScanAnalytics for document scanning steps by passing ScannerModule an event listener
 * for ScanSnapshot events, another for SnapshotRestriction events, and a ScanConfig. The static
 * method does the work and get() is left abstract. A null analytics object is rejected with a
 * NullPointerException.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerStep;
import unnamed.SnapshotRestriction;
import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.ScanConfig;
import unnamed.ScanSnapshot;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class DocumentAnalyticsFactory implements Provider<ScanAnalytics<DocumentScannerStep>> {
  public static ScanAnalytics<DocumentScannerStep> provideDocumentAnalytics(
      ScannerModule instance, EventListener<ScanSnapshot> scanSnapshotEventListener,
      EventListener<SnapshotRestriction> snapshotRestrictionEventListener, ScanConfig config) {
    return Preconditions.checkNotNullFromProvides(instance.provideDocumentAnalytics(scanSnapshotEventListener, snapshotRestrictionEventListener, config));
  }

  @Override
  public abstract ScanAnalytics<DocumentScannerStep> get();
}
