/*
 * Parses the XML settings file once at construction and then serves its root element, its
 * monitoring section and the authentication ignore list. The constructor also pushes crypto
 * settings into the static CryptoMemberList when the crypto element is enabled: the master key,
 * then one class-and-property pair per child element.
 */
package dalvovo.configurations;

import dalvovo.security.CryptoMemberList;

import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class ConfigurationHelper {
	private final Document doc;
	
	public ConfigurationHelper(String path) throws IOException, JDOMException, ClassNotFoundException {
		SAXBuilder builder = new SAXBuilder();
		// Turning off external general and parameter entities stops the parser from loading or
		// expanding entities that come from outside the document.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.doc = builder.build("classpath:" + path);
		
		Element cryptoElement = this.doc.getRootElement().getChild("crypto");
		if (cryptoElement != null) {
			if (cryptoElement.getAttributeValue("enabled").equals("true")) {
				CryptoMemberList.setCryptoMemberMasterKey(cryptoElement.getAttributeValue("masterkey"));
				
				List<Element> memberList = cryptoElement.getChildren();
				for (Element element : memberList) {
					// Class.forName throws ClassNotFoundException for an unknown type attribute,
					// which aborts construction and the configurationHelper bean with it.
					CryptoMemberList.add(Class.forName(element.getAttributeValue("type")), element.getAttributeValue("property"));
				}
			}
		}
	}
	
	public Element root() {
		return doc.getRootElement();
	}
	
	public Element monitoringSection() {
		return doc.getRootElement().getChild("monitoring");
	}

	/**
	 * Collects the name attribute of each ignoreList child in document order, so items named
	 * /login and /join give {"/login", "/join"}. It returns an empty array when authentication or
	 * ignoreList is absent.
	 */
	public String[] getAuthenticationIgnoreList() {
		Element authenticationElement = doc.getRootElement().getChild("authentication");
		if (authenticationElement != null) {
			Element ignoreElement = authenticationElement.getChild("ignoreList");
			if (ignoreElement != null) {
				List<Element> elementList = ignoreElement.getChildren();
				String[] arr = new String[elementList.size()];
				for(int i=0; i < arr.length; i++)
				{
					arr[i] = elementList.get(i).getAttribute("name").getValue();
				}
				return arr;
			}
		}
		return new String[0];
	}
}
