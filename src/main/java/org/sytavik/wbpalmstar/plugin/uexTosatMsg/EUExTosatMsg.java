/*
 * Exposes three kinds of on-screen feedback to the web layer, each method taking its arguments as
 * a String array: a toast with optional position and timed hide, status-bar notifications keyed by
 * caller-chosen ids, and a modal loading dialog built from a JSON description. The timed hide and
 * close both post message 10000 through the inherited handler, and that message is handled in
 * onHandleMessage. The current toast and dialog are kept in fields so clean can tear both down.
 */
package org.sytavik.wbpalmstar.plugin.uexTosatMsg;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.base.BUtility;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

public class EUExTosatMsg extends EUExBase{

	private Toast toast;
	
	public EUExTosatMsg(Context context, EBrowserView eBrowserView) {
		super(context, eBrowserView);
		mContext = context;
		mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // One intent, aimed at the class of the given context, is reused by every notification;
        // setNotification resets its flags on each post.
        mNotificationIntent = new Intent(mContext, mContext.getClass());
	}

	
	/**
	 * 打开一个toast，可以设置时间 位置 内容 
	 * input[0] msg 内容
	 * input[1] position  显示的位置
	 * input[2]  duratime 显示的时间
	 * 
	 * */
	public void open(String[] param){
		// Three entries are required even when the duration is empty; a shorter array only shows
		// the error toast.
		if (param==null || param.length<3) {
			Toast.makeText(mContext, "参数不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		Log.i("uexTosatMsg", ""+param[2]);
		if("".equals(param[2]) || param[2] == null){
			toast = Toast.makeText(mContext, param[0], Toast.LENGTH_LONG);
		}else{
			 toast = Toast
					.makeText(mContext, param[0], Toast.LENGTH_LONG);
		}
		// A non-numeric position throws NumberFormatException before the toast is shown; 0 pins it
		// to the top, 1 centres it, and any other number keeps the default placement.
		int position = Integer.parseInt(param[1]);
		if (position == 0) {
			toast.setGravity(Gravity.TOP, 0, 0);
		} else if (position == 1) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
		// The toast is hidden by a message handled in onHandleMessage after param[2] milliseconds,
		// e.g. "1500" cancels it after 1.5 s; an empty one leaves it to the toast's own length.
		Message msg = Message.obtain();
		msg.what = 10000;
		msg.obj = this ;
		// Drops any hide still pending from an earlier open, so an old delay cannot cancel this
		// newer toast.
		mHandler.removeMessages(10000, this);
		if (!"".equals(param[2]) && param[2] != null) {
			mHandler.sendMessageDelayed(msg, Long.parseLong(param[2]));
		}
	}
	
	
	/**
	 * Hides the toast at once through the same message path as the timed hide; the argument is not
	 * read.
	 */
	public void close(String[] arg){
		Message msg = Message.obtain();
		msg.what = 10000;
		msg.obj = this ;
		mHandler.sendMessage(msg);
	}
	
    @Override
    public void onHandleMessage(Message msg) {
        if(msg.what == 10000 ){
        	 // The message carries the plugin instance in obj, so the toast cancelled is the one
        	 // owned by the sender.
        	 EUExTosatMsg plugin = (EUExTosatMsg)msg.obj;
        	 if( plugin.toast != null){
        		 plugin.toast.cancel();
        		 // Clearing the field makes a later close or timed hide do nothing.
        		 plugin.toast = null ;
        	 }
        }
    }


	@Override
	protected boolean clean() {
		if( toast != null){
			toast.cancel();
			toast = null ;
		}
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		return true;
	}
	
	
	 private Context mContext;
	 private Notification mNotification;
	 private NotificationManager mNotificationManager;
	 private Intent mNotificationIntent;
	 /**
	  * Per-id count of posts, used for the notification number; removing a notification does not
	  * reset it.
	  */
	 private Map<String, Integer> mNotificationCount = new HashMap<String, Integer>(2);
	 /**
	  * Maps a caller id to a platform notification id, so repeated posts with one id replace a
	  * single entry.
	  */
	 private Map<String, Integer> mNotificationId = new HashMap<String, Integer>(2);
	 /**
	  * Last platform id handed out; it is incremented before use, so the first id assigned is 3.
	  */
	 private int mLastNotificationId = 2;
	    
	    
    /**
     * 添加通知
     * @param param
     */
    public void addNotification(String[] param) {
    	if (param==null || param.length<3) {
			Toast.makeText(mContext, "参数不能为空", Toast.LENGTH_LONG).show();
			return;
		}
        this.setNotification(param[0],param[1],param[2]);
    }
    
    /**
     * 清除通知
     * @param param
     */
    public void removeNotification(String[] param) {
    	if (param==null || param.length<1) {
			Toast.makeText(mContext, "参数不能为空", Toast.LENGTH_LONG).show();
			return;
		}
        this.clearNotification( param[0]);
    }

    /**
     * Example: posting "a" twice gives counts 1 then 2 and id 3 both times, so the second post
     * replaces the first and shows number 2; a later "b" gets id 4.
     */
    private void setNotification(String notifiId, String title, String message) {
        int mNotificationCounter = 0;
        if (mNotificationCount.containsKey(notifiId)) {
            mNotificationCounter = mNotificationCount.get(notifiId);
        }
        mNotificationCounter++;
        mNotificationCount.put(notifiId, mNotificationCounter);
        mNotification = new Notification(
                EUExUtil.getResDrawableID("ic_launcher"), message,
                System.currentTimeMillis());

        mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one pending intent
        // that reopens the same activity class.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification
                .setLatestEventInfo(mContext, title, message, contentIntent);

        // The number is only set from the second post of an id on.
        if (mNotificationCounter > 1) {
            mNotification.number = mNotificationCounter;
        }
        // The notification is removed once the user taps it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        int notifyId;
        if (mNotificationId.containsKey(notifiId)) {
            notifyId = mNotificationId.get(notifiId);
        } else {
            mLastNotificationId++;
            notifyId = mLastNotificationId;
            mNotificationId.put(notifiId, notifyId);
        }

        mNotificationManager.notify(notifyId, mNotification);
    }
    
    private void clearNotification(String notifiId){
    	// Unknown ids are ignored; the id mapping and count are kept, so a later post reuses the
    	// same id and continues the count.
    	if (mNotificationId.containsKey(notifiId)) {
            int  notifyId = mNotificationId.get(notifiId);
        	mNotificationManager.cancel(notifyId);
        }
    }
    
    
    private Dialog dialog;
    
    /**
     * 打开一个进度条
     * input[0] JSON: message 显示的文字, loadImag 显示的图片路径, bgColor 背景颜色, textColor 文字颜色
     * @param param
     */
    public void openLoadding(String[] param){
    	if (param==null || param.length<1) {
			Toast.makeText(mContext, "参数不能为空", Toast.LENGTH_LONG).show();
			return;
		}
    	try {
			// A missing key throws JSONException, which is only printed, so no new dialog appears
			// and any open one stays.
			JSONObject json = new JSONObject(param[0]);
			Dialog loading = createLoadingDialog(mContext, json.getString("message"),json.getString("loadImag"),json.getString("bgColor"),json.getString("textColor"));
			// The new dialog is built before the old one is closed, so a failure while building
			// leaves the current dialog in place.
			closeLoadding(param);
			dialog = loading;
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void closeLoadding(String[] param){
    	// Does nothing when no dialog is open; the argument is not read.
    	if (dialog == null) {
    		return;
    	}
    	dialog.dismiss();
    	dialog = null ;
    }
    
    
    private static Dialog createLoadingDialog(Context context, String msg,String imgUrl,String color,String txtColor) {
    	
    	Bitmap bitmap = null ;
    	if( imgUrl.startsWith("res://")){
    		try (InputStream in = BUtility.getInputStreamByResPath(context, imgUrl)) {
    			bitmap  = BitmapFactory.decodeStream(in);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	LayoutInflater inflater = LayoutInflater.from(context);
    	
    	View v = inflater.inflate(EUExUtil.getResLayoutID("plgin_uextosatmsg_loading_dialog"), null);// 得到加载view
    	// Color.parseColor throws IllegalArgumentException for strings it cannot read; values such
    	// as #FF0000 are accepted.
    	v.setBackgroundColor(Color.parseColor(color));
    	LinearLayout layout = v.findViewById(EUExUtil.getResIdID("dialog_view"));// 加载布局
    	// 加载布局中的ImageView
        ImageView loadingImage = v.findViewById(EUExUtil.getResIdID("img"));
        loadingImage.setImageBitmap(bitmap);
        TextView tipTextView = v.findViewById(EUExUtil.getResIdID("tipTextView"));// 提示文字
        tipTextView.setTextColor(Color.parseColor(txtColor));
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                context, EUExUtil.getResAnimID("plgin_uextosatmsg_loading_animation"));
        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        tipTextView.setText(msg);// 设置加载信息
        // The content is the dialog_view layout found in the inflated view, sized to fill the
        // dialog.
        Dialog loadingDialog = new Dialog(context, EUExUtil.getResStyleID("loading_dialog"));// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
      }
}
