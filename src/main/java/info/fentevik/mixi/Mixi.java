package info.fentevik.mixi;

import fentevik.graph.Graph;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class is the facade layer. <br>
 * It provides API to access MixiCGI which is run on web server.<br>
 * <br>
 * 
 * 
 */
public class Mixi {

	// email & password
	private String email, pw;
	/**
	 * The thread for tracking Mixi
	 */
	private Thread th = null;

	/**
	 * URL of directory for Mixi CGI programs
	 */
	private final String url_CGI_dir = "http://cgi.example/mixi/";

	/**
	 * Filename of Mixi CGI to check login state
	 */
	private final String filename_cgi_login = "login.cgi";

	/**
	 * Filename of Mixi CGI to get a user's Bookmarks
	 */
	private final String filename_cgi_bookmarks = "load_list_bookmark.cgi";

	/**
	 * Filename of Mixi CGI to get a user's Friends
	 */
	private final String filename_cgi_friends = "load_list_friend.cgi";

	/**
	 * Filename of Mixi CGI to get a user's Diaries( Logs )
	 */
	private final String filename_cgi_diaries = "load_list_diary_by_next.cgi";

	/**
	 * Filename of Mixi CGI to get Footprints
	 */
	private final String filename_cgi_footprint = "load_list_footprint.cgi";

	/**
	 * Filename of Mixi CGI to get a user's friends' new diaries
	 */
	private final String filename_cgi_friend_new_diary = "load_list_new_friend_diary.cgi";

	/**
	 * Filename of Mixi CGI to get information by specific id
	 */
	private final String filename_cgi_getinfobyid = "getinfo_by_specific_id.cgi";

	/**
	 * Filename of MIxi CGI to get communities
	 */
	private final String filename_cgi_communities = "load_list_community.cgi";

	/**
	 * Filename of Mixi CGI to get comments from mixies
	 */
	private final String filename_cgi_count_comment = "count_comments_from_mymixies.cgi";

	// log time
	Date time_login, time_logout;
	// mili sec
	long start, finish;

	// whether the MiXi user is logined or not
	private boolean isLogined = false;

	// user Hash map
	protected Hashtable users = new Hashtable();

	// footprint hash map
	private Hashtable footprints = new Hashtable();

	// num of footprints
	private int countFootprints = 0;

	// the login user
	User loginUser;

	// self id
	String self_id = "N/A";

	// Graph
	Graph graph = new Graph();

	/**
	 * whether automatically get user data
	 */
	private boolean isAutoUpdate = false;

	private boolean checkFootprint = false;
	private boolean checkNewDiary = true;
	private boolean checkNewPostCommunity = false;

	// the timer that runs CheckTask while isAutoUpdate is set
	private Timer timer;

	public Mixi() {
		if ( isAutoUpdate ) {
			timer = new Timer();
			timer.schedule( new CheckTask( this ), 0, 10000 );
		}
	}

	/**
	 * update user informations
	 */
	private void update() {

	}

