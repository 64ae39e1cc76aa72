/*
 * Pins down CopyUtil.copyMethodValues. A source getter's value goes to the target setter of the
 * same property and type, and null values leave the target as it was. Setters of another parameter
 * type are passed over, and a getter's exception reaches the caller.
 */
package dalvovo.utility.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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

	static class Source {
		public String getAge() { return "ten"; }
		public String getName() { return "kim"; }
		/**
		 * This getter is only called when the target has a setBroken, as in the last test. Target
		 * itself lacks one, so the second test never reaches it.
		 */
		public String getBroken() { throw new IllegalStateException("broken"); }
	}

	static class Target {
		String name;
		public void setAge(int age) { }
		public void setName(String name) { this.name = name; }
	}

	@Test
	void passesOverASetterOfAnotherTypeAndCopiesTheRest() {
		Target target = new Target();
		CopyUtil.copyMethodValues(new Source(), target);
		assertEquals("kim", target.name);
	}

	@Test
	void aGetterThatThrowsReachesTheCaller() {
		Target target = new Target() {
			public void setBroken(String broken) { }
		};
		assertThrows(IllegalStateException.class, () -> CopyUtil.copyMethodValues(new Source(), target));
	}
}
