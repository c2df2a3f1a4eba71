package info.fentevik.mixi;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/*This class manages information of mixi user.*/

public class User {

	private String id = "undef";	//mixi ID
	private String name = "undef";	//mixi user name
	private String link = "undef";	//mixi profile link url
	private String image_str;	//mixi profile image at small size
	private int count = -1;		//friend number of user
	private String status = "undef";	//status info about ashiato
	private Image image;		//mixi profile image to get via image_str

	boolean isLoaded_diary = false;
	boolean isLoaded_friends = false;
	boolean isLoaded_communities = false;
	private boolean isLoginUser = false;
	private boolean isFriendUser = false;
	private boolean isUnknownUser = true;
	boolean hasCashData_diary = false;
	private boolean isVisitor = false;

	Vector diaries;
	Vector footprints;		//visited logs to this user
	LinkedList footprints_list = null;
	
	private Hashtable myMixies;
	private Hashtable myCommunities;

	private boolean isChanged = false;
	private boolean communityHasChanged = false;

	public User(){};
	
	public User(String id, String name){
		this.id = id;
		this.name = name;
	}
	
	public void readData(BufferedReader in) throws IOException{
		String s  = in.readLine();
		// This expects the pipe-separated line built by toString(). It reads only the first six
		// fields and ignores the diary flag and time.
		StringTokenizer t = new StringTokenizer(s, "|");
		id = t.nextToken();
		name = t.nextToken();
		status = t.nextToken();
		link = t.nextToken();
		image_str = t.nextToken();
		count = Integer.parseInt(t.nextToken());

		// drop the honorific suffix appended by toString()
		int len = name.length();
		// toString() appends a two-character suffix, so name must be at least two characters long
		// or substring throws StringIndexOutOfBoundsException.
		name = name.substring(0, len-2);
	}

	public void readDataFromFile(BufferedReader in) throws IOException{
		String s  = in.readLine();
		System.out.println("///////////////////////////////////////////////////////////////////////////////////////////\n" +
				"User.readData: " + s);
		StringTokenizer t = new StringTokenizer(s, "|");
		id = t.nextToken();
		name = t.nextToken();
		status = t.nextToken();
		link = t.nextToken();
		image_str = t.nextToken();
		count = Integer.parseInt(t.nextToken());
		hasCashData_diary = Boolean.parseBoolean(t.nextToken());
		String timeStr = t.nextToken();
		
		
		System.out.print("id: " + id);
		System.out.print("| name: " + name);
		System.out.print("| status: " + status);
		System.out.print("| link: " + link);
		System.out.print("| image_str: " + image_str);
		System.out.print("| count: " + count + "\n");
		System.out.print("| hasCashData_diary: " + hasCashData_diary + "\n");
		System.out.print("| last_visited: " + timeStr + "\n");
		
		// "null" is the literal toString() writes when no footprint exists. Otherwise the field
		// looks like "2007/3/15 9:30": split at whitespace, then at "/" and ":".
		if(! timeStr.equals("null")){
			int year = -1, month = -1, day = -1;
			StringTokenizer t2 = new StringTokenizer(timeStr);
			System.out.println("time = " + timeStr);
			String str_date = t2.nextToken();
			String str_time = t2.nextToken();
			//date
			StringTokenizer st_date = new StringTokenizer(str_date,"/",false);
			year = Integer.parseInt(st_date.nextToken());
			month = Integer.parseInt(st_date.nextToken());
			day = Integer.parseInt(st_date.nextToken());
			//time 
			StringTokenizer st_time = new StringTokenizer(str_time, ":", false);
			int hour = Integer.parseInt(st_time.nextToken());
			int min = Integer.parseInt(st_time.nextToken());
			
			// The month is passed on unchanged because toString() writes the zero-based
			// Calendar.MONTH value.
			Footprint fp = new Footprint(this.name, this.link, new GregorianCalendar(year,month,day,hour,min));
			this.addFootprint(fp);
		}
		// This strip runs after the Footprint is built, so that Footprint receives the name with
		// the suffix still attached.
		int len = name.length();
		name = name.substring(0, len-2);
	}
	
