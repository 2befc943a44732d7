package unnamed;

/**
 * Answers whether the check the screen asks for passes.
 */
public interface CheckRepository {

    Single<Boolean> check();
}
