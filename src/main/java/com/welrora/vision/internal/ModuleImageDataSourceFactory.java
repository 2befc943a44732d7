/*
 * Supplies the selfie flow's ImageDataSource, which SelfieScannerModule builds from an
 * ImageReader, a Handler and a coroutine context for decoding.
 */
package com.welrora.vision.internal;

import android.media.ImageReader;
import android.os.Handler;

import com.welrora.vision.internal.datasource.ImageDataSource;
import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ModuleImageDataSourceFactory implements lt2<ImageDataSource> {
  @Override
  public ImageDataSource get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The returned ImageDataSource has the type VisionViewModelFactory takes. ImageDataSourceFactory
   * builds the same type through ScannerModule instead.
   */
  public static ImageDataSource provideImageDataSource(SelfieScannerModule instance,
      ImageReader imageReader, Handler handler, CoroutineContext decodeContext) {
    return gq2.c(instance.provideImageDataSource(imageReader, handler, decodeContext));
  }
}
