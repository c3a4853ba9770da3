/*
 * Shows a bottom-anchored popup menu of captioned buttons built from an id-to-caption map, and
 * reports the picked id or an outside tap to listeners the caller supplies. The popup, the current
 * menu and the showing flag are static, so only one menu exists at a time and every static call
 * acts on it. The static show methods build and display a menu, and hide tears it down. checkHide
 * and cancel use the toggle and cancelable flags to decide whether a repeat request or a back
 * press closes the menu, leaves it open or is consumed.
 */
package kr.co.eltador.app.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * 메시지 메뉴 설정 및 처리 클래스.
 */
public class CustomMenu
{
	private final static String LOG_TAG = "CustomMenu";
	
	private static boolean mToggleMenu;	// true인 경우 토글되어 창이 닫히도록 한다.
	private static boolean mCancelableFlg;	// true인 경우 back버튼등으로 창이 닫힐 수 있도록 한다.

	/**
	 * Shared by all instances; hide() sets both to null together.
	 */
	private static volatile CustomMenu mMenu = null;
	private static volatile PopupWindow mPopupWindow = null;

	/**
	 * Equals the id of the full-screen outer layout, which is the view passed to
	 * OnCancelListener.CancelEvent when the area outside the buttons is tapped.
	 */
	public final static int CANCEL = R.id.custom_menu_outter;

	private OnMenuItemSelectedListener mListener = null;
	private Activity mContext = null;
	private String title = null;
	private int titleId = -1;
	/**
	 * Set by show(View) and cleared only by hide(); checkHide and cancel read it to know whether a
	 * menu is up.
	 */
	private static boolean mIsShowing = false;
	private OnCancelListener mCancelListener = null;
	
	private ArrayList<CustomMenuItem> mMenuItems = null;
	
	public CustomMenu(Activity context, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener, HashMap<Integer, String> items)
	{
		this.mListener = listener;
		this.mCancelListener = cancelListener;
		this.mMenuItems = new ArrayList<CustomMenu.CustomMenuItem>();
		this.mContext = context;
		
		// Items follow the HashMap's iteration order, not insertion or key order, so the caller
		// does not control button order; equal captions under different keys become separate
		// buttons.
		for (Integer id : items.keySet())
		{
			String name = items.get(id);
			CustomMenuItem cmi = new CustomMenuItem();
			cmi.setCaption(name);
			cmi.setId(id.intValue());
			mMenuItems.add(cmi);
		}
	}
	
	public CustomMenu(Activity context, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener, String title, HashMap<Integer, String> items)
	{
		this.mListener = listener;
		this.mCancelListener = cancelListener;
		this.mMenuItems = new ArrayList<CustomMenu.CustomMenuItem>();
		this.mContext = context;
		this.title = title;
		
		for (Integer id : items.keySet())
		{
			String name = items.get(id);
			CustomMenuItem cmi = new CustomMenuItem();
			cmi.setCaption(name);
			cmi.setId(id.intValue());
			mMenuItems.add(cmi);
		}
	}

	public CustomMenu(Activity context, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener, int titleId, HashMap<Integer, String> items)
	{
		this.mListener = listener;
		this.mCancelListener = cancelListener;
		this.mMenuItems = new ArrayList<CustomMenu.CustomMenuItem>();
		this.mContext = context;
		this.titleId = titleId;
		
		for (Integer id : items.keySet())
		{
			String name = items.get(id);
			CustomMenuItem cmi = new CustomMenuItem();
			cmi.setCaption(name);
			cmi.setId(id.intValue());
			mMenuItems.add(cmi);
		}
	}
	
	public static boolean isShowing()
	{
		return mIsShowing;
	}

	public interface OnMenuItemSelectedListener
	{
		public void MenuItemSelectedEvent(Integer selection);
	}
	
	public interface OnCancelListener
	{
		public void CancelEvent(View view);
	}
	
