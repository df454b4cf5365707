/*
 * Downloads a package file over HTTP on a worker thread, shows a horizontal progress dialog, then
 * hands the finished file to the system installer. initMsgHanlder must be called first, on a
 * thread with a Looper, because downloadPackage and run both post to mMsgHander. downloadPackage
 * stores the URL and target path and posts MSG_TO_DOWN. The handler then builds the dialog, and
 * startDownload shows it and starts a Thread on run(). run streams the body to the file and posts
 * size, progress, finish or failure messages, which the handler applies to the dialog using the
 * shared size fields.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateModule implements Runnable{

	/**
	 * Created fresh in MSG_TO_DOWN and set to null after a finish or failure; it is only touched
	 * from the handler's thread.
	 */
	private ProgressDialog  dlg;
	
	private final int MSG_TO_DOWN = 0;
	private final int MSG_TO_DOWNOVER = 1;
	private final int MSG_TO_SETFILESIZE = 2;
	private final int MSG_TO_DOWNSIZE = 3;
	private final int MSG_TO_DOWNFAIL = 4;
	
	
	/**
	 * Stays null until initMsgHanlder runs.
	 */
	private Handler mMsgHander = null;	
		
	private String mPackageUrl="";
	private String mTargetFile="";
	
	/**
	 * Written by the worker thread and read by the handler. The messages carry no payload, so the
	 * dialog shows whatever value is current when each message is handled.
	 */
	private int mCurrentSize = 0;
	/**
	 * Taken from the response's Content-Length and narrowed to int; HttpEntity reports a negative
	 * length when the size is unknown.
	 */
	private int mTotalSize = 0;
	
	
	
	public  UpdateModule()
    {       
    	
    }
	
	@SuppressLint("HandlerLeak")
    public void  initMsgHanlder(){
    	
    	// With no Looper argument, the Handler binds to the calling thread's looper, so every case
    	// below runs there and not on the download thread.
    	mMsgHander = new Handler(){
        	@Override
         	public void handleMessage(Message msg) {
         		switch (msg.what) {
	         		// Pauses the activity and keeps the screen on for the whole download; the
	         		// dialog is only configured here, and startDownload shows it.
	         		case MSG_TO_DOWN:
	         		
	         			
	         			((AppActivity) AppActivity.getContext()).onPause();
	         			((AppActivity) AppActivity.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	         			
					    dlg = new ProgressDialog(AppActivity.getContext());
					    dlg.setTitle("更新");
					    dlg.setMessage("玩命更新中..."); 
					    dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
					    dlg.setProgress(0); 
					    startDownload();
					    
					    break;
					    
	         		case MSG_TO_DOWNOVER:
	         			
		                       // The dialog is cancelled before the installer intent starts, and
		                       // the field is cleared so the next download builds a new dialog.
		                       dlg.cancel(); 
		                       onDownloadOver();
		                       dlg = null;
		                       

		                       break;
	         		case MSG_TO_SETFILESIZE:
	         			// Sets the progress bar maximum in bytes, e.g. a 2048000-byte body gives a
	         			// maximum of 2048000.
	         			dlg.setMax(mTotalSize); 
	         			break;	         		
         			case MSG_TO_DOWNSIZE:
         				dlg.setProgress(mCurrentSize); 
         				break;
         			// This path only dismisses the dialog; the worker's catch block has already
         			// called onResume.
         			case MSG_TO_DOWNFAIL:
         				dlg.cancel();
         				dlg = null;
         				break;
         		default:
         			break;
         		}
         	}
         };
    }
	
	
	

	/**
	 * The worker body, run on the thread started in startDownload.
	 */
	@Override
	public void run() {		
		    Log.i("download start",mPackageUrl);            
	        HttpClient client = new DefaultHttpClient();  
	        HttpGet get = new HttpGet(mPackageUrl);  
	        HttpResponse response;  
	        FileOutputStream fileOutputStream = null;  
	        try {  
	            response = client.execute(get);  
	            HttpEntity entity = response.getEntity();  
	            mTotalSize = (int)entity.getContentLength();	            
	            
	            InputStream is = entity.getContent();  
	            // Posted before any progress message, so the handler, which takes messages in
	            // order, sets the maximum before the first progress update.
	            mMsgHander.sendEmptyMessage(MSG_TO_SETFILESIZE);
	            if (is != null) {  
	                File file = new File(mTargetFile);
	                fileOutputStream = new FileOutputStream(file);  
	                // read may fill less than the 1024-byte buffer, so only cc bytes are written
	                // each time; a final read of 300 bytes writes 300.
	                byte[] buf = new byte[1024];  
	                int cc = 0;  
	                
	                mCurrentSize = 0;
	                while ((cc = is.read(buf)) != -1) {  
	                    fileOutputStream.write(buf, 0, cc);  
	                    
	                    mCurrentSize+=cc;
	                    // One message per read, so a 1 MB body posts about 1024 progress messages.
	                    mMsgHander.sendEmptyMessage(MSG_TO_DOWNSIZE);
	                }  
	  
	            }  	            
	            
	            fileOutputStream.flush();  
	            if (fileOutputStream != null) {  
	                fileOutputStream.close();  
	            }  	           
	            
	            // Posted only after the stream is closed, so the installer opens a complete file.
	            mMsgHander.sendEmptyMessage(MSG_TO_DOWNOVER);
	            
	        } catch (Exception e) {  
	            // Any network or file exception lands here. It resumes the activity and posts the
	            // failure message instead of the finish message.
	            e.printStackTrace();           
	            ((AppActivity) AppActivity.getContext()).onResume();
	            mMsgHander.sendEmptyMessage(MSG_TO_DOWNFAIL);
	        } finally {
	            // Closes the stream again on every path (closing it twice has no effect) and shuts
	            // down the client's connection manager, whether or not the download succeeded.
	            try {
	                if (fileOutputStream != null) {
	                    fileOutputStream.close();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            client.getConnectionManager().shutdown();
	        }
		
	}

	
	 private void startDownload(){
		   
	        // No thread starts unless the dialog exists, so nothing downloads without one.
	        if(dlg!= null){  	    		
	        	
	    		dlg.show(); 
	    		dlg.setCanceledOnTouchOutside(false);
	    		dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);  
	    		
				// swallow the back key so the download dialog cannot be dismissed
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {  
					@Override 
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
						boolean consumed=false; 
						switch (keyCode) { 
							case KeyEvent.KEYCODE_BACK: { 
								consumed=true; 
								break;
							}  
						}
						return consumed;
					}
				});		
				
				// The thread runs this object's run(), which reads the shared URL and path fields.
				// A new downloadPackage call before the current download ends would overwrite the
				// path that onDownloadOver later uses.
				new Thread(this).start(); 
	    	
	    	} 	    	
	    }
	 
	/**
	 * Both fields are set before the message is posted, so the handler and the worker see the new
	 * values.
	 */
	public void downloadPackage(String  packageUrl,String filename)
    {
		mPackageUrl = packageUrl;
		mTargetFile = filename;
		
		mMsgHander.sendEmptyMessage(MSG_TO_DOWN);
    }
	
	/**
	 * Opens the saved file with the package-archive MIME type through ACTION_VIEW. A missing file
	 * is only logged, and the intent is still started.
	 */
	protected void onDownloadOver() {  		
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		File file = new File(mTargetFile);  
		if(!file.exists()){  
			Log.d("FILE_NOTE_EXIST:",mTargetFile);
		}  
		
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");    
		AppActivity.getContext().startActivity(intent); 		
	}	
	
	
	
}
