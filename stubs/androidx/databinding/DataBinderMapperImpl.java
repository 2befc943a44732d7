/*
 * Stand-in for the class the data binding compiler generates into each app (the build here runs
 * no annotation processor): DataBindingUtil looks up androidx.databinding.DataBinderMapperImpl,
 * which hands each layout to the app's own mapper (gear/DataBinderMapperImpl) and to the mappers
 * it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.samsung.android.samsungpay.gear.DataBinderMapperImpl());
    }
}
