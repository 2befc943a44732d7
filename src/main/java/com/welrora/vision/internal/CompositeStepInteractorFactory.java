/*
 * Exposes the CompositeStepInteractor for DocumentScannerStep through a static helper that passes
 * a DocumentStepSource and a StepRouter to ScannerModule. The class is abstract and declares get()
 * without a body, so the static method is the only code here that builds anything.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerStep;
import unnamed.StepRouter;
import dagger.internal.Preconditions;
import unnamed.CompositeStepInteractor;
import unnamed.Provider;
import unnamed.DocumentStepSource;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class CompositeStepInteractorFactory implements Provider<CompositeStepInteractor<DocumentScannerStep>> {
  public static CompositeStepInteractor<DocumentScannerStep> provideCompositeStepInteractor(
      ScannerModule instance, DocumentStepSource documentStepSource, StepRouter stepRouter) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompositeStepInteractor$fourthline_vision_release(documentStepSource, stepRouter));
  }

  @Override
  public abstract CompositeStepInteractor<DocumentScannerStep> get();
}
