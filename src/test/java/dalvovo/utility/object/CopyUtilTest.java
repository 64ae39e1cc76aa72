package dalvovo.utility.object;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import syviZa.model.DalvovoLoginModel;
import syviZa.model.DalvovoUserModel;

class CopyUtilTest {

	@Test
	void copiesGetterValuesToMatchingSettersAndSkipsNulls() {
		DalvovoLoginModel login = new DalvovoLoginModel();
		login.setPassword("secret");
		DalvovoUserModel user = new DalvovoUserModel();
		user.setUserNm("kept");

		CopyUtil.copyMethodValues(login, user);

		assertEquals("secret", user.getPassword());
		assertEquals("kept", user.getUserNm());
	}
}