	//set user profile image data
	public void setImage(Image img){
		image = img;
	}

	//get user profile image data
	public Image getImage(){
		return image;
	}

	/*Retrun user name.*/
	public String getName(){
		return name;
	}

	/*Return user ID*/
	public String getID() {
		return id;
	}

	/*Return URL of user profile page.*/
	public String getLink(){
		return link;
	}
	
	/*Return profile image's URL of user profile page.*/
	public String getImageStr() {
		return image_str;
	}
	
	/*Return friend number. if friend number isn't seen, return -1.*/
	public int getCount(){
		return count;
	}
	
	/*Return idary data.*/
	public Vector getDiaries(){
		return diaries;
	}

	/*Return ashiato status*/
	public String getStatus(){
		return status;
	}
	
	public Hashtable getMyMixies(){
		return myMixies;
	}

	//return diary information specified its id.
	public Diary getDiary(String id){
		Diary diary;
		// Null comes back while no diary was added. The first diary with a matching ID wins.
		for(int i=0 ; diaries != null && i < diaries.size() ; i++){
			diary = (Diary)diaries.get(i);
			if(diary.getID().equals(id)) {
				return diary;
			}
		}
		return null;
	}

	//set whether this user is a visitor.
	public void setIsVisitor(boolean flag){
		isVisitor = flag;
	}

	//return is this visitor user for me.
	public boolean getIsVisitor(){
		return isVisitor;
	}

	public void addDiary(Diary diary){
		if(diaries == null){
			diaries = new Vector();
		}
		diaries.add(diary);
		System.out.println("User.addDiary(" + diary.getTitle() + ")" + this.getName());
		// Nothing in this class resets this flag.
		isChanged = true;
	}

	//add User data to myMixies directry.
	public void addMyMixi(User user){
		if(myMixies == null){
			myMixies = new Hashtable();
		}
		// On a duplicate ID the first User stays, and the later one is only logged.
		if(! myMixies.containsKey(user.getID())){
			myMixies.put(user.getID(), user);
		}else{
			System.out.println("already exist!! :"
					+ user.getName()
					+ " in "
					+ this.getName()
					+ "'s mymixi ");
		}
	}

	public void setCommunities(Vector communities){
		if(myCommunities == null){
			myCommunities = new Hashtable();
		}
		
		for(int i = 0; i < communities.size(); i++){
			Community community = (Community) communities.get(i);
			// Existing IDs are not replaced. Both flags are set even when the vector is empty.
			if(! myCommunities.containsKey(community.getID())){
				myCommunities.put(community.getID(), community);
			}
		}
		setIsLoadedCommunities(true);
		communityHasChanged = true;
	}

	public void setIsLoginUser(boolean flag){
		isLoginUser = flag;
	}

	public boolean isLoginUser(){
		return isLoginUser;
	}
	
	public void setIsFriendUser(boolean flag){
		isFriendUser = flag;
	}
	
	public boolean isFriendUser(){
		return isFriendUser;
	}

	public boolean isUnknownUser(){
		return isUnknownUser;
	}

	public Hashtable getCommunities(){
		return myCommunities;
	}
		
	public boolean getCommunityHasChanged(){
		return communityHasChanged;
	}

