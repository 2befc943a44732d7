/*
 * Turns a w12 source into a single by mapping the source's value to a SingleSource and relaying
 * that inner result. subscribeActual passes a new a to the source's a method. When that a receives
 * a value, it applies mapper b and subscribes a b observer to the returned source, and b forwards
 * success or error downstream. The a instance is also the downstream's Disposable. It first holds
 * the upstream disposable, then b swaps in the inner one, so dispose cancels whichever stage is
 * active.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 소스의 값을 변환하고 내부 소스를 평탄화하는 연산자입니다.
 *
 * <T> 소스 타입
 * <R> 결과 타입
 */
public final class MaybeFlatMapSingle<T, R> extends AbstractSingle<R> {

    /** 소스 */
    public final w12<T> a;

    /** 매핑 함수 */
    public final fy0<? super T, ? extends SingleSource<? extends R>> b;

    /**
     * Subscribes to the w12 source, maps its value to a SingleSource and relays that inner result
     * downstream.
     */
    public MaybeFlatMapSingle(w12<T> source, fy0<? super T, ? extends SingleSource<? extends R>> mapper) {
        a = source;
        b = mapper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        a.a(new a<>(observer, b));
    }

    /**
     * 내부 소스의 디스포저블을 부모에 등록하는 내부 옵저버입니다.
     */
    public static final class b<R> implements SingleObserver<R> {
        /** 부모 옵저버의 디스포저블 */
        public final AtomicReference<BaseDisposable> a;
        /** 하류 옵저버 */
        public final SingleObserver<? super R> b;

        public b(AtomicReference<BaseDisposable> parent, SingleObserver<? super R> downstream) {
            a = parent;
            b = downstream;
        }

        @Override
        public void onError(Throwable e) {
            b.onError(e);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // replace swaps in the inner disposable without disposing the previous upstream one.
            DisposableHelper.replace(a, disposable);
        }

        @Override
        public void onSuccess(R value) {
            b.onSuccess(value);
        }
    }

    public static final class a<T, R> extends AtomicReference<BaseDisposable> implements v12<T>, Disposable {

        /** 하류 옵저버 */
        public final SingleObserver<? super R> a;

        /** 매핑 함수 */
        public final fy0<? super T, ? extends SingleSource<? extends R>> b;

        public a(SingleObserver<? super R> downstream, fy0<? super T, ? extends SingleSource<? extends R>> mapper) {
            a = downstream;
            b = mapper;
        }

        @Override
        public void b(BaseDisposable disposable) {
            // setOnce accepts only the first disposable, so downstream onSubscribe runs at most
            // once.
            if (DisposableHelper.setOnce(this, disposable)) {
                a.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            SingleSource source;
            try {
                source = ObjectHelper.requireNonNull(b.apply(value), "The mapper returned a null SingleSource");
            } catch (Throwable e) {
                // Fatal errors are rethrown; any other error, including a null mapper result, ends
                // the single through onError.
                Exceptions.throwIfFatal(e);
                a(e);
                return;
            }
            // If the single was disposed while mapping, the inner source is never subscribed.
            if (!isDisposed()) {
                source.subscribe(new b<>(this, a));
            }
        }

        @Override
        public void a(Throwable e) {
            a.onError(e);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((BaseDisposable) get());
        }

        @Override
        public void onComplete() {
            // An empty source gives no value to map, so the single fails with
            // NoSuchElementException.
            a.onError(new NoSuchElementException());
        }
    }
}
