/*
 * Client for a set of server CGI scripts that return line-based text: login posts credentials
 * through a LoginPostThread on the shared HttpClient, and every later request goes through post(),
 * which builds a fresh URLConnection and resends the stored email and password in the body. Each
 * response begins with a count line followed by that many records, parsed by the User, Diary,
 * Comment, Footprint and Community readers. Parsed objects are cached in the users, footprints and
 * communities_hash tables, and most loaders are synchronized on the instance, so they do not
 * interleave with the timer thread. Credentials must be set by login or setSelfID_and_PW before
 * any loader runs, because post() encodes them into every request.
 */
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

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;

public class ThreadMixi extends Thread{
	
	protected String email;
	protected String pw;
	private Thread th = null;
	/**
	 * Script names are appended to this prefix with no separator, so it must end with a slash for
	 * "login.cgi" to become a path segment.
	 */
	final String url_CGI_dir;
 
	final String filename_cgi_login   = "login.cgi";
	final String filename_cgi_bookmarks  = "load_list_bookmark.cgi";
	final String filename_cgi_friends  = "load_list_friend.cgi";
	final String filename_cgi_diaries  = "load_list_diary_by_next.cgi";
	final String filename_cgi_footprint = "load_list_footprint.cgi";
	final String filename_cgi_friend_new_diary = "load_list_new_friend_diary.cgi";
	final String filename_cgi_getinfobyid = "getinfo_by_specific_id.cgi";
	final String filename_cgi_communities = "load_list_community.cgi";
	final String filename_cgi_count_comment ="count_comments_from_mymixies.cgi";
	
	Date time_login,time_logout;
	long start, finish;
	/**
	 * Set only by login; CheckTask reads it directly to decide whether to poll.
	 */
	private boolean isLogined = false;
	/**
	 * Keyed by user ID; addUser keeps the first User stored under an ID, and readFriends reuses
	 * that cached object instead of the freshly parsed one.
	 */
	protected Hashtable users = new Hashtable();
	private Hashtable footprints = new Hashtable();
	
	protected Hashtable communities_hash = new Hashtable();
	
	/**
	 * Holds the first line of the footprint response, a total that can differ from the number of
	 * records that follow it.
	 */
	private int countFootprints = 0;
	
	User loginUser;
	/**
	 * Stays "N/A" until check_login reads the real ID from the second line of a successful login
	 * response.
	 */
	String self_id ="N/A";
	Graph graph = new Graph();
	
	private boolean isAutoUpdate = false;
	private boolean checkFootprint = false;
	private boolean checkNewDiary = false;
	private boolean checkNewPostCommunity = false;
	HttpClient client = new HttpClient();
	// the timer that runs CheckTask while isAutoUpdate is set
	private Timer timer;
	
	static final int NORMAL = 0;
	static final int LOADING = 1;
	static final int FAILED = 2;
	int status;
	
	boolean isLoading = false;
	LoginPostThread loginPostThread;
	int numOfFriends = 0;
	int numOfFriendsOfFriends = 0;
	
	private void update(){
		
	}
	
    public boolean isLoading(){
        // Once a login has started, the last LoginPostThread reports the loading state; before
        // that, the plain field is used.
        return loginPostThread != null ? loginPostThread.getIsLoading() : isLoading;
    }

    /**
     * A timer is created only when none exists, so repeated true calls do not stack tasks. False
     * cancels it and clears the field, and a later true builds a new Timer, since a cancelled
     * Timer cannot be rescheduled. The first check runs at once, then every 10000 ms.
     */
    public void setIsAutoUpdate(boolean flag){
    	isAutoUpdate = flag;
    	if(flag && timer == null){
    		timer = new Timer();
    		timer.schedule(new CheckTask(this), 0, 1000 * 10);
    	}else if(!flag && timer != null){
    		timer.cancel();
    		timer = null;
    	}
    }
    
    public ThreadMixi(String cgi_dir){
    	url_CGI_dir = cgi_dir;
    	
    	if(isAutoUpdate){
    			timer = new Timer();
    			// poll footprints every 10 seconds
    			timer.schedule(new CheckTask(this),0, 1000 * 10);
    		
    	}
    	
    }
    
