/*
 * Assembles the vision scanning object graph. Builder collects the modules and creates
 * VisionComponentImpl, whose initialize() links InstanceProvider fields for the camera, sensors,
 * image reader, permissions and scan repository. documentBuilder() and selfieBuilder() pass that
 * instance to child builders, which each need their own module before building
 * DocumentComponentImpl or SelfieComponentImpl. The children read the parent's provider fields and
 * call its private helpers directly, which Java permits because all these classes are nested in
 * VisionComponent. Apart from those provider fields, objects come from static provide calls that
 * ask a module again on every call, so one getter can reach the same helper several times.
 */
package com.welrora.vision.internal;

import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.renderscript.RenderScript;
import android.view.Display;

import androidx.activity.result.ActivityResultRegistry;

import com.welrora.vision.internal.camera.CameraFocusManager;
import com.welrora.vision.internal.camera.CameraInfo;
import com.welrora.vision.internal.camera.CameraSession;
import com.welrora.vision.internal.camera.encoder.MediaCodecDataSource;
import com.welrora.vision.internal.datasource.DeviceMotionDataSource;
import com.welrora.vision.internal.datasource.ImageDataSource;
import com.welrora.vision.internal.datasource.sensor.MotionSensorSource;
import com.welrora.vision.internal.datasource.sensor.RotationSensorSource;
import com.welrora.vision.internal.di.SelfieModule;
import com.welrora.vision.internal.domain.ScanResultUseCase;
import com.welrora.vision.internal.domain.repo.ScanResultRepository;

import dagger.internal.DaggerGenerated;

import kotlin.Pair;
import kotlin.coroutines.CoroutineContext;

import unnamed.BarcodeDetector;
import unnamed.CachedProvider;
import unnamed.CompositeStepInteractor;
import unnamed.DetectorOptions;
import unnamed.DocumentImageExtractor;
import unnamed.DocumentScanPipeline;
import unnamed.DocumentScanResult;
import unnamed.DocumentSideScanner;
import unnamed.DocumentTextScanner;
import unnamed.DocumentValidatorChain;
import unnamed.FaceAngleChecker;
import unnamed.FaceFrameAnalyzer;
import unnamed.FaceImageExtractor;
import unnamed.FacePositionChecker;
import unnamed.FrameEncoder;
import unnamed.FrameProcessor;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;
import unnamed.PermissionRequester;
import unnamed.ProcessedFrame;
import unnamed.SelfieResultHandler;
import unnamed.SelfieScanResult;
import unnamed.TextDetector;
import unnamed.ValidationProcessor;

@DaggerGenerated
public final class VisionComponent {
    /**
     * Entry point for the graph. visionModule(...) and cameraModule(...) must be set on the
     * returned Builder before build(); the other three modules are filled in when they are unset.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Parent component that holds the providers wired once in initialize() and the three modules
     * its helper methods still need. DataSourceModule and CameraModule are only used inside
     * initialize(), so no field keeps them.
     */
    public static final class VisionComponentImpl implements VisionComponentApi {
        /**
         * These fields are assigned only in initialize(), so they stay null until the constructor
         * has run it. The ones wrapped in CachedProvider.of are the ones the children read; the
         * unwrapped ones are read only inside initialize(), as inputs to other providers.
         */
        private InstanceProvider<PreviewCalculator> previewCalculatorProvider;
        private InstanceProvider<LegacyPreviewCalculator> legacyPreviewCalculatorProvider;
        private InstanceProvider<Context> contextProvider;
        private InstanceProvider<CameraManager> cameraManagerProvider;
        private InstanceProvider<Display> displayProvider;
        private InstanceProvider<ScannerConfig> scannerConfigProvider;
        private InstanceProvider<CameraInfo> cameraInfoProvider;
        private InstanceProvider<DebugConsumer> debugConsumerProvider;
        private InstanceProvider<HandlerThread> handlerThreadProvider;
        private InstanceProvider<Handler> handlerProvider;
        private InstanceProvider<CameraSession> cameraSessionProvider;
        private InstanceProvider<CameraStream> cameraStreamProvider;
        private InstanceProvider<ImageReader> imageReaderProvider;
        private InstanceProvider<TimeProvider> timeProviderProvider;
        private InstanceProvider<ActivityResultRegistry> activityResultRegistryProvider;
        private InstanceProvider<PermissionRequester> permissionRequesterProvider;
        private InstanceProvider<CoroutineContext> coroutineContextProvider;
        private InstanceProvider<SensorManager> sensorManagerProvider;
        private InstanceProvider<MotionSensorSource> motionSensorSourceProvider;
        private InstanceProvider<RotationSensorSource> rotationSensorSourceProvider;
        private InstanceProvider<DeviceMotionDataSource> deviceMotionDataSourceProvider;
        private InstanceProvider<ScanResultRepository> scanResultRepositoryProvider;
        private InstanceProvider<CameraFocusManager> cameraFocusManagerProvider;
        private InstanceProvider<CameraParameters> cameraParametersProvider;
        /**
         * Self reference handed to the child builders in documentBuilder() and selfieBuilder().
         */
        private final VisionComponentImpl visionComponentImpl = this;
        private final VisionModule visionModule;
        private final CameraStateModule cameraStateModule;
        private final DetectorModule detectorModule;

        /**
         * Keeps the three modules that the helper methods use, then passes all five modules on to
         * initialize() to wire the providers.
         */
        private VisionComponentImpl(VisionModule visionModuleParam, DataSourceModule dataSourceModuleParam,
                CameraStateModule cameraStateModuleParam, CameraModule cameraModuleParam,
                DetectorModule detectorModuleParam) {
            visionModule = visionModuleParam;
            cameraStateModule = cameraStateModuleParam;
            detectorModule = detectorModuleParam;
            initialize(visionModuleParam, dataSourceModuleParam, cameraStateModuleParam, cameraModuleParam,
                    detectorModuleParam);
        }

