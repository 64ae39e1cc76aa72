/*
 * Holds one pair of a model class and a property name, the unit that CryptoMemberList registers
 * and searches.
 */
package dalvovo.security;

public class CryptoMember {
	private Class<?> ModelType;
	private String PropertyName;
	public Class<?> getModelType() {
		return ModelType;
	}
	public void setModelType(Class<?> modelType) {
		ModelType = modelType;
	}
	public String getPropertyName() {
		return PropertyName;
	}
	public void setPropertyName(String propertyName) {
		PropertyName = propertyName;
	}
}
