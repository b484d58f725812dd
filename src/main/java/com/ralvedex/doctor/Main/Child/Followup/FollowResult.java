/*
 * Plain data holder for one follow-up entry: id, title, content and a long date.
 */
package com.ralvedex.doctor.Main.Child.Followup;

public class FollowResult {

	public String  id  ; 
	public String title;
	public String content;
	public long date ;
	
}