        /**
         * Calls the static provide methods rather than handlerProvider, so each call asks the
         * module for a HandlerThread and then a Handler. The image data sources of both children
         * get their Handler this way, while the camera session gets its Handler through
         * handlerProvider.
         */
        private Handler handler() {
            return VisionModule_ProvideHandlerFactory.provideHandler(visionModule,
                    VisionModule_ProvideHandlerThreadFactory.provideHandlerThread(visionModule));
        }

        /**
         * Each call reaches renderScript() and cameraParameters() again before asking the module
         * for the converter.
         */
        private ImageConverter imageConverter() {
            return VisionModule_ProvideImageConverterFactory.provideImageConverter(visionModule, renderScript(),
                    cameraParameters());
        }

        /**
         * Each call rebuilds the whole converter chain: imageConverter(), renderScript(), and
         * cameraParameters() twice, once for the converter and once here. A single
         * documentScanPipeline() call reaches this method four times, through
         * documentImageExtractor(), frameEncoder(), barcodeSideScanner() and textSideScanner().
         */
        private FrameTransformer<Pair<Image, FrameInfo>, ProcessedFrame> frameTransformer() {
            return VisionModule_ProvideFrameTransformerFactory.provideFrameTransformer(visionModule, imageConverter(),
                    VisionModule_ProvideFrameFormatFactory.provideFrameFormat(visionModule), cameraParameters());
        }

        /**
         * Needs only the camera parameters. It is used by the document photo validator, the
         * document text scanner, both side scanners and the selfie face frame analyzer.
         */
        private ImageCropper imageCropper() {
            return VisionModule_ProvideImageCropperFactory.provideImageCropper(visionModule, cameraParameters());
        }

        /**
         * Reached only through the children's getMediaCodecDataSource(). Each such call asks the
         * module again, passing the camera parameters, encoder settings and bit rate.
         */
        private MediaCodecDataSource mediaCodecDataSource() {
            return VisionModule_ProvideMediaCodecDataSourceFactory.provideMediaCodecDataSource(visionModule,
                    cameraParameters(), VisionModule_ProvideEncoderSettingsFactory.provideEncoderSettings(visionModule),
                    VisionModule_ProvideBitRateFactory.provideBitRate(visionModule));
        }

        /**
         * Feeds the video recorders of both children, together with the video directory and video
         * size.
         */
        private ScreenInfo screenInfo() {
            return VisionModule_ProvideScreenInfoFactory.provideScreenInfo(visionModule,
                    VisionModule_ProvideContextFactory.provideContext(visionModule));
        }

        /**
         * Each call also goes through detectorOptions() and modelLoader(). Document photo
         * validation and selfie frame analysis both call it.
         */
        private ObjectDetector objectDetector() {
            return DetectorModule_ProvideObjectDetectorFactory.provideObjectDetector(detectorModule,
                    detectorOptions(), modelLoader());
        }

        /**
         * Reads the scanner config through the static provide method, not through
         * scannerConfigProvider, so the options rest on a separate module call.
         */
        private DetectorOptions detectorOptions() {
            return DetectorModule_ProvideDetectorOptionsFactory.provideDetectorOptions(detectorModule,
                    VisionModule_ProvideScannerConfigFactory.provideScannerConfig(visionModule));
        }

        /**
         * Pairs the module's text model with a ModelLoader. The document text scanner and the text
         * side scanner each call it.
         */
        private TextDetector textDetector() {
            return DetectorModule_ProvideTextDetectorFactory.provideTextDetector(detectorModule,
                    DetectorModule_ProvideTextModelFactory.provideTextModel(detectorModule), modelLoader());
        }

        /**
         * Common input of the object, text and barcode detectors. Each of them triggers its own
         * call here, which asks the module again with the context.
         */
        private ModelLoader modelLoader() {
            return VisionModule_ProvideModelLoaderFactory.provideModelLoader(visionModule,
                    VisionModule_ProvideContextFactory.provideContext(visionModule));
        }

        /**
         * Follows the same pattern as textDetector(), with the barcode model. It is used only by
         * barcodeSideScanner().
         */
        private BarcodeDetector barcodeDetector() {
            return DetectorModule_ProvideBarcodeDetectorFactory.provideBarcodeDetector(detectorModule,
                    DetectorModule_ProvideBarcodeModelFactory.provideBarcodeModel(detectorModule), modelLoader());
        }

        private RenderScript renderScript() {
            return VisionModule_ProvideRenderScriptFactory.provideRenderScript(visionModule,
                    VisionModule_ProvideContextFactory.provideContext(visionModule));
        }

        /**
         * Takes the repository from scanResultRepositoryProvider, the same field that both
         * children's scanFlow() reads. The use case and the flow are therefore each handed
         * whatever that provider returns for its get().
         */
        private ScanResultUseCase scanResultUseCase() {
            return VisionModule_ProvideScanResultUseCaseFactory.provideScanResultUseCase(visionModule,
                    scanResultRepositoryProvider.get());
        }

        /**
         * Builds camera parameters from cameraInfoProvider.get() on every call.
         * cameraParametersProvider wraps the same module method for the preview calculators.
         */
        private CameraParameters cameraParameters() {
            return CameraStateModule_ProvideCameraParametersFactory.provideCameraParameters(cameraStateModule,
                    cameraInfoProvider.get());
        }

