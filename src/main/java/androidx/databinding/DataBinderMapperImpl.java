package androidx.databinding;

/**
 * The app's merged mapper that DataBindingUtil loads; it holds this module's generated mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.calsafen.earbudsxt.DataBinderMapperImpl());
  }
}