	/**
	 * set IsAutoUpdate
	 * 
	 * @param flag
	 */
	public void setIsAutoUpdate( boolean flag ) {
		isAutoUpdate = flag;
		if ( flag && timer == null ) {
			timer = new Timer();
			timer.schedule( new CheckTask( this ), 0, 10000 );
		}
		else if ( !flag && timer != null ) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 
	 * 
	 * 
	 * login Mixi
	 * 
	 * @param id:
	 *            e-mail address of a user
	 * @param pw:
	 *            password of a user
	 * @return whether succeeded to login Mixi
	 * 
	 */
	public boolean login( String id, String pw ) {

		// 1. set email & password
		email = id;
		this.pw = pw;
		time_login = new Date();
		start = System.currentTimeMillis();

		// 2.login process
		try {
			URL url = new URL( url_CGI_dir + filename_cgi_login );
			URLConnection uc = url.openConnection();

			uc.setDoOutput( true );
			uc.setUseCaches( false );

			// get output stream of parent CGI for Server
			OutputStream os = uc.getOutputStream();
			// the String of the POST request is created
			// this String is printed by PrintStream as parameters for
			// web-server
			String postStr = "email=" + URLEncoder.encode( id, "EUC-JP" ) + "&" + "password="
					+ URLEncoder.encode( pw, "EUC-JP" );

			// PrintStream of output stream
			PrintStream ps = new PrintStream( os );
			// print request string to http
			ps.print( postStr );
			ps.close();

			// get a reader to the CGI, from which we can read the reply
			// from the CGI.
			InputStream is = uc.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader(
					is, "EUC-JP" ) );

			// checking Login by response
			isLogined = check_login( reader );

			if ( isLogined ) {
				loginUser = new User( self_id, "self" );
				User tmp_user = getinfo_by_specific_id( self_id );
				if ( tmp_user != null ) {
					loginUser = tmp_user;
					loginUser.setIsLoginUser( true );
					// add the login user to DB
					this.addUser( loginUser );
				}
				else {
					System.out.println( "tmp_user: " + tmp_user );
				}
			}

			reader.close();
		}
		catch ( final MalformedURLException mue ) {
			this.logout();
			System.exit( -1 );
		}
		catch ( final IOException | NumberFormatException ioe ) {
			System.out.println( "  " + ioe.toString() );
		}
		return isLogined;
	}

	/**
	 * Check the result of login
	 * 
	 * @param in :
	 *            the reader to the CGI
	 * @return whether succeeded to login
	 * @throws java.io.IOException
	 */
	public boolean check_login( BufferedReader in ) throws java.io.IOException {

		boolean isSuccessed = false;
		int is_logined;

		// get whether succeeded to login
		String s = in.readLine();
		is_logined = Integer.parseInt( s );

		if ( is_logined == 1 ) {
			isSuccessed = true;

			// get self id
			self_id = in.readLine();
			
			// debugging
			System.out.println( "login user's name: " + in.readLine() + " id:"
					+ self_id );
		}
		else {
			isSuccessed = false;
		}
		return isSuccessed;
	}

	/**
	 * add the user if not registered yet
	 * 
	 * @param user
	 */
	public void addUser( User user ) {
		if ( users != null && !users.containsKey( user.getID() ) ) {
			// add the user to User hashtable
			// if user is not in users
			users.put( user.getID(), user );

			// get imagestr from Mixi
			user.getImageStr();
		}
	}

	/**
	 * 
	 * LOGOUT MiXI
	 * 
	 */
	public void logout() {
		System.out.println( "* * * * *  logout  * * * * * *" );
		time_logout = new Date();
		finish = System.currentTimeMillis();

		System.out.println( "logout :" + time_logout.toString() );
		System.out.println( "time spent in VisMixi : "
				+ Long.toString( finish - start ) + " [ msec ]" );

	}

	public void setSelfID_and_PW( String id, String pw ) {
		this.email = id;
		this.pw = pw;
	}

	/**
	 * the root of post API
	 * 
	 * @param url_str:
	 *            Mixi CGI file at Web Server
	 * @param msg:
	 *            string of parameter to post data
	 * @return BufferedReader of the response stream, or null on error
	 */

	@SuppressWarnings("deprecation")
	public BufferedReader post( String url_str, String msg ) {

		try {

			URL url = new URL( url_str );
			URLConnection uc = url.openConnection();

			uc.setDoOutput( true );
			uc.setUseCaches( false );

			// Obtaining output stream for transferring parameters for CGI
			OutputStream os = uc.getOutputStream();

			// add mail and password to a send message(HTTP request)
			String mailandpw_str = "email=" + URLEncoder.encode( email, "EUC-JP" ) + "&"
					+ "password=" + URLEncoder.encode( pw, "EUC-JP" );

			// add Query string for a request
			String postStr = mailandpw_str + "&" + msg;

			// PrintStream of output stream
			PrintStream ps = new PrintStream( os, true, "EUC-JP" );
			// print request HTTP message
			ps.print( postStr ); // msg = "id=" + id
			ps.close();

			// create BufferedReader of HTTP response
			InputStream is = uc.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader(
					is, "EUC-JP" ) );

			return reader;
		}
		catch ( MalformedURLException e ) {
			System.err.println( "Invalid URL format: " + url_str );
		}
		catch ( IOException e ) {
			System.err.println( "Can't connect to " + url_str );
			System.out.println( "  " + e.toString() );
		}

