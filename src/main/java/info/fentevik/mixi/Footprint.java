/*
 * Records one visit to a user's page, parsed from a line of the form link|name|Y/M/D h:m.
 * parseData fills every field: it takes userid from the link and builds both a Day and a
 * GregorianCalendar from the same timestamp. The two three-argument constructors set only one of
 * date or gc, which leaves userid and id null and hour and min at zero.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Footprint {

	private String userid;
	private String id;
	private String link;
	private String name;
	private Day date;
	private GregorianCalendar gc;
	private int hour;
	private int min;
	
	public Footprint() {}
	
	public Footprint(String name, String link, Day date) {
		this.name = name;
		this.link = link;
		this.date = date;
	}
	
	public Footprint(String name, String link, GregorianCalendar gc) {
		this.name = name;
		this.link = link;
		this.gc   = gc;
	}
	
	public String getID() {
		return id;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getName() {
		return name;
	}
	
	public Day getDate() {
		return date;
	}
	
	public GregorianCalendar getGregorianCalendar() {
		return gc;
	}
	
	public String getUserID() {
		return userid;
	}
	
	/**
	 * Minutes are not zero-padded, so 14:07 prints as 14:7.
	 */
	public  String toString() {
		String str = link + "|" + name + "|" + date + " " + hour + ":" + min;
		
		return str;
	}
	
	public void parseData(BufferedReader in) throws IOException {
		
		System.out.println("parseDate" + in.toString());
		
		String s = in.readLine();
		
		StringTokenizer t = new StringTokenizer(s, "|");
		link              = t.nextToken();
		name              = t.nextToken();
		String time      = t.nextToken();
		
		StringTokenizer t2 = new StringTokenizer(link, "=");
		t2.nextToken();
		
		// userid is the text between the first and second "=" of the link; a link without "="
		// throws NoSuchElementException.
		userid = t2.nextToken();
		
//        the date of the footprint
		int year	= -1;
      	int month	= -1;
      	int day		= -1;
      	
      	// The default delimiters split on whitespace, so the time field must start with a date
      	// part and a clock part separated by whitespace.
      	StringTokenizer t3 = new StringTokenizer(time);
      	System.out.println("time = " + time);
      	String str_date = t3.nextToken();
      	String str_time = t3.nextToken();
      	StringTokenizer st_date = new StringTokenizer(str_date, "/", false);
      	year  = Integer.parseInt(st_date.nextToken());
      	month = Integer.parseInt(st_date.nextToken());
		day   = Integer.parseInt(st_date.nextToken());  
		date = new Day(year, month, day);
        
        StringTokenizer st_time = new StringTokenizer(str_time, ":", false);
        hour =Integer.parseInt(st_time.nextToken());
        min  =Integer.parseInt(st_time.nextToken());
        
        // GregorianCalendar counts months from 0, hence month - 1. For example, "2007/05/03 14:07"
        // gives May 3 2007 at 14:07, and id becomes userid|date|14:7.
        gc = new GregorianCalendar(year, month - 1, day,hour,min);
        id = userid+"|"+date.toString()+"|"+hour+":"+min;
        
		
        System.out.println("------------------------------------------------------------------------------------");
        System.out.print(userid);
        System.out.print("| name: " + name);
        System.out.print("| link: " + link);
        System.out.print("| date: " + time + "[" + year  + " / "  
			               + month + " / " 
			               + day + "  "
			               + hour + ":"
			               + min + " ]"
			               + "\n");       
	}
	
}
