/*
 * Declares an adapter that turns a Call<R> into a T, plus a Factory whose get chooses an adapter
 * from a return type, annotations and a Retrofit; its static helpers delegate to RetrofitUtils.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {

    Type a();
    T adapt(Call<R> call);


    abstract class Factory{
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                              Retrofit retrofit);
        public static Type getParameterUpperBound(int index, ParameterizedType p) {
            return RetrofitUtils.getParameterUpperBound(index, p);
        }
        public static Class<?> getRawType(Type type) {
            return RetrofitUtils.getRawType(type);
        }
    }
}
