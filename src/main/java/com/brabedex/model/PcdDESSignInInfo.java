/*
 * Three lists of sign-in field details, one each for users, devices and downloads.
 */
package com.brabedex.model;

import java.util.ArrayList;

public class PcdDESSignInInfo {
	
	public ArrayList<PcdDESSignInDetail> users;
	public ArrayList<PcdDESSignInDetail> devices;        
    public ArrayList<PcdDESSignInDetail> downloads;

}
