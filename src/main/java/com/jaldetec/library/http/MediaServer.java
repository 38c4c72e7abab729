/*
 * Wraps a native file server held as an integer handle. The constructor gets the handle from
 * native_creator, and every public method passes it to the matching native call along with its
 * arguments. recycle or finalize releases it. Callers set the root, port, directory listing and
 * virtual-path mappings, then start and stop the server. The virtual file map pairs a served path
 * with a file path and can be queried in either direction.
 */
package com.jaldetec.library.http;

public class MediaServer {
	/**
	 * Handle from native_creator, or zero once released. Both teardown paths test it, so the
	 * native destructor runs at most once.
	 */
	private int m_native_server;
	protected native int  native_creator();
	protected native void  native_destructor(int server);
	
	protected native void  nativeSetRoot(int server, String root);
	protected native void  nativeSetPort(int server, int port);
	protected native void  nativeStart(int server);
	protected native void  nativeStop(int server);
	
	
	protected native void  nativeAddVirtualFileMap(int server, String vpath, String path);
	protected native void  nativeRmVirtualFileMap(int server, String vpath);
	protected native void  nativeRmAllVirtualFileMap(int server);

    protected native boolean nativeIsVPathExist(int server, String vpath);
	protected native String nativeGetFilePathFromVPath(int server, String vpath);
	protected native String nativeGetFileVPathFromPath(int server, String path);
	
	protected native void  nativeSetDirectoryList(int server, boolean enabled);
    
	//----------------------------------------------------------
	//
	//  Methods
	//
	//----------------------------------------------------------
	protected void finalize() throws Throwable {
		if( m_native_server != 0){
			native_destructor(m_native_server);
			m_native_server = 0;
		}
	}
	
	 public MediaServer() {
		m_native_server = native_creator();
    }
	
	public void addVirtualFileMap(String vpath, String path){
		nativeAddVirtualFileMap(m_native_server, vpath, path);
	}
	
	public void removeAllVirtualFileMap(){
		nativeRmAllVirtualFileMap(m_native_server);
	}
	
	public void removeVirtualFileMap(String vpath){
		nativeRmVirtualFileMap(m_native_server, vpath);
	}
	
	public boolean isVPathExist(String vpath){
		return nativeIsVPathExist(m_native_server, vpath);
	}
	
	public String getFilePathFromVPath(String vpath){
		return nativeGetFilePathFromVPath(m_native_server, vpath);
	}
	
	public String getFileVPathFromPath(String path){
		return nativeGetFileVPathFromPath(m_native_server,path);
	}
	
	public void setDirectoryList(boolean enabled){
		nativeSetDirectoryList(m_native_server, enabled);
	}
	
	public void setPort(int port){
		nativeSetPort(m_native_server, port);
	}
	
	public int getPort(){
		return 0;
	}
	
	public void setRoot(String root){
		nativeSetRoot(m_native_server,root);
	}
	
	public void start(){
		nativeStart(m_native_server);
	}
	
	public void stop(){
		nativeStop(m_native_server);
	}
	
	/**
	 * Same release step as finalize. After it runs, finalize skips teardown and every other method
	 * hands the natives a zero handle, so recycle belongs after the last use.
	 */
	public void recycle(){
		if( m_native_server != 0){
			native_destructor(m_native_server);
			m_native_server = 0;
		}
	}
	
	public int getNative(){
		return this.m_native_server;
	}	
}
