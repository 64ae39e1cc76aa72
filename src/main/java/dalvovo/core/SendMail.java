/*
 * Builds one UTF-8 HTML mail from the fields set through the Lombok setters and sends it over
 * SMTP, all within a single send call. host and to have to be set before send, since
 * Properties.put throws on a null host and to.length throws on a null array.
 */
package dalvovo.core;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;

import lombok.Setter;

/**
 * SMTP 메일 발송 (JavaMail).
 * enableSSL 이면 처음부터 SSL 로 접속하고(SMTPS), userName 이 있으면 인증한다.
 * 서버 인증서는 JVM 의 trust store(javax.net.ssl.trustStore)로 검증한다.
 * 본문은 UTF-8 HTML 로 보낸다.
 */
@Setter
public class SendMail {
	private String host;
	private int port = 25;
	private boolean enableSSL;
	private String from;
	private String userName;
	private String password;
	private String[] to;
	private String subject;
	private String body;

	public void send() throws MessagingException {
		// Authentication is turned on only for a non-empty userName; with an empty or null name
		// the mail goes without credentials and password is not used.
		boolean auth = StringUtils.isNotEmpty(userName);

		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		// With enableSSL the connection is SSL from its first byte; port stays 25 unless setPort
		// changes it.
		props.put("mail.smtp.ssl.enable", String.valueOf(enableSSL));
		props.put("mail.smtp.auth", String.valueOf(auth));

		// A new Session is built from these props on each call, not the JVM-wide default session.
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// Each entry of to becomes one TO recipient; an address that does not parse throws before
		// anything is sent.
		InternetAddress[] recipients = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++)
			recipients[i] = new InternetAddress(to[i]);
		message.setRecipients(Message.RecipientType.TO, recipients);
		message.setSubject(subject, "UTF-8");
		// The third argument makes the body text/html with a UTF-8 charset.
		message.setText(body, "UTF-8", "html");
		message.setSentDate(new Date());

		if (auth)
			Transport.send(message, userName, password);
		else
			Transport.send(message);
	}
}
