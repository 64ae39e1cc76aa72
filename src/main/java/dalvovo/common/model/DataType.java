package dalvovo.common.model;

/**
 * JsonObject defaults to Object; these are the only two kinds.
 */
public enum DataType {
    /*
        `DataType` is used to set the type of the `JsonObject.Data` field
     */
    Object, JSON
}