    /**
     * The same id is sent both as "email" and as "id", and it is stored in email for later post()
     * calls.
     */
    public boolean login(String id, String pw){
		
		this.email = id;
		this.pw = pw;
		time_login = new Date();
		start = System.currentTimeMillis();
		
		String url =url_CGI_dir + filename_cgi_login;
		
    	PostMethod method = new PostMethod(url);
    	
    	// Browser-compatible cookie handling keeps the login cookies in the shared client. post()
    	// does not use that client, which is why each later request carries the credentials
    	// itself.
    	method.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
    	method.setRequestHeader("User-Agent","Mozilla/4.0(compatible; MSIE 6.0; Windows NT 5.1)");
    	
    	method.addParameter("email",email);
    	method.addParameter("password", pw);
    	method.addParameter("id",id);
    	
    	// Stored in the field as well, so isLoading() can consult this thread while the caller
    	// blocks in join.
    	LoginPostThread postThread = loginPostThread = new LoginPostThread(id, client, method, 1);
    	
    	postThread.start();
    	
		try {
			// join waits for the POST to finish before the reader is parsed. Any exception is only
			// logged and leaves isLogined as it was.
			postThread.join();
			isLogined = check_login(postThread.getReader());
			postThread.getReader().close();
		} catch (Exception e) {
			System.out.println("ThreadMixi.login: " + e.toString());
		}
		// loginUser starts as a placeholder built from self_id and is replaced by the full record
		// when the lookup finds it. Only then is it flagged and added to users; otherwise
		// getLoginUser returns null, because it looks the ID up in users.
		if (isLogined) {
			loginUser = new User(self_id, "self");
			User tmp_user = getinfo_by_specific_id(self_id);
			if (tmp_user != null) {
				loginUser = tmp_user;
				loginUser.setIsLoginUser(true);
				addUser(loginUser);
			}
		}
		return this.isLogined;
    }
    
    
    /**
     * Expected response: a line "1" on success, then the user's ID, then the name, which is only
     * printed. Any other number means failure, and a non-numeric first line throws
     * NumberFormatException to login's catch.
     */
    private boolean check_login(BufferedReader in) throws IOException{
		
    	System.out.println("ThreadMixi.check_login() ////////////////////// " );
    	boolean isSuccessed = false;
    	
    	String s = in.readLine();
    	
    	int is_logined = Integer.parseInt(s);
    	
		if (is_logined == 1) {
			isSuccessed = true;
			self_id = in.readLine();
			System.out.println("login user's name: " + in.readLine() + " id:"
					+ self_id);
		} else {
			isSuccessed = false;
		}
		
		return isSuccessed;
	}
	
	public void addUser(User user){
		// Duplicate IDs are ignored, so getImageStr runs only once, for a user the first time it
		// is stored.
		if(users != null){
			if(users.containsKey(user.getID())){
			}else{
				users.put(user.getID(),user);
				user.getImageStr();
			}		
		}
	}

	/**
	 * Records the time and prints the elapsed time since login's start, for example start 1000 and
	 * finish 61000 prints 60000 msec. No session state changes.
	 */
	public void logout(){
		System.out.println("* * * * *  logout  * * * * * *");
		time_logout = new Date();
		finish = System.currentTimeMillis();

		System.out.println("logout :" + time_logout.toString());
		System.out.println("time spent in VisMixi : " + Long.toString(finish - start) + " [ msec ]");
	}
	
	/**
	 * Sets the credentials post() sends without contacting the server; isLogined is not changed.
	 */
	public void setSelfID_and_PW(String id, String pw){
		email = id;
		this.pw = pw;
	}

	/**
	 * Returns a reader over the EUC-JP response, which the caller must close, or null when the URL
	 * is malformed or the connection fails.
	 */
	public BufferedReader post(String url_str, String msg){
		
		try {
			// URLオブジェクトを生成
			URL url = new URL(url_str);

			// 接続を確立
			URLConnection uc = url.openConnection();

			// POST
			uc.setDoOutput(true);

			// キャッシュを利用しない
			uc.setUseCaches(false);

			// HTTPリクエストを送信
			OutputStream os = uc.getOutputStream();

			// Every request body starts with the stored email and password, form-encoded, and msg
			// follows after an "&". So msg must be "key=value" pairs with no leading "&"; for
			// example "id=42" gives "email=a%40b&password=p&id=42".
			String mailandpw_str = "email=" + URLEncoder.encode(email, "EUC-JP") + "&" + "password=" + URLEncoder.encode(pw, "EUC-JP");
			String postStr = mailandpw_str + "&" + msg;
			PrintStream ps = new PrintStream(os, true, "EUC-JP");
			ps.print(postStr);
			// Closing the stream completes the request body before getInputStream reads the reply.
			ps.close();

			// HTTPレスポンスの読み込み
			InputStream is = uc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "EUC-JP"));

