/*
 * Holds one download's filename, URL, status, progress and size as a mutable bean. getName and
 * setName map onto the filename field. Until set, the strings are null and the numbers are zero.
 */
package com.solvonia.hdvwebview.download;

public class DownItem {
	String filename;
	String url;
	int status;
	int progress;
	int size;
	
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
