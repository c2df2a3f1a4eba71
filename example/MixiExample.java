/*
 * Runs one session through a Mixi object in a fixed order. Login must succeed before anything else
 * is read. Each load call takes the login user, and the untyped Vector or Enumeration it returns
 * is cast element by element. Logout comes last, and only then is the collected report printed in
 * one go.
 */
import java.util.Enumeration;
import java.util.Vector;

import info.fentevik.mixi.Community;
import info.fentevik.mixi.Diary;
import info.fentevik.mixi.Footprint;
import info.fentevik.mixi.Mixi;
import info.fentevik.mixi.User;

/**
 * Logs in with Mixi and prints the login user, its friends, footprints, communities and its
 * friends' new diaries, then logs out. Arguments: email password.
 */
public class MixiExample {

	public static void main(String[] args) {
		Mixi mixi = new Mixi();
		// Both arguments are read unchecked, so fewer than two throws before any request is sent.
		if (!mixi.login(args[0], args[1])) {
			System.out.println("== login failed");
			return;
		}
		User me = mixi.getLoginUser();
		StringBuilder report = new StringBuilder("== login user: " + me.getID() + " " + me.getName() + "\n");
		for (Object o : mixi.load_list_friends(me)) {
			User friend = (User) o;
			report.append("== friend: " + friend.getID() + " " + friend.getName() + "\n");
		}
		// The footprint load returns no list. It fills the facade's own footprint table, which the
		// next two calls read back.
		mixi.load_list_footprint(me);
		report.append("== footprints: " + mixi.getCountFootprints() + "\n");
		for (Enumeration e = mixi.getFootprints().elements(); e.hasMoreElements();) {
			report.append("== footprint: " + ((Footprint) e.nextElement()).toString() + "\n");
		}
		for (Object o : mixi.load_list_communities(me)) {
			Community community = (Community) o;
			report.append("== community: " + community.getTitle() + " (" + community.getCount() + " members)\n");
		}
		Vector diaries = mixi.load_list_new_friend_diary(me);
		for (Object o : diaries) {
			Diary diary = (Diary) o;
			report.append("== friend's diary: " + diary.getDate() + " " + diary.getTitle() + " by " + diary.getAuthorID() + "\n");
		}
		// Logout prints its own line about the time spent. The report is printed after it, so that
		// line comes first in the output.
		mixi.logout();
		System.out.print(report);
	}
}