			return reader;
		} catch (MalformedURLException e) {
			System.err.println("Invalid URL format: " + url_str);
		} catch (IOException e) {
			System.err.println("Can't connect to " + url_str);
			System.out.println("  " + e.toString());
		}
		return null;

	}
	
	/**
	 * Response layout: n, then for each diary a link line, a comment-count line and that many
	 * comment records. Comments are attached only to diaries already held by the user, for example
	 * after load_list_diaries. Records for unknown diaries are still read, which keeps the stream
	 * aligned for the next diary. Any exception returns false, and the reader is never closed.
	 */
	public synchronized boolean count_comments_from_mymixies(User user){
		
		System.out.println("// count_comments_from_mymixiest( " + user.getName() + " ) //");
		
		BufferedReader reader;
		String clicked_userid = null;
		
		clicked_userid = user.getID();

			boolean successed = false;
			
			
			reader = post(this.url_CGI_dir + filename_cgi_count_comment, "id="
					+ clicked_userid);
					
			try {
				int n = Integer.parseInt(reader.readLine());
				System.out.println("\tnum_of_diaries = " + n);
				
				for (int i = 0; i < n; i++) {
					System.out.println("\t" + i + " / " + n);
					String link_str = reader.readLine();
					String diary_id = parseIDfromLinkString(link_str);
					
					int numComment = 0;
					String count = reader.readLine();
					
		            numComment = Integer.parseInt(count);
		            
		            System.out.println("\t\tdiary id: " + diary_id);
		            System.out.println("\t\tnum of Comments:" + numComment);
		            
		            Diary diary = user.getDiary(diary_id);
		            
		            for(int j=0; j<numComment; j++){
		            	
		            	System.out.println("\t\tcomment " + j + " / " + numComment);
						Comment comment = new Comment();
						comment.readData(reader);
						if(diary != null){
							diary.addComment(comment);					
						}//end if
		            }//end for
				}//end for
			} catch (Exception e) {
				System.out.println("" + e.toString());
				successed = false;
				return successed;
			}
			
			successed = true;
			
			return successed;
	}//count_comments_from_mymixies
	
	/**
	 * Keeps the text before the first "&", then returns the token after its first "=". For
	 * "view.pl?id=123&owner=9" the first token is "view.pl?id=123", which splits into "view.pl?id"
	 * and "123", so the result is "123". A link with no "=" makes nextToken throw
	 * NoSuchElementException.
	 */
	public static synchronized String parseIDfromLinkString(String link_str){
    	
		System.out.println("Mixi.parseIDfromLinkString(" + link_str + ")");
    	//get parameter from link string
    	StringTokenizer tmp_t = new StringTokenizer(link_str, "&");
		String tmp_str = tmp_t.nextToken();
		System.out.println("tmp_Str for diary ID: " + tmp_str);
		tmp_t = new StringTokenizer(tmp_str, "=");
		tmp_t.nextToken();//read to "=" ( = 1つ目を読む)
		String id = tmp_t.nextToken();
		System.out.println("" + id);

		return id;
    }
	//------------------------------load_list_footprint
	public synchronized boolean load_list_footprint(User user) {
		// readFootprint signals malformed data by returning false rather than throwing, and in
		// that case the reader is left open.
		BufferedReader reader;
		String clicked_userid = null;
		
		clicked_userid = user.getID();
		
		System.out.println("// load_list_footprint( log ) //");
		
				boolean successed = false;
		
				reader = post(this.url_CGI_dir + filename_cgi_footprint, "id="
						+ clicked_userid);
	
				try {
					if(!readFootprint(reader)) return false;
					reader.close();
				} catch (IOException e) {
					System.out.println("" + e.toString());
					successed = false;
					return successed;
				}
		
				successed = true;
		
				return successed;
		
	}//load_list_footprint

	public synchronized boolean load_list_bookmark(User user) {
		BufferedReader reader;
		String clicked_userid = null;

		clicked_userid = user.getID();

		System.out.println("// load_list_bookmark //");

		boolean successed = false;
    
				reader = post(this.url_CGI_dir + filename_cgi_bookmarks, "id="
						+ clicked_userid);
        
				try {
					// readBookmark only prints the lines it reads, so nothing is stored and the
					// result reflects only whether the count line parsed.
					if(!readBookmark(reader)) return false;
				} catch (IOException e) {
					System.out.println("" + e.toString());
					successed = false;
					return successed;
				}
    
				successed = true;
    
				return successed;
	}
    
    
    /**
     * Response layout: an ID line, a count n, then n User records. Only the record whose ID equals
     * target_id is returned; the others are discarded rather than cached. The result is null when
     * no record matches or when any read fails.
     */
    public synchronized User getinfo_by_specific_id(String target_id){
    	
    	System.out.println("\n\ngetinfo_by_specific_id( " + target_id + " )");
    	User target_user = null;
    	// mixi connect

		BufferedReader reader = post(this.url_CGI_dir
					+ filename_cgi_getinfobyid + "?", "id=" + target_id);
		
		Hashtable friends_of_friend = new Hashtable(); 
		try{
			String tmp_id = reader.readLine();
			System.out.println("tmp_id( friend's id ): " + tmp_id);
					
			String s = reader.readLine();
			System.out.println("s: " + s);
			int n = Integer.parseInt(s);//num of friends
			System.out.println("num of friends: " + n);
	

			
			for (int i = 0; i < n; i++) {
					User user = new User();
					user.readData(reader);
					friends_of_friend.put(user.getID(), user);
			}//end for

			target_user = (User) friends_of_friend.get(target_id);
			reader.close();
		}
		catch(Exception e){
				System.out.println(" getinfo_by_specific_id: " + e.toString());
		}
		
		return target_user;
    
	}
    
    public synchronized Vector load_list_new_friend_diary(User user){
    	// mixi connect of new diary of Friend
		String clicked_userid = null;

		clicked_userid = user.getID();
		Vector diaries = new Vector();

		boolean successed = false;

		System.out.println("<< load_list_new_friend_diaries >>");

		BufferedReader reader = post(this.url_CGI_dir
					+ filename_cgi_friend_new_diary, "id=" + clicked_userid);

		System.out.println("result[POST] reader :" + reader);
		
		try {
				// readNewFriendDiary returns null on any parse failure, so this method then
				// returns null too; successed only controls the size that is printed.
				diaries = readNewFriendDiary(user, reader);
				successed = diaries != null;
		} catch (IOException e) {
				System.out.println("read error [" + user.getName() + " | "
						+ e.toString());
				successed = false;
				return null;
	     }//end try catch
		
	        System.out.println("MixiLoader.load_list_new_friend_diary(" + user.getName() + ") -> " + successed);
	        System.out.println("num of diaries:" + (successed ? diaries.size() : 0));
	        
	        successed = true;
	        
	        return diaries;
    }//end load_list_new_friend_diary
    
    public synchronized Vector readNewFriendDiary(User parent, BufferedReader reader) throws IOException {
		
		System.out.println("* * * * * * * *  readNewFriendDiary  * * * * * * * *");

		Vector diaries = new Vector();

		try {
				// All n records must parse; any exception returns null and drops the diaries
				// already read.
				int n = Integer.parseInt(reader.readLine());
		
				System.out.println("num of new diaries: " + n);

			for (int i = 0; i < n; i++) {
				Diary diary = new Diary();
				System.out.println("i " + i);
				diary.readNewFriendDiaryData(reader);
				diaries.add(diary);
				diary.print();
			}// end for
			System.out.println(" readFriends out ( true ): num of diaries = "
							+ diaries.size());
		}// end try
		catch (Exception e) {
				System.out.println(" readFriends out ( false )");
				return null;
		}

		return diaries;
    }//end readNewFriendDiary
    
    public synchronized Vector load_list_friends(User user) {// load friends of one in the list

		BufferedReader reader;
		String clicked_userid = null;

		clicked_userid = user.getID();
		Vector friends = new Vector();

		boolean successed = false;

		System.out.println("<< load_list_friends( " + user.getID() + " ) >> "+ "-----------------------------------------");

		System.out.println("request:" + this.url_CGI_dir
					+ filename_cgi_friends + "?" + "id=" + clicked_userid);
		reader = post(this.url_CGI_dir + filename_cgi_friends, "id="+ clicked_userid);

		System.out.println("received");

		try {
		System.out.println("----------------");
		// Returns whatever readFriends returns, so a parse failure gives null.
		friends = readFriends(user, reader);
		} catch (IOException e) {
			return null;
		}

				successed = true;
				return friends;

	}// end load_list_friends

    
    public synchronized Vector load_list_diaries(User user){
		System.out.println("<< load_list_diaries( " + user.getID() + " ) >>");
		BufferedReader reader = post(this.url_CGI_dir + filename_cgi_diaries, "id=" + user.getID());

		Vector diaries = new Vector();
		try {
			int n = Integer.parseInt(reader.readLine());
			System.out.println("num of diaries: " + n);
			// Each diary is both attached to the user and returned. On a failure, diaries added
			// before it stay on the user, and setIsLoadedDiaries is reached only after all n are
			// read.
			for (int i = 0; i < n; i++) {
				Diary diary = new Diary();
				diary.readData(reader);
				user.addDiary(diary);
				diaries.add(diary);
			}
		} catch (Exception e) {
			System.out.println("read error [" + user.getName() + " | " + e.toString());
			return null;
		}
		user.setIsLoadedDiaries(true);
		return diaries;
    }//end load_list_diaries

    public synchronized void addFootprint(Footprint fp){
    	// Repeated polls by CheckTask fetch the same footprints again, so the first entry per ID
    	// is kept and later copies are only logged.
    	if(footprints.containsKey(fp.getID())){
    		System.out.println("already exists the footprint! : " + fp.toString());
		}
		else{
			footprints.put(fp.getID(), fp);
		}
    }
    
    public synchronized boolean readFootprint(BufferedReader reader) throws IOException {		

		System.out.println("* *  readFootprint  * * * * * * * *");

		try {

			// countFootprints is updated before the records are parsed, so it changes even when a
			// later record fails.
			int count = Integer.parseInt(reader.readLine());
			this.countFootprints = count;
			System.out.println("count: " + count);

			int n = Integer.parseInt(reader.readLine());
			System.out.println("num of footprints: " + n);

			for (int i = 0; i < n; i++) {

				Footprint fp = new Footprint();
				fp.parseData(reader);

				System.out.println(i + " | " + fp.toString());
				
				addFootprint(fp);
				
				// A footprint is linked to its user only when that user is already cached, for
				// example after being loaded as a friend; otherwise it is stored only in the
				// global table.
				if (getUser(fp.getUserID()) != null) {
					getUser(fp.getUserID()).addFootprint(fp);
				} else {
					System.out.println("\tmixi.getUser( " + fp.getUserID()
										+ " ) = NULL ");
			}
		}// end for

			System.out.println(" readFootprint out ( true )");

		return true;
		} catch (Exception e) {
			System.out.println(" readFootprint out ( false ): " + e.toString());

			return false;
		}

    }//end readFootprint
    
    public int getCountFootprints(){
    	return countFootprints;
    }
    
    /**
     * Returns the shared table itself, so callers see entries added by later polls.
     */
    public Hashtable getFootprints(){
    	return footprints;
    }
    
    public synchronized boolean readBookmark(BufferedReader reader) throws IOException {
        		
        		System.out.println("* *  readBookmark  * * * * * * * *");
        		
        		try {
				// The count is only printed; the loop then reads every remaining line to the end
				// of the stream, whatever n says.
				int n = Integer.parseInt(reader.readLine());
                
                String s;

                System.out.println("num of bookmark: " + n);
                while((s = reader.readLine()) != null){
                   
                    System.out.println(s);
                }
                System.out.println(" readBookmark out ( true )");
                return true;
            }//end try
            catch (Exception e) {
                System.out.println(" readBookmark out ( false )");
                
                return false;
            }
        }
    
    public synchronized Vector readFriends(User parent, BufferedReader reader) throws IOException {
		
		System.out.println("* * * * * * * *  readFriends  * * * * * * * *");
       
       Vector friends = new Vector();
		try {
				int n = Integer.parseInt(reader.readLine());
          
          System.out.println("num of friends: " + n);
          
          for (int i = 0; i < n; i++) {

					System.out.println("i " + i);
					User user = new User();
					user.readData(reader);

					// Reusing the cached User means the parent and the returned vector share the
					// object held in users, and the freshly parsed data for a known ID is dropped.
					// On failure the result is null, but users added before the error stay in
					// users and on the parent.
					if (users.containsKey(user.getID())) {
						user = (User) users.get(user.getID());
						// already exists
					} else {
						addUser(user);
					}

					parent.addMyMixi(user);
					friends.add(user);
				}// end for
			
          System.out.println(" readFriends out ( true )");
         
          return friends;
       }
       
       catch (Exception e) {
          System.out.println(" readFriends out ( false )");
           return null;
       }

    }//end readFriends()
    
    public synchronized Vector load_list_communities(User user){
		
    	if(user == null) return null;
		Vector communities = null;
		
		
		String clicked_userid = user.getID();
		
		System.out.println("//////////// load_list_community : " +  user.getID() + " " + user.getName());
		
        BufferedReader reader = post(this.url_CGI_dir + filename_cgi_communities, "id="+ clicked_userid);
        
		String s = null;
		if(reader != null){
			try {
					// If readCommunity throws IOException, communities stays null and null is
					// returned. A NumberFormatException from a bad count line is not caught here.
					// After a successful parse, the rest of the stream is echoed to the console.
					communities = readCommunity(reader);
				
					user.setCommunities(communities);
		            while((s = reader.readLine()) != null){
		                System.out.println(s);
		            }
		            return communities;
			}
			catch (IOException e) {
				System.out.println("" + e.toString());
			}
		}//end if
		else System.out.println("response is null in method [ load_list_communities ]");
		
		return communities;
	}//end load_list_communities
	
	public synchronized Vector readCommunity(BufferedReader reader) throws IOException{
		
		System.out.println("//////// readCommunity ////////");
		Vector communities = new Vector();

		// No catch here: read errors go to the caller, and a community ID seen again replaces the
		// earlier entry in communities_hash, unlike users.
		int n = Integer.parseInt(reader.readLine());
		System.out.println("num of communities: " + n);

		for (int i = 0; i < n; i++) {
			
			Community community = new Community();

			community.readData(reader);
			communities.add(community);
			communities_hash.put(community.getID(), community);
			community.print();

		}//end for

		return communities;
	}//end readCommunity
	
	public synchronized Hashtable getCommunitiesHashtable(){
		return communities_hash;
	}
	
	/**
	 * Goes through the users table, so this returns null when login stored only the placeholder
	 * user.
	 */
	public User getLoginUser(){
		if(loginUser != null){
			return getUser(loginUser.getID());
		}else{
			return null;
		}
	}
	
    public Hashtable getUsers(){
    	return users;
    }
    
	/**
	 * Returns null, with a log line, for an ID that is not cached.
	 */
	public User getUser(String id){
		
		User user = null;
		
		if(users != null){
			if(users.containsKey(id)){
				user = (User)users.get(id);
			} else{
				System.out.println(" id(" + id + ") not found in users[hashtable]");
			}
		}else{
			System.out.println("users[Hashtable] is " + users);
		}
		
		return user;	
	}
	
	/**
	 * Runs on the Timer thread. load_list_footprint is synchronized on the same ThreadMixi, so
	 * each poll waits for any loader already running.
	 */
	class CheckTask extends TimerTask
	{
		private ThreadMixi mixi;
		public CheckTask(ThreadMixi owner){
			mixi = owner;
		}
		
		public void run(){
			
			boolean isSuccess = false;

			System.out.println("\nCheckTask.run() ////////////////////////////////////// " );
			
			if(mixi.isLogined) isSuccess = mixi.load_list_footprint(mixi.getLoginUser());
			
			System.out.println("\n" + "load " + isSuccess + "  ////////////////////////////////////// ");

		}
	}
	
	/**
	 * Has the same body as CheckTask: it reloads the login user's footprints when logged in.
	 */
	class CheckTask_NewPost extends TimerTask
	{
		private ThreadMixi mixi;
		public CheckTask_NewPost(ThreadMixi owner){
			mixi = owner;
		}
		
		public void run(){
			
			boolean isSuccess = false;

			System.out.println("\nCheckTask.run() ////////////////////////////////////// " );
			
			if(mixi.isLogined) isSuccess = mixi.load_list_footprint(mixi.getLoginUser());
			
			System.out.println("\n" + "load " + isSuccess + "  ////////////////////////////////////// ");

		}
	}
}