	public void addFootprint(Footprint fp){
		System.out.println("\nUser[" + this.getName() + "].addFotprint( " + fp.toString() + ")");
		
		if(footprints == null) {
			footprints = new Vector();
		}
		// This Vector keeps insertion order, unlike the time-sorted footprints_list.
		footprints.add(fp);
		
		if(footprints_list != null){	//例外処理
			System.out.println("\tfootprints_list[LinkedList] は null ではない ||| size = " + footprints_list.size());

			boolean inserted = false;
			// The list is kept oldest first. fp goes before the first entry that is later than
			// it, and after any entries with an equal time.
			for(int i = 0; i < footprints_list.size(); i++){
				Footprint tmp_fp = (Footprint) footprints_list.get(i);
				if(tmp_fp.getGregorianCalendar().after(fp.getGregorianCalendar())){
					footprints_list.add(i, fp);
					inserted = true;
					break;
				}
			}
			// When no entry is later than fp, fp is the newest and goes at the end.
			if(!inserted){
				footprints_list.addLast(fp);
			}
		}else{					//通常パターン 初回のみ
			System.out.println("\tfootprints_list[LinkedList] は null ");
			
			// The list is created only together with its first element, so within this class a
			// non-null list is never empty.
			footprints_list = new LinkedList();
			footprints_list.addFirst(fp);
			System.out.println(" \t" + getName() + "の　footprints_listの先頭へ最初のfp追加: " + fp.toString());
		}
		System.out.println("\t結果：　footprints_list.size() = " + footprints_list.size());
	}
	
	public GregorianCalendar getLastVist(){
		if(footprints_list != null){
			// Because the list is oldest first, getLast() gives the last visit.
			return ((Footprint)footprints_list.getLast()).getGregorianCalendar();
		}else{
			return null;
		}
	}

	public Vector getFootprints(){
		return footprints;
	}
	
	public LinkedList getFootprintsLInkedList(){
		return footprints_list;
	}
	
	
	public void setIsLoadedCommunities(boolean flag){
		isLoaded_communities = flag;
	}

	public boolean getIsLoadedCommunities(){
		return isLoaded_communities;
	}

	public boolean getIsLoadedDiaries(){
		return isLoaded_diary;
	}

	public void setHasCashData_diary(boolean hasCashData_diary) {
		this.hasCashData_diary = hasCashData_diary;
	}

	public boolean getHasCashData_diary(){
		return hasCashData_diary;
	}

	public void setIsLoadedDiaries(boolean flag){
		isLoaded_diary = flag;
	}

	public boolean getIsLoadedFriends(){
		return isLoaded_friends;
	}

	public void setIsLoadedFriends(boolean flag){
		isLoaded_friends = flag;
	}

	public void writeData(PrintWriter out) throws IOException{
		// This writes two fields only, unlike the eight-field line toString() produces for
		// readDataFromFile.
		out.println(id + "|" + name);
	}

	public void print(){
		System.out.println("print -----------------------------------------");
		System.out.print("\n");
		System.out.print("id : " + id + "\n");
		System.out.print("name : " + name + "\n");
		System.out.print("status : " + status + "\n");
		System.out.print("link : " + link + "\n");
		System.out.print("image_str : " + image_str + "\n");
		System.out.print("count : " + count + "\n");
		System.out.print("hasCashData_diary : " + hasCashData_diary + "\n");
		// "null" while no footprint was added.
		System.out.print("last visited : " + getLastVist() + "\n");
		System.out.print("\n");
		System.out.println("-----------------------------------------------");
	}

	/*Return loggin data into file.*/
	public String toString(){
		String str = id + "|";
		str += name + "さん|";
		// This compares references, so only the initial default literal is written as over_3_days.
		// A status read from a stream is a separate String object and is written as is.
		if(status != "undef") {
			str += status + "|";
		}else {
			str += "over_3_days|";
		}
		str += link + "|";
		str += image_str + "|";
		str += count + "|";
		str += hasCashData_diary + "|";
		
		
		if(this.footprints_list != null){
			// This writes the last visit's time, with the 24-hour HOUR_OF_DAY field.
			GregorianCalendar lv = ((Footprint)footprints_list.getLast()).getGregorianCalendar();
			str += "" + lv.get(lv.YEAR) + "/" + lv.get(lv.MONTH) + "/" + lv.get(lv.DATE) + " " + lv.get(lv.HOUR_OF_DAY) + ":" + lv.get(lv.MINUTE);
		}else{
			str += "null";
		}
		return str;
	}
	
	public boolean isChanged(){
		return isChanged;
	}
	
}
