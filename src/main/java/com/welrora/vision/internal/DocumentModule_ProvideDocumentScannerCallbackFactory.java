/*
 * Supplies the callback used by document result handling. The static method asks the module for it
 * with no other inputs and returns it through InjectionChecks.checkNotNullFromProvides. Nothing
 * here keeps the result, so each call asks the module again.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerCallback;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DocumentModule_ProvideDocumentScannerCallbackFactory implements InstanceProvider {
    public static DocumentScannerCallback provideDocumentScannerCallback(DocumentModule module) {
        return InjectionChecks.checkNotNullFromProvides(
                module.provideDocumentScannerCallback$fourthline_vision_release());
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}
