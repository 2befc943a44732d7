/*
 * Abstract view-model base that leaves subclasses to supply a data source and a repository.
 */
package unnamed;

public abstract class AbstractDataModule extends BaseViewModel {
    public abstract DataSource getDataSource();

    public abstract AbstractComponentBase getRepository();
}