		return null;
	}

	/**
	 * count comments from MyMixis ( those who are included in his / her
	 * favorites )
	 * 
	 * @return whether succeeded to read the comments
	 */
	public synchronized boolean count_comments_from_mymixies( User user ) {
		System.out.println( "// count_comments_from_mymixiest( "
				+ user.getName() + " ) //" );

		String clicked_userid = null;

		// get id of the user
		clicked_userid = user.getID();

		boolean successed = false;

		// do POST
		BufferedReader reader = post(
				url_CGI_dir + filename_cgi_count_comment, "id="
						+ clicked_userid );

		try {
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "\tnum_of_diaries = " + n );

			for ( int i = 0; i < n; i++ ) {
				System.out.println( "\t" + i + " / " + n );
				String link_str = reader.readLine();
				// parse the id of the diary
				String diary_id = parseIDfromLinkString( link_str );

				int numComment = 0;
				String count = reader.readLine();
				numComment = Integer.parseInt( count );
				System.out.println( "\t\tdiary id: " + diary_id );
				System.out.println( "\t\tnum of Comments:" + numComment );

				// get Diary Object from user HashTable
				Diary diary = user.getDiary( diary_id );

				for ( int j = 0; j < numComment; j++ ) {
					System.out.println( "\t\tcomment " + j + " / "
							+ numComment );
					// make a new Comment Object and read data
					Comment comment = new Comment();
					comment.readData( reader );
					// set this comment in the Diary
					if ( diary != null ) {
						diary.addComment( comment );
					}
				}
			}

		}
		catch ( Exception e ) {
			System.out.println( "" + e.toString() );
			successed = false;
			return successed;
		}

		successed = true;
		return successed;

	}

	/**
	 * parse Diary ID from HTTP query string <link[i]>
	 * 
	 * @return String : the id of the diary
	 */
	public synchronized static String parseIDfromLinkString( String link_str ) {
		System.out.println( "Mixi.parseIDfromLinkString(" + link_str + ")" );

		StringTokenizer tmp_t = new StringTokenizer( link_str, "&" );
		// parse first element as tmp_str
		String tmp_str = tmp_t.nextToken();

		System.out.println( "tmp_Str for diary ID: " + tmp_str );

		// parse the other id of the diary from tmp_str
		tmp_t = new StringTokenizer( tmp_str, "=" );
		tmp_t.nextToken();
		String id = tmp_t.nextToken();

		System.out.println( "" + id );
		return id;
	}

	/**
	 * load footprint of the user
	 * 
	 * @return :whether succeed to read footprint of user
	 */
	public synchronized boolean load_list_footprint( User user ) {
		String clicked_userid = null;

		// get id of the user
		clicked_userid = user.getID();

		System.out.println( "// load_list_footprint( log ) //" );

		boolean successed = false;

		// do POST
		BufferedReader reader = post( url_CGI_dir + filename_cgi_footprint,
				"id=" + clicked_userid );

		try {
			if ( !readFootprint( reader ) ) {
				return false;
			}
			reader.close();
		}
		catch ( IOException e ) {
			System.out.println( "" + e.toString() );
			successed = false;
			return successed;
		}

		successed = true;
		return successed;

	}

	/**
	 * load bookmark of the user
	 * 
	 * @return : false if the bookmarks could not be read
	 */
	public synchronized boolean load_list_bookmark( User user ) {
		String clicked_userid = null;

		// get id of the user
		clicked_userid = user.getID();

		System.out.println( "// load_list_bookmark //" );

		boolean successed = false;

		// do POST
		BufferedReader reader = post( url_CGI_dir + filename_cgi_bookmarks,
				"id=" + clicked_userid );

		try {
			if ( !readBookmark( reader ) ) {
				return false;
			}
		}
		catch ( IOException e ) {
			System.out.println( "" + e.toString() );
			successed = false;
			return successed;
		}

		successed = true;
		return successed;

	}

	/**
	 * get information by specific id
	 */
	public synchronized User getinfo_by_specific_id( String target_id ) {
		System.out
				.println( "\n\ngetinfo_by_specific_id("
						+ target_id
						+ ") ////////////////////////////////" );

		User target_user = null;

		// do POST
		BufferedReader reader = post( url_CGI_dir + filename_cgi_getinfobyid
				+ "?", "id=" + target_id );

		Hashtable friends_of_friend = new Hashtable();

		try {
			String tmp_id = reader.readLine();
			// debug
			System.out.println( "tmp_id( friend's id ): " + tmp_id );

			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of friends: " + n );

			for ( int i = 0; i < n; i++ ) {
				// read string
				System.out.println( "i " + i );

				User user = new User();
				user.readData( reader );
				friends_of_friend.put( user.getID(), user );
			}
			System.out.println( "hash contains target_key[" + target_id + "]: "
					+ friends_of_friend.containsKey( target_id ) );

			target_user = (User) friends_of_friend.get( target_id );
			System.out.println( "target_user: " + target_user );
			System.out.println( " getinfo_by_specific_id out ( true )" );
			reader.close();

			return target_user;

		}
		catch ( Exception e ) {
			System.out.println( " getinfo_by_specific_id: " + e.toString() );
		}

		return target_user;
	}

	/**
	 * get new friend diary data of the user
	 * 
	 * @param user
	 * @return the new diaries, or null on a read error
	 */
	public synchronized Vector load_list_new_friend_diary( User user ) {
		String clicked_userid = null;

		// get id of the user
		clicked_userid = user.getID();

		// resulting diaries
		Vector diaries = new Vector();

		boolean successed = false;

		// do POST
		System.out.println( "<< load_list_new_friend_diaries >>" );
		BufferedReader reader = post( url_CGI_dir
				+ filename_cgi_friend_new_diary, "id=" + clicked_userid );

		System.out.println( "result[POST] reader :" + reader );

		try {
			diaries = readNewFriendDiary( user, reader );
			successed = diaries != null;
		}
		catch ( IOException e ) {
			System.out.println( "read error [" + user.getName() + " | "
					+ e.toString() );
			successed = false;
			return null;
		}

		System.out.println( "MixiLoader.load_list_new_friend_diary("
				+ user.getName() + ") -> " + successed );

		System.out.println( "num of diaries:" + ( successed ? diaries.size() : 0 ) );
		successed = true;
		return diaries;
	}

	/**
	 * read new diaries of friends
	 * 
	 * @return the diaries, or null on error
	 */
	public synchronized Vector readNewFriendDiary( User parent,
			BufferedReader reader ) throws IOException {
		System.out
				.println( "* * * * * * * *  readNewFriendDiary  * * * * * * * *" );

		Vector diaries = new Vector();

		try {
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of new diaries: " + n );
			for ( int i = 0; i < n; i++ ) {

				Diary diary = new Diary();
				System.out.println( "i " + i );
				diary.readNewFriendDiaryData( reader );
				diaries.add( diary );
				diary.print();

			}
			System.out.println( " readFriends out ( true ): num of diaries = "
					+ diaries.size() );

			return diaries;
		}
		catch ( Exception e ) {
			System.out.println( " readFriends out ( false )" );
		}

		return null;
	}

	/**
	 * get friend data of the user
	 * 
	 * @return the friends, or null on error
	 */
	public synchronized Vector load_list_friends( User user ) {
		String clicked_userid = null;

		// get id of the user
		clicked_userid = user.getID();

		Vector friends = new Vector();

		boolean successed = false;

		// do POST
		System.out.println( "<< load_list_friends >>" );
		System.out.print( "request:" + url_CGI_dir + filename_cgi_friends
				+ "id=" + clicked_userid );
		BufferedReader reader = post( url_CGI_dir + filename_cgi_friends,
				"id=" + clicked_userid );
		System.out.print( "received" );
		try {
			friends = readFriends( user, reader );
		}
		catch ( IOException e ) {
			System.out.println( "read error [" + user.getName() + " | "
					+ e.toString() );
			successed = false;
			return null;
		}

		successed = true;
		return friends;

	}

	/**
	 * get the user's own diaries
	 * 
	 * @param user
	 * @return the diaries, or null on a read error
	 */
	public synchronized Vector load_list_diaries( User user ) {
		System.out.println( "<< load_list_diaries >>" );
		BufferedReader reader = post( url_CGI_dir + filename_cgi_diaries,
				"id=" + user.getID() );

		Vector diaries = new Vector();
		try {
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of diaries: " + n );
			for ( int i = 0; i < n; i++ ) {
				Diary diary = new Diary();
				diary.readData( reader );
				user.addDiary( diary );
				diaries.add( diary );
			}
		}
		catch ( Exception e ) {
			System.out.println( "read error [" + user.getName() + " | "
					+ e.toString() );
			return null;
		}
		user.setIsLoadedDiaries( true );
		return diaries;
	}

	/**
	 * add footprint to Footprint
	 * 
	 * @param fp
	 */
	public synchronized void addFootprint( Footprint fp ) {

		if ( !footprints.containsKey( fp.getID() ) ) {
			footprints.put( fp.getID(), fp );
		}
		else {
			System.out.println( "already exists the footprint! : "
					+ fp.toString() );
		}

	}

	/**
	 * read Footprint Data & update footprints
	 * 
	 * @return whether succeeded to read the footprints
	 */
	public synchronized boolean readFootprint( BufferedReader reader )
			throws IOException {
		System.out.println( "* *  readFootprint  * * * * * * * *" );
		try {
			int count = Integer.parseInt( reader.readLine() );
			countFootprints = count;
			System.out.println( "count: " + count );
			
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of footprints: " + n );
			for ( int i = 0; i < n; i++ ) {

				Footprint fp = new Footprint();
				fp.parseData( reader );

				System.out.println( i + " | " + fp.toString() );
				
				addFootprint( fp );

			}
			System.out.println( " readFootprint out ( true )" );
			return true;
		}
		catch ( Exception e ) {
			System.out.println( " readFootprint out ( false ): "
					+ e.toString() );
		}

		return false;
	}
	
	public int getCountFootprints() {
		return countFootprints;
	}

	/**
	 * get footprints of the user
	 * 
	 * @return footprints Hashtable which contains Footprint Objects
	 */
	public Hashtable getFootprints() {
		return footprints;
	}

	/**
	 * read Bookmark Data and print it
	 * 
	 * @return whether succeeded to get Bookmark
	 */
	public synchronized boolean readBookmark( BufferedReader reader )
			throws IOException {
		System.out.println( "* *  readBookmark  * * * * * * * *" );
		try {
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of bookmark: " + n );

			// print all information read by response
			String s;
			while ( ( s = reader.readLine() ) != null ) {
				System.out.println( s );

			}
			System.out.println( " readBookmark out ( true )" );
			return true;
		}
		catch ( Exception e ) {
			System.out.println( " readBookmark out ( false )" );
		}

		return false;
	}

	/**
	 * read Friends Data & update User
	 * 
	 * @return the friends of the parent user, or null on error
	 */
	public synchronized Vector readFriends( User parent, BufferedReader reader )
			throws IOException {
		System.out.println( "* * * * * * * *  readFriends  * * * * * * * *" );
		Vector friends = new Vector();
		try {
			int n = Integer.parseInt( reader.readLine() );
			System.out.println( "num of friends: " + n );
			for ( int i = 0; i < n; i++ ) {
				// read string
				System.out.println( "i " + i );

				User user = new User();
				user.readData( reader );

				// check if user is already registered in the users Hash Map
				if ( users.containsKey( user.getID() ) ) {
					// set the user=the use in Hash Map
					user = (User) users.get( user.getID() );
				}
				else {
					// add this user to User DB
					this.addUser( user );
				}

				// add child User to parent
				parent.addMyMixi( user );
				friends.add( user );

			}
			System.out.println( " readFriends out ( true )" );
			return friends;
		}
		catch ( Exception e ) {
			System.out.println( " readFriends out ( false )" );
		}

		return null;
	}

	/**
	 * load Community of user
	 * 
	 * @param user
	 * @return the communities, or null if none could be read
	 */
	public synchronized Vector load_list_communities( User user ) {
		if ( user == null ) {
			return null;
		}
		Vector communities = null;
		// get userid of the user
		String clicked_userid = user.getID();

		System.out.println( "//////////// load_list_community : "
				+ user.getID() + " " + user.getName() );

		// do POST
		BufferedReader reader = post( url_CGI_dir + filename_cgi_communities,
				"id=" + clicked_userid );

		String s = null;

		// reading Communities
		if ( reader != null ) {
			try {

				communities = readCommunity( reader );
				// set communities to the user
				user.setCommunities( communities );

				// print all information read by response
				while ( ( s = reader.readLine() ) != null ) {
					System.out.println( s );
				}
				return communities;

			}
			catch ( IOException e ) {
				System.out.println( "" + e.toString() );
			}
		}
		else {
			System.out
					.println( "response is null in method [ load_list_communities ]" );
		}

		return communities;
	}

	/**
	 * read & print communities
	 * 
	 * @return the communities
	 * @throws java.io.IOException
	 */
	public synchronized Vector readCommunity( BufferedReader reader )
			throws IOException {
		System.out.println( "//////// readCommunity ////////" );
		Vector communities = new Vector();
		int n = Integer.parseInt( reader.readLine() );
		System.out.println( "num of communities: " + n );

		for ( int i = 0; i < n; i++ ) {
			// create new Community
			Community community = new Community();
			// read data
			community.readData( reader );
			// add to communities
			communities.add( community );

			// print data of the community
			community.print();
		}
		return communities;
	}

	/**
	 * get login user
	 * 
	 * @return the login user
	 */
	public User getLoginUser() {
		return loginUser;
	}

	/**
	 * get users
	 * 
	 * @return the users Hashtable
	 */
	public Hashtable getUsers() {
		return users;
	}

	/**
	 * get User by id
	 * 
	 * @param id
	 * @return the user, or null if not found
	 */
	public User getUser( String id ) {

		User user = null;

		if ( users != null ) {
			if ( users.containsKey( id ) ) {
				user = (User) users.get( id );
			}
			else {
				System.out.println( " id(" + id
						+ ") not found in users[hashtable]" );
			}
		}
		else {
			System.out.println( "users[Hashtable] is " + users );
		}

		return user;
	}

	/**
	 * 
	 * 
	 * [ inner class ] check new data of user now for a thread
	 * 
	 */
	class CheckTask extends TimerTask {

		private Mixi mixi;

		public CheckTask( Mixi mixi ) {
			this.mixi = mixi;
		}

		public void run() {
			boolean isSuccess = false;

			System.out
					.println( "\nCheckTask.run() ////////////////////////////////////// " );

			// 1. get login User
			// 2. call load_list_footprint;
			if ( mixi.isLogined ) {
				isSuccess = mixi.load_list_footprint( mixi.getLoginUser() );
			}
			System.out.println( "\nload " + isSuccess
					+ "  ////////////////////////////////////// " );
		}
	}

	/**
	 * 
	 * 
	 * [ inner class ] check new data of user now for a thread
	 * 
	 */
	class CheckTask_NewPost extends TimerTask {

		private Mixi mixi;

		public CheckTask_NewPost( Mixi mixi ) {
			this.mixi = mixi;
		}

		public void run() {
			boolean isSuccess = false;

			System.out
					.println( "\nCheckTask.run() ////////////////////////////////////// " );

			// 1. get login User
			// 2. call load_list_footprint;
			if ( mixi.isLogined ) {
				isSuccess = mixi.load_list_footprint( mixi.getLoginUser() );
			}
			System.out.println( "\nload " + isSuccess
					+ "  ////////////////////////////////////// " );
		}
	}

}
