/*
 * Supplies the document scanner's ImageDataSource, which ScannerModule builds from an ImageReader,
 * a Handler and a coroutine context for decoding.
 */
package com.welrora.vision.internal;

import android.media.ImageReader;
import android.os.Handler;

import com.welrora.vision.internal.datasource.ImageDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageDataSourceFactory implements lt2<ImageDataSource> {
  @Override
  public ImageDataSource get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * ModuleImageDataSourceFactory takes the same three inputs but calls SelfieScannerModule
   * instead. The module that is passed decides which source is built.
   */
  public static ImageDataSource provideImageDataSource(ScannerModule instance,
      ImageReader imageReader, Handler handler, CoroutineContext decodeContext) {
    return gq2.c(instance.provideImageDataSource(imageReader, handler, decodeContext));
  }
}
