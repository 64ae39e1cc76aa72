/*
 * Draws an image captcha and checks answers against it. renderUrl picks random characters, stores
 * them in the session under the prefix plus challengeGuid, and streams them as a PNG; isValid
 * later compares user input with that stored text ignoring case. Several challenges can live in
 * one session, each under its own guid, and a new render for the same guid replaces the earlier
 * text.
 */
package dalvovo.utility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * 이미지 캡차. 문자열은 challengeGuid 별로 세션에 보관하고 PNG 로 그려 응답한다.
 * 비교는 대소문자를 가리지 않는다.
 */
public class CaptchaHelper {
	private static final String SESSION_PREFIX = "CaptchaHelper.";
	// 헷갈리는 문자(0/O, 1/I/L)는 뺀다.
	private static final char[] ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789".toCharArray();
	/**
	 * Five characters from the 31-symbol alphabet give 31^5 = 28,629,151 possible texts.
	 */
	private static final int LENGTH = 5;
	private static final int WIDTH = 160;
	private static final int HEIGHT = 50;
	/**
	 * One SecureRandom serves all threads; its methods are thread-safe.
	 */
	private static final SecureRandom random = new SecureRandom();

	public static void renderUrl(HttpServletRequest request, HttpServletResponse response, String challengeGuid)
			throws ServletException, IOException {
		// An empty or null guid is refused with 400 before anything is stored or drawn.
		if (StringUtils.isEmpty(challengeGuid)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "challengeGuid is required");
			return;
		}
		char[] text = new char[LENGTH];
		for (int i = 0; i < LENGTH; i++)
			text[i] = ALPHABET[random.nextInt(ALPHABET.length)];
		// getSession() creates a session if none exists, so the text is there when isValid runs on
		// a later request.
		request.getSession().setAttribute(SESSION_PREFIX + challengeGuid, new String(text));

		response.setContentType("image/png");
		// no-store keeps a browser from showing a cached image whose text no longer matches the
		// session.
		response.setHeader("Cache-Control", "no-store, no-cache");
		OutputStream out = response.getOutputStream();
		ImageIO.write(draw(text), "png", out);
		out.flush();
	}

	public static boolean isValid(HttpSession session, String challengeGuid, String userInput)
			throws ServletException, IOException {
		if (session == null || StringUtils.isEmpty(challengeGuid) || StringUtils.isEmpty(userInput))
			return false;
		Object kept = session.getAttribute(SESSION_PREFIX + challengeGuid);
		// Input is trimmed but the stored text is not; a guid never rendered, or a session that
		// has ended, gives false.
		return kept != null && kept.toString().equalsIgnoreCase(userInput.trim());
	}

	private static BufferedImage draw(char[] text) {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(245, 245, 245));
			g.fillRect(0, 0, WIDTH, HEIGHT);

			// 방해선
			g.setStroke(new BasicStroke(1.5f));
			for (int i = 0; i < 6; i++) {
				g.setColor(randomColor(120, 200));
				g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
			}

			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
			// step = 160 / 6 = 26, so characters start at x 13, 39, 65, 91 and 117 plus up to 5
			// pixels of jitter, leaving room on the right.
			int step = WIDTH / (text.length + 1);
			for (int i = 0; i < text.length; i++) {
				AffineTransform saved = g.getTransform();
				int x = step / 2 + step * i + random.nextInt(6);
				// The baseline y falls between 33 and 38 of the 50-pixel height.
				int y = HEIGHT - 12 - random.nextInt(6);
				// Each glyph turns by -15 to +15 degrees around its own baseline point; restoring
				// the saved transform afterwards keeps one rotation from adding to the next.
				g.rotate(Math.toRadians(random.nextInt(31) - 15), x, y);
				g.setColor(randomColor(20, 100));
				g.drawString(String.valueOf(text[i]), x, y);
				g.setTransform(saved);
			}
		} finally {
			// dispose frees the Graphics2D even if drawing throws.
			g.dispose();
		}
		return image;
	}

	private static Color randomColor(int min, int max) {
		// Each channel runs from min to max - 1, so noise lines use 120..199 and text 20..99,
		// keeping the text darker than the lines.
		return new Color(min + random.nextInt(max - min), min + random.nextInt(max - min), min + random.nextInt(max - min));
	}
}
