/*
 * Creates an ImageViewLoader from the context, name, callback and no-backup-directory flag carried
 * in the given loader parameters.
 */
package unnamed;

/**
 * Default loader factory
 */
public final class DefaultLoaderFactory implements IGalleryLoader.LoaderFactory {

    @Override
    public IGalleryLoader createLoader(IGalleryLoader.LoaderParams loaderParams) {
        return new ImageViewLoader(loaderParams.context, loaderParams.name, loaderParams.callback, loaderParams.useNoBackupDirectory);
    }

}
