package androidx.databinding;

/** The app-wide mapper the data-binding compiler generates; DataBindingUtil loads it by this name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.netease.vopen.DataBinderMapperImpl());
    }
}
