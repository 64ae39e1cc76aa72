/*
 * Runs the site's two encryption features against the live server, using a test-owned controller
 * and mapper. The first test reads the session's AES key and IV from a page, encrypts a query
 * string into the EncryptedRequest parameter, and decrypts the Base64 Data of the reply. The
 * second test loads a crypto configuration and posts a plain value to SecretController.echo. The
 * handler reports the value it was bound with and that value read back twice through SecretMapper,
 * which shows where the value is encrypted and where it is decrypted.
 */
package syviZa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dalvovo.common.model.JsonObject;
import dalvovo.configurations.ConfigurationHelper;
import dalvovo.security.SecuUtility;
import dalvovo.validation.annotation.MaxLength;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.validation.Valid;

import lombok.Data;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/** Jobs 7 (encrypted requests) and 17 (field encryption), through the running site. */
class EncryptionTest extends SiteTestSupport {

	/**
	 * One helper serves both directions: Cipher.ENCRYPT_MODE or DECRYPT_MODE, AES in CBC mode with
	 * PKCS5 padding, the raw bytes used as key and IV.
	 */
	private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	@Test
	void encryptedRequestReachesTheHandlerAsParametersAndItsDataComesBackEncrypted() throws Throwable {
		// The whole test runs inside withSetting, with global.useServerEncrypt set to true.
		withSetting("global.useServerEncrypt", "true", () -> {
			Browser browser = ValidationAndXsrfTest.loggedIn();
			String page = browser.get("/syviza/validator/index.do").body();
			// The page embeds a 32-character key and a 16-character IV; their UTF-8 bytes serve
			// directly as a 32-byte AES-256 key and a 16-byte IV.
			Matcher aesValue = Pattern.compile("let aesValue=\\{key:'(\\w{32})',iv:'(\\w{16})'\\};").matcher(page);
			assertTrue(aesValue.find(), page);
			byte[] key = aesValue.group(1).getBytes(UTF_8);
			byte[] iv = aesValue.group(2).getBytes(UTF_8);
			// The same literal appears on a later page, so the key belongs to the session rather
			// than to a single page.
			assertTrue(browser.get("/syviza/index.do").body().contains(aesValue.group()), "a page opened later keeps the session's key");

			// requiredProperty is sent empty, and maxLengthProperty gets nine Korean characters,
			// URL-encoded as a form body would be.
			String query = "requiredProperty=&maxLengthProperty=" + URLEncoder.encode("가나다라마바사아자", UTF_8);
			String encrypted = HexFormat.of().formatHex(aes(Cipher.ENCRYPT_MODE, key, iv, query.getBytes(UTF_8)));
			// The ciphertext travels as hex in the single EncryptedRequest parameter; the reply is
			// a validation failure, titled Validator-Error.
			Map<String, Object> jo = json(browser.post("/syviza/validator/validatorTest.do", "EncryptedRequest", encrypted));
			assertEquals("Validator-Error", jo.get("Title"));

			// The reply's Data is Base64 of AES ciphertext made with the same key and IV;
			// decrypted, it is a JSON list of error objects.
			byte[] data = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode((String) jo.get("Data")));
			Set<Object> failed = new TreeSet<>();
			for (Object error : new Gson().fromJson(new String(data, UTF_8), List.class)) {
				// Collects the ElementName of each error into a set, so the order and any repeated
				// names do not matter for the comparison below.
				failed.add(((Map<?, ?>) error).get("ElementName"));
			}
			assertEquals(Set.of("hiddenValue", "maxLengthProperty"), failed);

			// A name that repeats in the encrypted query must reach the handler with every value.
			encrypted = HexFormat.of().formatHex(aes(Cipher.ENCRYPT_MODE, key, iv, "a=1&a=2&a=3".getBytes(UTF_8)));
			jo = json(browser.post("/fieldcrypto/values.do", "EncryptedRequest", encrypted));
			data = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode((String) jo.get("Data")));
			assertEquals("[\"1\",\"2\",\"3\"]", new String(data, UTF_8), "every value of a repeated name");
		});
	}

	@Test
	void cryptoMemberIsEncryptedBeforeTheHandlerAndDecryptedInQueryResults() throws Exception {
		// The return value is discarded; baseUrl() is called only for what it does before the
		// configuration is loaded.
		baseUrl();
		new ConfigurationHelper("config/crypto-test-config.xml");
		Browser browser = ValidationAndXsrfTest.loggedIn();
		String plain = "비밀 900101-1234568";
		Map<String, Object> jo = json(browser.post("/fieldcrypto/echo.do", "secret", plain));
		// The first element is the ARIA ciphertext of the posted text under "test-master-key",
		// which shows the handler was bound with the encrypted value. The two query results are
		// the plain text again, so reading back through the mapper decrypts it.
		assertEquals(List.of(SecuUtility.encryptAria("test-master-key", plain), plain, plain), jo.get("Data"));
	}

	/** The test's own handler, found by the site's scan while the tests run: what it got, and that value read back by a query. */
	@Controller
	public static class SecretController {
		/**
		 * Injected by the site's Spring context, which is why the handler can reach the site's
		 * MyBatis setup.
		 */
		@Autowired
		private SqlSessionFactory sqlSessionFactory;

		@ResponseBody
		@RequestMapping(value = "/fieldcrypto/echo.do", method = RequestMethod.POST)
		public JsonObject echo(@Valid SecretModel model) {
			Configuration configuration = sqlSessionFactory.getConfiguration();
			// The mapper is registered on the first request; the hasMapper check keeps later
			// requests from adding it again, which MyBatis rejects for a type it already knows.
			if (!configuration.hasMapper(SecretMapper.class)) {
				configuration.addMapper(SecretMapper.class);
			}
			// try-with-resources closes the SqlSession whether or not the queries throw.
			try (SqlSession session = sqlSessionFactory.openSession()) {
				JsonObject jo = new JsonObject();
				jo.IsSucceed = true;
				// The mapper runs twice on the same model, so the test sees that both reads return
				// the decrypted value.
				jo.Data = List.of(model.getSecret(), session.getMapper(SecretMapper.class).echo(model).getSecret(),
						session.getMapper(SecretMapper.class).echo(model).getSecret());
				return jo;
			}
		}

		@ResponseBody
		@RequestMapping(value = "/fieldcrypto/values.do", method = RequestMethod.POST)
		public JsonObject values(@RequestParam("a") List<String> a) {
			JsonObject jo = new JsonObject();
			jo.IsSucceed = true;
			jo.Data = a;
			return jo;
		}
	}

	public interface SecretMapper {
		/**
		 * Only echoes the bound parameter through the database; the roles table is used just to
		 * obtain one row, where role_pid is 1.
		 */
		@Select("SELECT CAST(#{secret} AS VARCHAR(200)) AS secret FROM roles WHERE role_pid = 1")
		SecretModel echo(SecretModel model);
	}

	@Data
	public static class SecretModel {
		/** Checked as posted: the ciphertext is longer. */
		@MaxLength(max = 20)
		private String secret;
	}
}
