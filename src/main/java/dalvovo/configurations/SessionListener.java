/*
 * Tracks each HTTP session in a static list of SessionStateModel entries (session id, userid,
 * time) so that invalid can report when a userid is held by another session. The container drives
 * sessionCreated, sessionIdChanged and sessionDestroyed. Application code calls the static methods
 * during a request, because they read the current session id through CurrentContext. login, logout
 * and existsUser do nothing, or return false, unless session.useSesseionListener is true; invalid
 * runs regardless.
 */
package dalvovo.configurations;

import dalvovo.common.model.SessionStateModel;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.context.CurrentContext;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

@WebListener
@SuppressWarnings("Duplicates")
public class SessionListener implements HttpSessionListener, HttpSessionIdListener {
	
	/**
	 * A copy-on-write list lets container and request threads iterate while others add or remove,
	 * without ConcurrentModificationException; each add or remove copies the array.
	 */
	private static final List<SessionStateModel> sessionStateModelList = new CopyOnWriteArrayList<>();
	
	public static boolean existsUser(String userid) {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider.getBean("messageSourceWrapper");
		if (messageSourceWrapper.getMessage("session.useSesseionListener").equals("true")) {
			// Entries whose userid is null never match, so logged-out or anonymous sessions are
			// ignored.
			return sessionStateModelList.stream().anyMatch(m -> userid.equals(m.getUserid()));
		}
		return false;
	}
	
	public static void login(String userid) {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider.getBean("messageSourceWrapper");
		if (messageSourceWrapper.getMessage("session.useSesseionListener").equals("true")) {
			// Clears the userid from every entry holding it before assigning it, so the newest
			// login wins. Example: A(user1), B(null), login user1 from B gives A(null), B(user1).
			sessionStateModelList.stream().filter(m -> userid.equals(m.getUserid())).forEach(l -> l.setUserid(null));
			
			SessionStateModel model = sessionStateModelList.stream().filter(m -> m.getSessionId().equals(CurrentContext.getRequest().getSession().getId())).findFirst().orElse(null);
			// If the current session has no entry, nothing is assigned, though other sessions have
			// already lost the userid.
			if (model != null) {
				model.setUserid(userid);
				model.setCreatedDatetime(Calendar.getInstance());
			}
		}
	}
	
	public static void logout() {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider.getBean("messageSourceWrapper");
		if (messageSourceWrapper.getMessage("session.useSesseionListener").equals("true")) {
			// The entry is kept with a null userid, so the session stays tracked and can later be
			// pruned by invalid.
			sessionStateModelList.stream().filter(m -> m.getSessionId().equals(CurrentContext.getRequest().getSession().getId())).forEach(l -> l.setUserid(null));
		}
	}
	
	public static boolean invalid(String userid) {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper)DynamicBeanProvider.getBean("messageSourceWrapper");
		int timeout = Integer.parseInt(messageSourceWrapper.getMessage("session.timeout"));
		
		// Prunes entries with no userid that are older than the timeout. With session.timeout
		// 1800, an anonymous entry older than 1,800,000 ms is removed.
		List<SessionStateModel> removeList = sessionStateModelList.stream().filter(m1 -> m1.getUserid() == null && (m1.getCreatedDatetime().getTimeInMillis() + (1000 * timeout)) < Calendar.getInstance().getTimeInMillis()).collect(Collectors.toList());
		for (SessionStateModel model : removeList) {
			// Removes by session id, so every entry sharing the id of a pruned one goes too.
			sessionStateModelList.removeIf(m1 -> model.getSessionId().equals(m1.getSessionId()));
		}
		
		// In DEBUG build mode, every tracked entry and the current session id are printed to
		// standard output.
		if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
			System.out.println("------------- SessionListener Begin -------------");
			System.out.println("------------- " + userid + " -------------");
			sessionStateModelList.forEach(m1 -> System.out.println(m1.toString()));
			System.out.println("------------- Current Session : " + CurrentContext.getRequest().getSession().getId() + "  -------------");
			System.out.println("------------- SessionListener End -------------");
		}
		
		// Look up the state of the current session
		SessionStateModel model = sessionStateModelList.stream().filter(m1 -> m1.getSessionId().equals(CurrentContext.getRequest().getSession().getId())).findFirst().orElse(null);
		// With no entry for this session, the result is true if another session holds the userid.
		// Otherwise an entry holding the userid is added and the result is false.
		if (model == null) {
			// Check if userid already exists
			if (sessionStateModelList.stream().anyMatch(m1 -> userid.equals(m1.getUserid()))) {
				return true;
			} else {
				// Reached when the current session has no entry, for example after pruning removed
				// it, so the session is re-registered as holding this userid.
				SessionStateModel m = new SessionStateModel();
				m.setSessionId(CurrentContext.getRequest().getSession().getId());
				m.setUserid(userid);
				m.setCreatedDatetime(Calendar.getInstance());
				sessionStateModelList.add(m);
				return false;
			}
		} else {
			// Also true when the entry's userid is null, as after another session's login cleared
			// it: A loses user1 to B, so invalid("user1") from A returns true.
			return !userid.equals(model.getUserid());
		}
	}
	
	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		// A new session starts with no userid and the creation time that pruning uses.
		SessionStateModel model = new SessionStateModel();
		model.setSessionId(httpSessionEvent.getSession().getId());
		model.setCreatedDatetime(Calendar.getInstance());
		sessionStateModelList.add(model);
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		
		// Besides the destroyed session, any entry created more than one day earlier is dropped,
		// so an entry made 25 hours ago goes at the next destroy event.
		sessionStateModelList.removeIf(m -> (m.getSessionId().equals(httpSessionEvent.getSession().getId())) || (cal.compareTo(m.getCreatedDatetime()) > 0));
	}
	
	@Override
	public void sessionIdChanged(HttpSessionEvent httpSessionEvent, String oldSessionId) {
		// Moves the entry to the new id when the container changes a session's id, so the userid
		// stays attached to the session.
		sessionStateModelList.stream().filter(m -> m.getSessionId().equals(oldSessionId)).forEach(m -> m.setSessionId(httpSessionEvent.getSession().getId()));
	}

}
