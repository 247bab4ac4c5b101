/*
 * Holds one recent update's date, type, updater and description as strings, set once in the
 * constructor and read through getters, with no setters to change them.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

//Class For Handling Recent Update Description
public class RecentUpdatesclass {
private String Date;
private String Type;
private String UpdatedBy;
private String Description;

public RecentUpdatesclass(String Date,String Type,String UpdatedBy,String Description)
{
	this.Date = Date;
	this.Type=Type;
	this.UpdatedBy=UpdatedBy;
	this.Description=Description;
}

public String getDate()
{
	return Date;
}

public String getType()
{
	return Type;
}

public String getUpdatedBy()
{
	return UpdatedBy;
}

public String getDescription()
{
	return Description;
}
}