        /**
         * Order matters here. Each create(...) captures the provider fields assigned above it, and
         * a field read before its assignment would be captured as null. For example,
         * cameraInfoProvider needs cameraManagerProvider, displayProvider and
         * scannerConfigProvider, which in turn need contextProvider first.
         */
        private void initialize(VisionModule visionModuleParam, DataSourceModule dataSourceModuleParam,
                CameraStateModule cameraStateModuleParam, CameraModule cameraModuleParam,
                DetectorModule detectorModuleParam) {
            contextProvider = VisionModule_ProvideContextFactory.create(visionModuleParam);
            cameraManagerProvider = CameraModule_ProvideCameraManagerFactory.create(cameraModuleParam, contextProvider);
            displayProvider = CameraModule_ProvideDisplayFactory.create(cameraModuleParam, contextProvider);
            scannerConfigProvider = VisionModule_ProvideScannerConfigFactory.create(visionModuleParam);
            cameraInfoProvider = CachedProvider.of(CameraModule_ProvideCameraInfoFactory.create(cameraModuleParam,
                    cameraManagerProvider, displayProvider, scannerConfigProvider));
            debugConsumerProvider = CachedProvider.of(
                    DataSourceModule_ProvideDebugConsumerFactory.create(dataSourceModuleParam));
            // Not wrapped, so handlerProvider pulls from it on each of its own get() calls.
            handlerThreadProvider = VisionModule_ProvideHandlerThreadFactory.create(visionModuleParam);
            handlerProvider = VisionModule_ProvideHandlerFactory.create(visionModuleParam, handlerThreadProvider);
            // The camera session receives its Handler through handlerProvider here, unlike the
            // image data sources, which use handler().
            cameraSessionProvider = CameraModule_ProvideCameraSessionFactory.create(cameraModuleParam,
                    cameraManagerProvider, handlerProvider, cameraInfoProvider);
            cameraStreamProvider = CachedProvider.of(
                    CameraStateModule_ProvideCameraStreamFactory.create(cameraStateModuleParam, cameraSessionProvider));
            // Depends on cameraInfoProvider, so this assignment must follow that one.
            imageReaderProvider = CachedProvider.of(
                    DataSourceModule_ProvideImageReaderFactory.create(dataSourceModuleParam, cameraInfoProvider));
            timeProviderProvider = CachedProvider.of(
                    DataSourceModule_ProvideTimeProviderFactory.create(dataSourceModuleParam));
            activityResultRegistryProvider = VisionModule_ProvideActivityResultRegistryFactory.create(visionModuleParam);
            permissionRequesterProvider = CachedProvider.of(DataSourceModule_ProvidePermissionRequesterFactory.create(
                    dataSourceModuleParam, contextProvider, activityResultRegistryProvider));
            // A single coroutine context provider feeds both sensor sources, the device motion
            // source and the focus manager.
            coroutineContextProvider = VisionModule_ProvideCoroutineContextFactory.create(visionModuleParam);
            sensorManagerProvider = VisionModule_ProvideSensorManagerFactory.create(visionModuleParam, contextProvider);
            motionSensorSourceProvider = CachedProvider.of(DataSourceModule_ProvideMotionSensorSourceFactory.create(
                    dataSourceModuleParam, coroutineContextProvider, sensorManagerProvider));
            rotationSensorSourceProvider = CachedProvider.of(DataSourceModule_ProvideRotationSensorSourceFactory.create(
                    dataSourceModuleParam, coroutineContextProvider, sensorManagerProvider));
            // Depends on both sensor providers above. The document stability checker, the selfie
            // tilt checker and both scanner engines read it.
            deviceMotionDataSourceProvider = CachedProvider.of(
                    DataSourceModule_ProvideDeviceMotionDataSourceFactory.create(dataSourceModuleParam,
                            coroutineContextProvider, motionSensorSourceProvider, rotationSensorSourceProvider));
            scanResultRepositoryProvider = CachedProvider.of(
                    DataSourceModule_ProvideScanResultRepositoryFactory.create(dataSourceModuleParam));
            // The focus manager takes the same camera session provider as the camera stream.
            cameraFocusManagerProvider = CachedProvider.of(CameraModule_ProvideCameraFocusManagerFactory.create(
                    cameraModuleParam, cameraSessionProvider, coroutineContextProvider));
            // Not wrapped, and used only to build the two preview calculators that follow.
            cameraParametersProvider = CameraStateModule_ProvideCameraParametersFactory.create(cameraStateModuleParam,
                    cameraInfoProvider);
            previewCalculatorProvider = CachedProvider.of(
                    VisionModule_ProvidePreviewCalculatorFactory.create(visionModuleParam, cameraParametersProvider));
            legacyPreviewCalculatorProvider = CachedProvider.of(VisionModule_ProvideLegacyPreviewCalculatorFactory
                    .create(visionModuleParam, cameraParametersProvider));
        }

        /**
         * Each call returns a new builder bound to this component, so several document components
         * can draw on the same parent provider fields.
         */
        @Override
        public DocumentComponent.Builder documentBuilder() {
            return new DocumentComponentBuilder(visionComponentImpl);
        }

        /**
         * Works like documentBuilder(), but for the selfie component.
         */
        @Override
        public SelfieComponent.Builder selfieBuilder() {
            return new SelfieComponentBuilder(visionComponentImpl);
        }
    }

    /**
     * Document scanning subcomponent. It owns the DocumentModule and builds the document scan
     * flow, scanner engine, validators and view model on demand, taking camera, sensor, image and
     * repository objects from the parent. No private helper here stores its result.
     * DocumentScannerConfig, DocumentSpec and the scan settings are fetched from the module again
     * at each use.
     */
    public static final class DocumentComponentImpl implements DocumentComponent {
        private final DocumentComponentImpl documentComponentImpl = this;
        private final VisionComponentImpl visionComponentImpl;
        private final DocumentModule documentModule;

        private DocumentComponentImpl(VisionComponentImpl visionComponentImpl, DocumentModule documentModule) {
            this.visionComponentImpl = visionComponentImpl;
            this.documentModule = documentModule;
        }

