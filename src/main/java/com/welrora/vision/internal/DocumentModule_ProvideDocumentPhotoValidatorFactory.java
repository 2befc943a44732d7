/*
 * Supplies the document photo validator. The static method hands the scanner config, object
 * detector and image cropper to the module and returns the module's result through
 * InjectionChecks.checkNotNullFromProvides. VisionComponent's documentPhotoValidator() calls it
 * while assembling the document validator chain.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerConfig;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

/**
 * Records a javax.inject.Named qualifier on this binding.
 */
@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
public final class DocumentModule_ProvideDocumentPhotoValidatorFactory implements InstanceProvider {
    public static DocumentPhotoValidator provideDocumentPhotoValidator(DocumentModule module,
            DocumentScannerConfig config, ObjectDetector objectDetector, ImageCropper imageCropper) {
        return InjectionChecks.checkNotNullFromProvides(
                module.provideDocumentPhotoValidator$fourthline_vision_release(config, objectDetector, imageCropper));
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}
