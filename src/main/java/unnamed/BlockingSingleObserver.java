/*
 * c(T) keeps only the first non-null value, disposes c and counts down; a(Throwable) records the
 * error only while no value is stored, and always counts down.
 */
package unnamed;

public final class BlockingSingleObserver<T> extends BlockingBaseObserver<T>
{
    @Override
    public void c(T value)
    {
        if(this.a == null)
        {
            a = value;
            c.dispose ();
            countDown();
        }

    }

    @Override
    public void a(Throwable error)
    {
        if(a == null)
            b = error;
        countDown();
    }
}