	public void show(View v)
	{
		// With no items nothing is shown and mIsShowing is left as it was.
		int itemCount = mMenuItems.size();
		if(itemCount < 1)
			return;
		
		mIsShowing = true;
		
		// When a popup already exists, nothing is built or shown, yet mIsShowing has still been
		// set true above.
		if (mPopupWindow == null)
		{
			View mView = mContext.getLayoutInflater().inflate(R.layout.custom_menu, null);
		
			RelativeLayout outter = (RelativeLayout)mView.findViewById(R.id.custom_menu_outter);
			outter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Reports the tap, then closes the menu only when toggle mode is on, because
					// checkHide hides only in that mode.
					mCancelListener.CancelEvent(view);
					CustomMenu.checkHide();
				}
			});
			
			TextView textView = (TextView) mView.findViewById(R.id.title);
			// A non-empty string title takes precedence over titleId; with neither, titleId stays
			// -1 and the title view is removed from the layout.
			if (title != null && !title.equals("")) {
				textView.setText(title);
				textView.setVisibility(View.VISIBLE);
			} else {
				if (titleId != -1) {
					textView.setText(titleId);
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}
			}
			
			mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			
			mPopupWindow.setAnimationStyle(R.style.Animations_MenuAnimation);
			
			// 현재 SDK 버전을 가저와서 분기한다.
			Point size = new Point();

			// Above API 30 the width comes from the current window bounds; older versions read the
			// default display size.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
				WindowManager winManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

				size.x = winManager.getCurrentWindowMetrics().getBounds().width();
				size.y = winManager.getCurrentWindowMetrics().getBounds().height();
			} else {
				((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
			}
			
			mPopupWindow.setWidth(size.x);
			
			// The popup is shown before its rows are added; the table is emptied first so no child
			// views from the inflated layout remain.
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			
			TableLayout table = (TableLayout)mView.findViewById(R.id.custom_menu_table);
			table.removeAllViews();
			
			for (int i = 0; i < itemCount; i++)
			{
				TableRow tr = new TableRow(mContext);
				tr.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				final CustomMenuItem cmi = mMenuItems.get(i);
				
				View l = mContext.getLayoutInflater().inflate(R.layout.custom_menu_item, null);
				Button btn = (Button)l.findViewById(R.id.custom_menu_item_caption);
				btn.setText(cmi.getCaption());
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View vv) {
						// Passes the map key stored for this caption, then hide() clears the
						// static popup and menu.
						mListener.MenuItemSelectedEvent(cmi.getId());
						hide();
					}
				});
				
				tr.addView(l);
				table.addView(tr);
			}
		}
	}

	public static void hide()
	{
		mIsShowing = false;
		
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
			mMenu = null;
		}
	}

	/**
	 * If a menu is already showing, no new one is created, and with toggle mode on this call
	 * closes the existing one instead. The popup anchors on the activity's root view.
	 */
	public static synchronized void show(Activity context, HashMap<Integer, String> items, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener)
	{
		if(checkHide())
			return;
		mMenu = new CustomMenu(context, listener, cancelListener, items);
		mMenu.show(context.findViewById(android.R.id.content).getRootView());
	}
	
	public static synchronized void show(Activity context, String title, HashMap<Integer, String> items, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener)
	{
		if(checkHide())
			return;
		mMenu = new CustomMenu(context, listener, cancelListener, title, items);
		mMenu.show(context.findViewById(android.R.id.content).getRootView());
	}
	
	public static synchronized void show(Activity context, int titleId, HashMap<Integer, String> items, CustomMenu.OnMenuItemSelectedListener listener, OnCancelListener cancelListener)
	{
		if(checkHide())
			return;
		mMenu = new CustomMenu(context, listener, cancelListener, titleId, items);
		mMenu.show(context.findViewById(android.R.id.content).getRootView());
	}
	
	/**
	 * 메뉴가 활성인 경우 처리한다.
	 * @return true 활성이어서 실행된 경우, false 비활성
	 */
	public static boolean checkHide() {
		// Returns true whenever a menu is showing, whether or not it was hidden, so callers treat
		// the request as handled.
		if(isShowing()) {
			if(CustomMenu.mToggleMenu) {
				hide();
			}
			return true;
		}
		return false;
	}
	
	public static void setToggleMenu(boolean flag) {
		CustomMenu.mToggleMenu = flag;
	}
	public static void setCancelable(boolean flag) {
		CustomMenu.mCancelableFlg = flag;
	}

	/**
	 * Returns true when a back press is consumed. Example: toggle off, cancelable off, menu
	 * showing; checkHide returns true without hiding, so the menu stays open and true is returned.
	 */
	public static boolean cancel() {
		if(CustomMenu.mMenu == null) {
			// 이 경우 메뉴를 처리하려 들어와서는 안됨
			return false;
		}
		
		CLogHelper.logd(LOG_TAG, "back() - mToggleMenu : " + mToggleMenu
				+ ", mCancelableFlg : " + mCancelableFlg);
		// In toggle mode checkHide already hides a showing menu, so the hide() after it only
		// repeats the reset.
		if(CustomMenu.mToggleMenu) {
			if(checkHide()) {
				hide();
				return true;
			}
			// 이 경우 mToggleMenu가 true이기 때문에 보여지지 않았다.
			return false;
		} else {
			// With toggle off, checkHide never hides, so the explicit hide() is what closes the
			// menu here.
			if(mCancelableFlg) {
				if(checkHide()) {
					hide();
					return true;
				}
			} else {
				// mCancelableFlg가 false이고 지금 메뉴가 보여지고 있다면
				// 일단 이벤트를 소모해야한다. (처리됨)
				if(checkHide()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Pairs a caption with the map key passed back on selection; -1 marks an id that was never
	 * set.
	 */
	private class CustomMenuItem
	{
		private String mCaption = null;
		private int mId = -1;
		
		public void setCaption(String caption)
		{
			this.mCaption = caption;
		}
		
		public String getCaption()
		{
			return mCaption;
		}
		
		public void setId(int id)
		{
			this.mId = id;
		}
		
		public int getId()
		{
			return mId;
		}
	}
}
