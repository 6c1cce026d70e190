/*
 * Holds one bookmark entry as a mutable bean: an id, name, URL, mark and icon, plus status,
 * progress and size counters, each read and written through its own getter and setter.
 */
package com.solvonia.hdvwebview.data;

public class BoomarkItem {
	int id;
	String filename;
	String url;
	int status;
	int progress;
	int size;
	String mark;
	String icon;
	
	public int getId(){
		return id;
	}
	
	public String getIcon(){
		return icon;
	}
	
	public String getMark(){
		return mark;
	}
	
	/**
	 * The name accessors read and write the filename field, since no field is called name.
	 */
	public String getName(){
		return filename;
	}
	
	public int getProgress(){
		return progress;
	}

	public int getSize(){
		return size;
	}
	
	public int getStatus(){
		return status;
	}
	
	public String getURL(){
		return url;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}
	
	public void setMark(String mark){
		this.mark = mark;
	}
	
	public void setName(String filename){
		this.filename = filename;
	}
	
	public void setProgress(int progress){
		this.progress = progress;
	}
	
	public void setSize(int size){
		this.size = size;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setURL(String url){
		this.url = url;
	}
}
