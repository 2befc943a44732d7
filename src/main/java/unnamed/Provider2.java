/*
 * getInstance lazily creates a ProviderImpl on its first call and returns that object afterwards.
 */
package unnamed;

  public abstract class Provider2 {
	public static Provider2 instance;
	
	public static Provider2 getInstance() {
		if (instance == null) {
			instance = new ProviderImpl();
		}
		return instance;
	}
}
