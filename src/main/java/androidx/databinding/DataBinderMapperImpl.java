package androidx.databinding;

/**
 * The data-binding runtime's DataBindingUtil does "new androidx.databinding.DataBinderMapperImpl()"
 * (the data-binding compiler normally generates this class): one mapper per package with bound
 * layouts, one addMapper line each.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvator.chat.sdk.DataBinderMapperImpl());
    }
}
