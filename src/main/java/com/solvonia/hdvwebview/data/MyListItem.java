/*
 * Describes one entry of a file listing: its path, name, extension, date, size text and thumbnail,
 * an int type, and flags for folder, selected and saved. The fields are public and also have
 * matching getters and setters, so both routes read and write the same state. Serializable lets a
 * whole item be passed or stored as one object.
 */
package com.solvonia.hdvwebview.data;

import java.io.Serializable;

public class MyListItem implements Serializable{
	
	/**
	 * A fixed version id keeps serialized items readable after field changes, as long as those
	 * changes stay compatible.
	 */
	public static final long serialVersionUID = 1L;
	
	public String thumb;
	public String path;
	public String date;
	public String name;
	public String extension;
	public String size;
	public int type;
	public boolean isSelected;
	public boolean isFolder;
	public boolean isSaved;
	
	public String getDate(){
		return date;
	}
	
	public String getExtension(){
		return extension;
	}
	
	public boolean getIsFolder(){
		return isFolder;
	}
	
	public String getName(){
		return name;
	}
	 
	public String getPath(){
		return path;
	}
	
	public boolean getSaved(){
		return isSaved;
	}
	
	public boolean getSelected(){
		return isSelected;
	}
	
	public String getSize(){
		return size;
	}
	
	public String getThumb(){
		return thumb;
	}
	
	public int getType(){
		return type;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public void setExtension(String extension){
		this.extension = extension;
	}
	
	public void setIsFolder(boolean isFolder){
		this.isFolder = isFolder;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	
	public void setPath(String path){
		this.path = path;
	}
	
	public void setSaved(boolean isSaved){
		this.isSaved = isSaved;
	}
	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}	

	public void setSize(String size){
		this.size = size;
	}
	
	public void setThumb(String thumb){
		this.thumb = thumb;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	

}