        /**
         * Makes its own documentScanPipeline() call. Building getVisionViewModel() reaches
         * documentScanPipeline() three times: through this method, frameProcessor() and
         * scanTimeoutHandler().
         */
        private DataSource<Pair<Long, Long>> videoIntervalDataSource() {
            return DocumentModule_ProvideVideoIntervalDataSourceFactory.provideVideoIntervalDataSource(documentModule,
                    visionComponentImpl.timeProviderProvider.get(),
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule),
                    documentScanPipeline());
        }

        private BrightnessValidator brightnessValidator() {
            return DocumentModule_ProvideBrightnessValidatorFactory.provideBrightnessValidator(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule));
        }

        /**
         * Combines a scan pipeline with the validation processor, which wraps the validator chain.
         */
        private FrameProcessor<DocumentScanResult> frameProcessor() {
            return DocumentModule_ProvideFrameProcessorFactory.provideFrameProcessor(documentModule,
                    documentScanPipeline(), validationProcessor());
        }

        private GlareValidator glareValidator() {
            return DocumentModule_ProvideGlareValidatorFactory.provideGlareValidator(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule));
        }

        private DocumentImageExtractor documentImageExtractor() {
            return DocumentModule_ProvideDocumentImageExtractorFactory.provideDocumentImageExtractor(documentModule,
                    DocumentModule_ProvideCropSettingsFactory.provideCropSettings(documentModule), documentTemplate(),
                    DocumentModule_ProvideScanSettingsFactory.provideScanSettings(documentModule),
                    visionComponentImpl.frameTransformer());
        }

        private DocumentPhotoValidator documentPhotoValidator() {
            return DocumentModule_ProvideDocumentPhotoValidatorFactory.provideDocumentPhotoValidator(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule),
                    visionComponentImpl.objectDetector(), visionComponentImpl.imageCropper());
        }

        /**
         * Pulls the permission requester from the parent's provider and builds analytics through
         * the public getVisionAnalytics(). The event listener and flow name are passed both
         * separately and inside that analytics object.
         */
        private DocumentResultHandler documentResultHandler() {
            return DocumentModule_ProvideDocumentResultHandlerFactory.provideDocumentResultHandler(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule),
                    DocumentModule_ProvideDocumentScannerCallbackFactory.provideDocumentScannerCallback(documentModule),
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule),
                    visionComponentImpl.permissionRequesterProvider.get(),
                    DocumentModule_ProvideEventListenerFactory.provideEventListener(documentModule),
                    DocumentModule_ProvideFlowNameFactory.provideFlowName(documentModule), getVisionAnalytics());
        }

        /**
         * Takes its own documentScanPipeline() call and the parent's time provider. The result
         * goes to scannerEngine() together with frameProcessor().
         */
        private ScanTimeoutHandler scanTimeoutHandler() {
            return DocumentModule_ProvideScanTimeoutHandlerFactory.provideScanTimeoutHandler(documentModule,
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule),
                    documentScanPipeline(), visionComponentImpl.timeProviderProvider.get());
        }

        /**
         * Gathers a dozen collaborators. One call runs timeoutFactory(),
         * documentPositionChecker(), deviceStabilityChecker(), documentImageExtractor(),
         * frameEncoder(), both side scanners and documentTextScanner(), and reaches the parent's
         * frameTransformer() four times. documentPositionChecker() runs twice per call: once here
         * and once inside documentTextScanner().
         */
        private DocumentScanPipeline documentScanPipeline() {
            return DocumentModule_ProvideDocumentScanPipelineFactory.provideDocumentScanPipeline(documentModule,
                    DocumentModule_ProvideDocumentSpecFactory.provideDocumentSpec(documentModule), timeoutFactory(),
                    documentPositionChecker(), deviceStabilityChecker(), documentImageExtractor(), frameEncoder(),
                    barcodeSideScanner(), textSideScanner(), documentTextScanner(),
                    visionComponentImpl.scanResultUseCase(),
                    DocumentModule_ProvideScanDelayFactory.provideScanDelay(documentModule),
                    VisionModule_ProvideCoroutineContextFactory.provideCoroutineContext(
                            visionComponentImpl.visionModule));
        }

        private TimeoutFactory timeoutFactory() {
            return DocumentModule_ProvideTimeoutFactoryFactory.provideTimeoutFactory(documentModule,
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule),
                    DocumentModule_ProvideScanSettingsFactory.provideScanSettings(documentModule),
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule));
        }

        private SharpnessValidator sharpnessValidator() {
            return DocumentModule_ProvideSharpnessValidatorFactory.provideSharpnessValidator(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule));
        }

        private ValidationProcessor validationProcessor() {
            return DocumentModule_ProvideValidationProcessorFactory.provideValidationProcessor(documentModule,
                    documentValidatorChain());
        }

        /**
         * Passes the size, sharpness, brightness, edge, photo and glare validators to the module
         * in that argument order. The size and edge validators need only the module, while the
         * other four read the scanner config.
         */
        private DocumentValidatorChain documentValidatorChain() {
            return DocumentModule_ProvideDocumentValidatorChainFactory.provideDocumentValidatorChain(documentModule,
                    DocumentModule_ProvideSizeValidatorFactory.provideSizeValidator(documentModule),
                    sharpnessValidator(), brightnessValidator(),
                    DocumentModule_ProvideEdgeValidatorFactory.provideEdgeValidator(documentModule),
                    documentPhotoValidator(), glareValidator());
        }

        /**
         * The ImageReader comes from the parent's imageReaderProvider, which SelfieComponentImpl's
         * imageDataSource() also reads. The Handler comes from a new handler() call.
         */
        private ImageDataSource imageDataSource() {
            return DocumentModule_ProvideImageDataSourceFactory.provideImageDataSource(documentModule,
                    visionComponentImpl.imageReaderProvider.get(), visionComponentImpl.handler(),
                    VisionModule_ProvideCoroutineContextFactory.provideCoroutineContext(
                            visionComponentImpl.visionModule));
        }

        /**
         * Calls documentPositionChecker(), scanHintProvider() and documentTemplate() itself,
         * rather than receiving the objects the pipeline built.
         */
        private DocumentTextScanner documentTextScanner() {
            return DocumentModule_ProvideDocumentTextScannerFactory.provideDocumentTextScanner(documentModule,
                    DocumentModule_ProvideDocumentSpecFactory.provideDocumentSpec(documentModule),
                    documentPositionChecker(), visionComponentImpl.textDetector(), scanHintProvider(),
                    documentTemplate(), visionComponentImpl.imageCropper(), visionComponentImpl.cameraParameters(),
                    visionComponentImpl.debugConsumerProvider.get());
        }

        private DocumentPositionChecker documentPositionChecker() {
            return DocumentModule_ProvideDocumentPositionCheckerFactory.provideDocumentPositionChecker(documentModule,
                    visionComponentImpl.cameraParameters(),
                    DocumentModule_ProvideDocumentSpecFactory.provideDocumentSpec(documentModule));
        }

        /**
         * Checks stability using the parent's device motion provider, the same provider
         * scannerEngine() receives.
         */
        private DeviceStabilityChecker deviceStabilityChecker() {
            return DocumentModule_ProvideDeviceStabilityCheckerFactory.provideDeviceStabilityChecker(documentModule,
                    visionComponentImpl.deviceMotionDataSourceProvider.get());
        }

        /**
         * Receives videoIntervalDataSource(), which carries its own scan pipeline, plus the
         * scanner config, video directory, screen info and video size from the vision module.
         */
        private VideoRecorder videoRecorder() {
            return DocumentModule_ProvideVideoRecorderFactory.provideVideoRecorder(documentModule,
                    VisionModule_ProvideScannerConfigFactory.provideScannerConfig(visionComponentImpl.visionModule),
                    VisionModule_ProvideVideoDirectoryFactory.provideVideoDirectory(visionComponentImpl.visionModule),
                    visionComponentImpl.screenInfo(),
                    VisionModule_ProvideVideoSizeFactory.provideVideoSize(visionComponentImpl.visionModule),
                    videoIntervalDataSource());
        }

        /**
         * Called by documentTextScanner() and both side scanners, so one pipeline call goes
         * through here three times.
         */
        private ScanHintProvider scanHintProvider() {
            return DocumentModule_ProvideScanHintProviderFactory.provideScanHintProvider(documentModule,
                    DocumentModule_ProvideDocumentSpecFactory.provideDocumentSpec(documentModule),
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule));
        }

        /**
         * Derives the template from the document spec. documentImageExtractor(),
         * documentTextScanner() and textSideScanner() each call it separately.
         */
        private DocumentTemplate documentTemplate() {
            return DocumentModule_ProvideDocumentTemplateFactory.provideDocumentTemplate(documentModule,
                    DocumentModule_ProvideDocumentSpecFactory.provideDocumentSpec(documentModule));
        }

        /**
         * Barcode path: it uses the scan settings and the barcode detector, whereas
         * textSideScanner() uses the template and the text detector.
         */
        private DocumentSideScanner barcodeSideScanner() {
            return DocumentModule_ProvideBarcodeSideScannerFactory.provideBarcodeSideScanner(documentModule,
                    DocumentModule_ProvideScanSettingsFactory.provideScanSettings(documentModule),
                    visionComponentImpl.imageCropper(), visionComponentImpl.cameraParameters(),
                    visionComponentImpl.barcodeDetector(), scanHintProvider(), visionComponentImpl.frameTransformer());
        }

        private DocumentSideScanner textSideScanner() {
            return DocumentModule_ProvideTextSideScannerFactory.provideTextSideScanner(documentModule,
                    documentTemplate(), visionComponentImpl.imageCropper(), visionComponentImpl.cameraParameters(),
                    visionComponentImpl.textDetector(), scanHintProvider(), visionComponentImpl.frameTransformer());
        }

        private FrameEncoder frameEncoder() {
            return DocumentModule_ProvideFrameEncoderFactory.provideFrameEncoder(documentModule,
                    visionComponentImpl.frameTransformer());
        }

        /**
         * Joins video recording, result handling and the scanner engine with the parent's
         * permission, time and repository providers.
         */
        private ScanFlow<DocumentScanResult> scanFlow() {
            return DocumentModule_ProvideScanFlowFactory.provideScanFlow(documentModule, videoRecorder(),
                    documentResultHandler(), scannerEngine(),
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule),
                    visionComponentImpl.permissionRequesterProvider.get(),
                    visionComponentImpl.timeProviderProvider.get(),
                    visionComponentImpl.scanResultRepositoryProvider.get(),
                    VisionModule_ProvideCoroutineContextFactory.provideCoroutineContext(
                            visionComponentImpl.visionModule));
        }

        /**
         * The only path into frameProcessor() and scanTimeoutHandler(), each of which runs its own
         * documentScanPipeline() call. The imageDataSource() called here is separate from the one
         * getVisionViewModel() passes directly.
         */
        private ScannerEngine<DocumentScanResult> scannerEngine() {
            return DocumentModule_ProvideScannerEngineFactory.provideScannerEngine(documentModule,
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule),
                    imageDataSource(), visionComponentImpl.deviceMotionDataSourceProvider.get(), frameProcessor(),
                    scanTimeoutHandler());
        }

        /**
         * The getters below read the parent's provider fields, the same fields
         * SelfieComponentImpl's getters read.
         */
        @Override
        public CameraFocusManager getCameraFocusManager() {
            return visionComponentImpl.cameraFocusManagerProvider.get();
        }

        @Override
        public DebugConsumer getDebugConsumer() {
            return visionComponentImpl.debugConsumerProvider.get();
        }

        @Override
        public LegacyPreviewCalculator getLegacyPreviewCalculator() {
            return visionComponentImpl.legacyPreviewCalculatorProvider.get();
        }

        /**
         * Unlike the neighbouring getters, this one goes through the parent's helper, so each call
         * asks the module for a data source again.
         */
        @Override
        public MediaCodecDataSource getMediaCodecDataSource() {
            return visionComponentImpl.mediaCodecDataSource();
        }

        @Override
        public PreviewCalculator getPreviewCalculator() {
            return visionComponentImpl.previewCalculatorProvider.get();
        }

        /**
         * Built on each call from the event listener, flow name and scanner config.
         * documentResultHandler() also calls it, so handler construction and outside callers each
         * trigger their own module call.
         */
        @Override
        public VisionAnalytics<DocumentScanResult> getVisionAnalytics() {
            return DocumentModule_ProvideVisionAnalyticsFactory.provideVisionAnalytics(documentModule,
                    DocumentModule_ProvideEventListenerFactory.provideEventListener(documentModule),
                    DocumentModule_ProvideFlowNameFactory.provideFlowName(documentModule),
                    DocumentModule_ProvideDocumentScannerConfigFactory.provideDocumentScannerConfig(documentModule));
        }

        /**
         * Top of the document graph. One call reaches imageDataSource() twice (here and inside
         * scannerEngine()) and documentScanPipeline() three times. It reaches the parent's
         * frameTransformer() twelve times, because each pipeline call reaches it four times.
         */
        @Override
        public VisionViewModel<DocumentScanResult> getVisionViewModel() {
            return DocumentModule_ProvideVisionViewModelFactory.provideVisionViewModel(documentModule,
                    visionComponentImpl.cameraStreamProvider.get(), imageDataSource(),
                    visionComponentImpl.cameraParameters(), scanFlow(),
                    visionComponentImpl.cameraFocusManagerProvider.get(),
                    VisionModule_ProvideScannerConfigFactory.provideScannerConfig(visionComponentImpl.visionModule));
        }
    }

    /**
     * Selfie scanning subcomponent. It owns the SelfieModule and builds the face, turn-left and
     * turn-right steps, the composite interactor, the scanner engine, the scan flow and the view
     * model. Like DocumentComponentImpl, it takes camera, sensor and repository objects from the
     * parent.
     */
    public static final class SelfieComponentImpl implements SelfieComponent {
        private final SelfieComponentImpl selfieComponentImpl = this;
        private final VisionComponentImpl visionComponentImpl;
        private final SelfieModule selfieModule;

        private SelfieComponentImpl(VisionComponentImpl visionComponentImpl, SelfieModule selfieModule) {
            this.visionComponentImpl = visionComponentImpl;
            this.selfieModule = selfieModule;
        }

        /**
         * Needs only the parent's time provider, unlike the document version, which also takes the
         * scanner config and a scan pipeline.
         */
        private DataSource<Pair<Long, Long>> videoIntervalDataSource() {
            return SelfieModule_ProvideVideoIntervalDataSourceFactory.provideVideoIntervalDataSource(selfieModule,
                    visionComponentImpl.timeProviderProvider.get());
        }

        /**
         * Called by each of the three step builders, so one selfieSteps() call reaches this method
         * three times, each with its own frameTransformer() call.
         */
        private FaceImageExtractor faceImageExtractor() {
            return SelfieModule_ProvideFaceImageExtractorFactory.provideFaceImageExtractor(selfieModule,
                    SelfieModule_ProvideFaceCropSettingsFactory.provideFaceCropSettings(selfieModule),
                    SelfieModule_ProvideImageQualityFactory.provideImageQuality(selfieModule),
                    visionComponentImpl.frameTransformer());
        }

        /**
         * The distance, angle and position checkers each read the face thresholds through a
         * separate module call.
         */
        private FaceDistanceChecker faceDistanceChecker() {
            return SelfieModule_ProvideFaceDistanceCheckerFactory.provideFaceDistanceChecker(selfieModule,
                    SelfieModule_ProvideFaceThresholdsFactory.provideFaceThresholds(selfieModule));
        }

        private FaceAngleChecker faceAngleChecker() {
            return SelfieModule_ProvideFaceAngleCheckerFactory.provideFaceAngleChecker(selfieModule,
                    SelfieModule_ProvideFaceThresholdsFactory.provideFaceThresholds(selfieModule));
        }

        private FacePositionChecker facePositionChecker() {
            return SelfieModule_ProvideFacePositionCheckerFactory.provideFacePositionChecker(selfieModule,
                    SelfieModule_ProvideFaceThresholdsFactory.provideFaceThresholds(selfieModule));
        }

        private ImageDataSource imageDataSource() {
            return SelfieModule_ProvideImageDataSourceFactory.provideImageDataSource(selfieModule,
                    visionComponentImpl.imageReaderProvider.get(), visionComponentImpl.handler(),
                    VisionModule_ProvideCoroutineContextFactory.provideCoroutineContext(
                            visionComponentImpl.visionModule));
        }

        /**
         * Also called by each step builder. Every call reaches the parent's objectDetector(), and
         * with it modelLoader().
         */
        private FaceFrameAnalyzer faceFrameAnalyzer() {
            return SelfieModule_ProvideFaceFrameAnalyzerFactory.provideFaceFrameAnalyzer(selfieModule,
                    SelfieModule_ProvideSelfieConfigFactory.provideSelfieConfig(selfieModule),
                    visionComponentImpl.debugConsumerProvider.get(), visionComponentImpl.objectDetector(),
                    visionComponentImpl.imageCropper());
        }

        /**
         * Reads the parent's device motion provider, which scannerEngine() also receives.
         */
        private DeviceTiltChecker deviceTiltChecker() {
            return SelfieModule_ProvideDeviceTiltCheckerFactory.provideDeviceTiltChecker(selfieModule,
                    visionComponentImpl.deviceMotionDataSourceProvider.get());
        }

        private VideoRecorder videoRecorder() {
            return SelfieModule_ProvideVideoRecorderFactory.provideVideoRecorder(selfieModule,
                    VisionModule_ProvideScannerConfigFactory.provideScannerConfig(visionComponentImpl.visionModule),
                    VisionModule_ProvideVideoDirectoryFactory.provideVideoDirectory(visionComponentImpl.visionModule),
                    visionComponentImpl.screenInfo(),
                    VisionModule_ProvideVideoSizeFactory.provideVideoSize(visionComponentImpl.visionModule),
                    videoIntervalDataSource());
        }

        /**
         * Only the face step gets the tilt checker, a timeout and the distance, position and angle
         * checkers. The head-turn steps get a head pose checker instead.
         */
        private ScanStep<SelfieScanResult> faceStep() {
            return SelfieModule_ProvideFaceStepFactory.provideFaceStep(selfieModule, deviceTiltChecker(),
                    SelfieModule_ProvideFaceStepWarningsCheckerFactory.provideFaceStepWarningsChecker(selfieModule),
                    SelfieModule_ProvideFaceStepTimeoutFactory.provideFaceStepTimeout(selfieModule),
                    SelfieModule_ProvideStepTimerFactory.provideStepTimer(selfieModule), faceDistanceChecker(),
                    facePositionChecker(), faceAngleChecker(), stepInstructions(), faceImageExtractor(),
                    faceFrameAnalyzer());
        }

        /**
         * The left and right builders differ only in the step factory and warnings checker factory
         * they use. Each calls stepInstructions(), faceImageExtractor(), the step timer and
         * faceFrameAnalyzer() itself.
         */
        private ScanStep<SelfieScanResult> turnHeadLeftStep() {
            return SelfieModule_ProvideTurnHeadLeftStepFactory.provideTurnHeadLeftStep(selfieModule,
                    stepInstructions(),
                    SelfieModule_ProvideTurnHeadLeftStepWarningsCheckerFactory
                            .provideTurnHeadLeftStepWarningsChecker(selfieModule),
                    faceImageExtractor(), SelfieModule_ProvideHeadPoseCheckerFactory.provideHeadPoseChecker(selfieModule),
                    SelfieModule_ProvideStepTimerFactory.provideStepTimer(selfieModule), faceFrameAnalyzer());
        }

        private ScanStep<SelfieScanResult> turnHeadRightStep() {
            return SelfieModule_ProvideTurnHeadRightStepFactory.provideTurnHeadRightStep(selfieModule,
                    stepInstructions(),
                    SelfieModule_ProvideTurnHeadRightStepWarningsCheckerFactory
                            .provideTurnHeadRightStepWarningsChecker(selfieModule),
                    faceImageExtractor(), SelfieModule_ProvideHeadPoseCheckerFactory.provideHeadPoseChecker(selfieModule),
                    SelfieModule_ProvideStepTimerFactory.provideStepTimer(selfieModule), faceFrameAnalyzer());
        }

        /**
         * Takes the same inputs as the document scanFlow(), apart from the selfie result handler
         * and the selfie scanner engine.
         */
        private ScanFlow<SelfieScanResult> scanFlow() {
            return SelfieModule_ProvideScanFlowFactory.provideScanFlow(selfieModule, videoRecorder(),
                    selfieResultHandler(), scannerEngine(),
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule),
                    visionComponentImpl.permissionRequesterProvider.get(),
                    visionComponentImpl.timeProviderProvider.get(),
                    visionComponentImpl.scanResultRepositoryProvider.get(),
                    VisionModule_ProvideCoroutineContextFactory.provideCoroutineContext(
                            visionComponentImpl.visionModule));
        }

        private CompositeStepInteractor compositeStepInteractor() {
            return SelfieModule_ProvideCompositeStepInteractorFactory.provideCompositeStepInteractor(selfieModule,
                    selfieSteps());
        }

        /**
         * Gets analytics through the public getVisionAnalytics(), then adds the callback, the
         * event listener and the parent's permission requester.
         */
        private SelfieResultHandler selfieResultHandler() {
            return SelfieModule_ProvideSelfieResultHandlerFactory.provideSelfieResultHandler(selfieModule,
                    SelfieModule_ProvideSelfieScannerCallbackFactory.provideSelfieScannerCallback(selfieModule),
                    SelfieModule_ProvideEventListenerFactory.provideEventListener(selfieModule), getVisionAnalytics(),
                    visionComponentImpl.permissionRequesterProvider.get());
        }

        /**
         * Bundles the selfie config with all three steps. It is reached only through
         * compositeStepInteractor().
         */
        private SelfieSteps selfieSteps() {
            return SelfieModule_ProvideSelfieStepsFactory.provideSelfieSteps(selfieModule,
                    SelfieModule_ProvideSelfieConfigFactory.provideSelfieConfig(selfieModule), faceStep(),
                    turnHeadLeftStep(), turnHeadRightStep());
        }

        /**
         * Unlike the document engine, it takes no config, frame processor or timeout handler. Its
         * only inputs are image data, device motion and the composite interactor.
         */
        private ScannerEngine<SelfieScanResult> scannerEngine() {
            return SelfieModule_ProvideScannerEngineFactory.provideScannerEngine(selfieModule, imageDataSource(),
                    visionComponentImpl.deviceMotionDataSourceProvider.get(), compositeStepInteractor());
        }

        /**
         * Called by all three step builders, each reading the string provider through a vision
         * module call.
         */
        private StepInstructions stepInstructions() {
            return SelfieModule_ProvideStepInstructionsFactory.provideStepInstructions(selfieModule,
                    VisionModule_ProvideStringProviderFactory.provideStringProvider(visionComponentImpl.visionModule));
        }

        @Override
        public CameraFocusManager getCameraFocusManager() {
            return visionComponentImpl.cameraFocusManagerProvider.get();
        }

        @Override
        public DebugConsumer getDebugConsumer() {
            return visionComponentImpl.debugConsumerProvider.get();
        }

        @Override
        public LegacyPreviewCalculator getLegacyPreviewCalculator() {
            return visionComponentImpl.legacyPreviewCalculatorProvider.get();
        }

        /**
         * Behaves like the document getter: each invocation makes a new module call.
         */
        @Override
        public MediaCodecDataSource getMediaCodecDataSource() {
            return visionComponentImpl.mediaCodecDataSource();
        }

        @Override
        public PreviewCalculator getPreviewCalculator() {
            return visionComponentImpl.previewCalculatorProvider.get();
        }

        /**
         * Built from the selfie config and the event listener only; unlike the document analytics,
         * it takes no flow name.
         */
        @Override
        public VisionAnalytics<SelfieScanResult> getVisionAnalytics() {
            return SelfieModule_ProvideVisionAnalyticsFactory.provideVisionAnalytics(selfieModule,
                    SelfieModule_ProvideSelfieConfigFactory.provideSelfieConfig(selfieModule),
                    SelfieModule_ProvideEventListenerFactory.provideEventListener(selfieModule));
        }

        /**
         * Top of the selfie graph. One call reaches imageDataSource() twice and, through
         * selfieSteps(), faceImageExtractor() and faceFrameAnalyzer() three times each.
         */
        @Override
        public VisionViewModel<SelfieScanResult> getVisionViewModel() {
            return SelfieModule_ProvideVisionViewModelFactory.provideVisionViewModel(selfieModule,
                    visionComponentImpl.cameraStreamProvider.get(), imageDataSource(),
                    visionComponentImpl.cameraParameters(), scanFlow(),
                    visionComponentImpl.cameraFocusManagerProvider.get(),
                    VisionModule_ProvideScannerConfigFactory.provideScannerConfig(visionComponentImpl.visionModule));
        }
    }

    /**
     * Child builder: documentModule must be supplied before build(). The parent instance is fixed
     * when documentBuilder() constructs the builder.
     */
    public static final class DocumentComponentBuilder implements DocumentComponent.Builder {
        private DocumentModule documentModule;
        private final VisionComponentImpl visionComponentImpl;

        @Override
        public DocumentComponent build() {
            // documentModule stays null until documentModule(...) is called, so a build without it
            // meets this requirement check.
            InjectionChecks.checkBuilderRequirement(documentModule, DocumentModule.class);
            return new DocumentComponentImpl(visionComponentImpl, documentModule);
        }

        private DocumentComponentBuilder(VisionComponentImpl visionComponentImpl) {
            this.visionComponentImpl = visionComponentImpl;
        }

        @Override
        public DocumentComponentBuilder documentModule(DocumentModule module) {
            // Routes the module through InjectionChecks.checkNotNull before storing it. Calling
            // this again replaces the earlier module.
            documentModule = InjectionChecks.checkNotNull(module);
            return this;
        }
    }

    /**
     * Mirrors DocumentComponentBuilder, but for SelfieModule.
     */
    public static final class SelfieComponentBuilder implements SelfieComponent.Builder {
        private SelfieModule selfieModule;
        private final VisionComponentImpl visionComponentImpl;

        @Override
        public SelfieComponent build() {
            InjectionChecks.checkBuilderRequirement(selfieModule, SelfieModule.class);
            return new SelfieComponentImpl(visionComponentImpl, selfieModule);
        }

        private SelfieComponentBuilder(VisionComponentImpl visionComponentImpl) {
            this.visionComponentImpl = visionComponentImpl;
        }

        @Override
        public SelfieComponentBuilder selfieModule(SelfieModule module) {
            selfieModule = InjectionChecks.checkNotNull(module);
            return this;
        }
    }

    /**
     * Collects the five modules for VisionComponentImpl. Only visionModule and cameraModule have
     * setters here; the other three are created in build() when they are null.
     */
    public static final class Builder {
        private VisionModule visionModule;
        private DataSourceModule dataSourceModule;
        private CameraStateModule cameraStateModule;
        private CameraModule cameraModule;
        private DetectorModule detectorModule;

        public Builder visionModule(VisionModule module) {
            visionModule = InjectionChecks.checkNotNull(module);
            return this;
        }

        /**
         * Private, so callers get a Builder through VisionComponent.builder().
         */
        private Builder() {
        }

        public Builder cameraModule(CameraModule module) {
            cameraModule = InjectionChecks.checkNotNull(module);
            return this;
        }

        /**
         * Checks run in a fixed order: visionModule first, then the data source and camera state
         * defaults, then cameraModule, then the detector default. A missing visionModule is
         * therefore checked before a missing cameraModule.
         */
        public VisionComponentApi build() {
            InjectionChecks.checkBuilderRequirement(visionModule, VisionModule.class);
            // A default DataSourceModule is made with its no-argument constructor when none was
            // set.
            if (dataSourceModule == null) {
                dataSourceModule = new DataSourceModule();
            }
            if (cameraStateModule == null) {
                cameraStateModule = new CameraStateModule();
            }
            InjectionChecks.checkBuilderRequirement(cameraModule, CameraModule.class);
            if (detectorModule == null) {
                detectorModule = new DetectorModule();
            }
            return new VisionComponentImpl(visionModule, dataSourceModule, cameraStateModule, cameraModule,
                    detectorModule);
        }
    }
}
