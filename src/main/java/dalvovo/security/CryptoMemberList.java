/*
 * Keeps one static, process-wide list of class and property pairs together with a master key
 * string; add appends, while getItem and exists scan the list in insertion order.
 */
package dalvovo.security;

import java.util.ArrayList;
import java.util.List;

public class CryptoMemberList {
	private static final List<CryptoMember> list;
	
	static {
		list = new ArrayList<CryptoMember>();
	}
	
	/**
	 * Stays null until setCryptoMemberMasterKey is called.
	 */
	private static String CryptoMemberMasterKey;
	
	public static String getCryptoMemberMasterKey() {
		return CryptoMemberMasterKey;
	}
	
	public static void setCryptoMemberMasterKey(String cryptoMemberMasterKey) {
		CryptoMemberMasterKey = cryptoMemberMasterKey;
	}

	public static void add(Class<?> modelType, String propertyName){
		CryptoMember cm = new CryptoMember();
		cm.setModelType(modelType);
		cm.setPropertyName(propertyName);
		list.add(cm);
	}
	
	public static int length(){
		return list.size();
	}
	
	/**
	 * Returns the first entry added for the pair, since add allows duplicates, or null when none
	 * matches.
	 */
	public static CryptoMember getItem(Class<?> modelType, String propertyName) {
		for(CryptoMember item : list) {
			if(item.getModelType().equals(modelType) && item.getPropertyName().equals(propertyName))
				return item;
		}
		return null;
	}
	
	public static boolean exists(Class<?> modelType) {
		for(CryptoMember item : list) {
			// Class does not override equals, so this == gives the same result as the equals used
			// in getItem.
			if(item.getModelType() == modelType)
				return true;
		}
		return false;
	}
}
