package syviZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.http.HttpResponse;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The mail page's send.do over SMTPS on 465 to GreenMail, whose key the build makes and the JVM trusts (pom.xml). */
class MailTest extends SiteTestSupport {

	/**
	 * Port 465 with PROTOCOL_SMTPS; the user's login is "site" and its password "secret", matching
	 * the values posted below.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("site@localhost", "site", "secret"));

	@Test
	void sendRendersTheTemplateAndDeliversItOverSmtps() throws Exception {
		Browser browser = new Browser();
		browser.login("user1", "user1234", "enforceYn", "Y");
		assertTrue(browser.get("/syviza/sendemail/sendEmail.do").body().contains("id=\"mailForm\""));
		HttpResponse<String> answer = browser.post("/syviza/sendemail/send.do", "host", "127.0.0.1", "userName", "site",
				"password", "secret", "from", "site@localhost", "to", "reader@localhost", "subject", "메일 시험",
				"content", "본문입니다");
		// The reply is compared as an exact string, so any extra field would fail it.
		assertEquals("{\"IsSucceed\":true,\"DataType\":\"Object\"}", answer.body());

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		MimeMessage mail = received[0];
		assertEquals("메일 시험", mail.getSubject());
		assertEquals("reader@localhost", mail.getRecipients(Message.RecipientType.TO)[0].toString());
		// Line endings are normalised to "\n" and the ends trimmed, so only the template's text is
		// compared.
		String body = ((String) mail.getContent()).replace("\r\n", "\n").trim();
		assertEquals("<html>\n<body>\n<h3>메일 시험</h3>\n<p>본문입니다</p>\n<p>From: site@localhost</p>\n</body>\n</html>", body);
	}
}
