package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it hands each layout to the app's own mapper, which in turn
 * names the library mappers it relies on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.samsung.android.samsungpay.gear.DataBinderMapperImpl());
    }
}
