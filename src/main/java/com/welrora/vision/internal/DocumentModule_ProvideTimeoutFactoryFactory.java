/*
 * Supplies the TimeoutFactory for the document scan pipeline. The static method forwards a string
 * provider, scan settings and the scanner config to the module and returns the result through
 * InjectionChecks.checkNotNullFromProvides. VisionComponent's timeoutFactory() gets all three
 * inputs from separate module calls before each call here.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerConfig;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;
import unnamed.StringProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DocumentModule_ProvideTimeoutFactoryFactory implements InstanceProvider {
    public static TimeoutFactory provideTimeoutFactory(DocumentModule module, StringProvider stringProvider,
            ScanSettings scanSettings, DocumentScannerConfig config) {
        return InjectionChecks.checkNotNullFromProvides(module.provideTimeoutFactory(stringProvider, scanSettings, config));
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}
