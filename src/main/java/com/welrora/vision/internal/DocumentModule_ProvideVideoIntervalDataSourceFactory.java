/*
 * Supplies a DataSource of Pair<Long, Long> values. The static method forwards a time provider,
 * the scanner config and a scan pipeline to the module and returns the result through
 * InjectionChecks.checkNotNullFromProvides. In VisionComponent the pipeline passed here comes from
 * its own documentScanPipeline() call, separate from the calls made for the frame processor and
 * the timeout handler.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.DocumentScanPipeline;
import unnamed.DocumentScannerConfig;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DocumentModule_ProvideVideoIntervalDataSourceFactory implements InstanceProvider {
    public static DataSource<Pair<Long, Long>> provideVideoIntervalDataSource(DocumentModule module,
            TimeProvider timeProvider, DocumentScannerConfig config, DocumentScanPipeline pipeline) {
        return InjectionChecks.checkNotNullFromProvides(
                module.provideVideoIntervalDataSource(timeProvider, config, pipeline));
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}
