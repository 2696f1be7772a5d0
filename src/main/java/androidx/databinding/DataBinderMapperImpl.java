/*
 * Registers the app module's generated mapper in the merged mapper, so binding lookups made
 * through it are answered by AppDataBinderMapper and whatever that mapper adds.
 */
package androidx.databinding;

/**
 * The app's mapper list, as the data binding compiler generates it: DataBindingUtil asks it, and it
 * hands on to the app's AppDataBinderMapper and the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new internal.app.databinding.AppDataBinderMapper());
    }
}
