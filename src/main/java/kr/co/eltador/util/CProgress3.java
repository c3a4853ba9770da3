/*
 * Shows a modal progress dialog whose message line is rewritten by a background ProgressThread.
 * Every 100 ms the thread ticks, and on three of each eleven ticks it posts the constructor's
 * message through m_Handler, which sets the text on the UI thread. Each constructor inflates its
 * layout, wires the single button, shows the dialog and then starts the thread; the handler
 * already exists because field initializers run before constructor bodies. Only the constructor
 * taking an int showpage inflates the page/person layout and sets m_showpage, which makes each
 * tick also draw the counters that callers feed through the setters. dismiss stops the thread, and
 * getSelect reports 0 when the user cancelled and 1 otherwise.
 */
package kr.co.eltador.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CProgress3 extends Dialog implements View.OnClickListener
{
	private   final    static   String      TAG		        = "CProgress3";
	
	Context     m_Context		    = null;
	/**
	 * Result read by getSelect after the dialog closes; every constructor sets 1, and only the
	 * back key (when cancelable) or the button sets 0.
	 */
	int         m_Select	    = 1;          // 0 Cancel 1 Okay
	private		 String 			m_Message    	=    null;
	
	TextView            m_Msg			= null;
	TextView            m_Name			= null;
	TextView            m_PageCnt	    = null;
	TextView            m_PersonCnt		= null;
	ImageView	        m_Progress	    = null;
	Button	          m_Button1	= null;
	
	LinearLayout        m_TitleLinearLayout    = null;
	LinearLayout        m_LinearLayout         = null;
	// 	--------------------------------------------------------------
	// 	ProgressThread
	// 	--------------------------------------------------------------
	private ProgressThread	 m_ProgressThread	= null;
	
	/**
	 * Mirrors the Dialog's cancelable flag so onBackPressed can decide by itself; the
	 * three-argument constructor leaves it false.
	 */
	boolean						    m_cancelable	=    false;

	/**
	 * A value of 1 or 2 makes each handler tick also redraw the page and person counters; only the
	 * showpage constructor sets it, and back press or dismiss resets it to 0 so later ticks skip
	 * the counters.
	 */
	int							  m_showpage   = 0;

	/**
	 * Counters are kept as strings because showPagePersionCnt compares them as text; setMaxPage
	 * and setMaxPersion build theirs with Integer.toString, so current values must be passed in
	 * the same form, e.g. "3" and not "03", for the equality to match.
	 */
	String	m_CurrentPage;
	String	m_MaxPage;
	String  m_CurrenPersion;
	String  m_MaxPersion;
	String 	m_PersionNumber;  //사용자 전화번호 or 사용자 이름

	/**
	 * This form is never cancelable: setCancelable(false) is applied after show(), and
	 * m_cancelable stays false, so the back key is ignored as well.
	 */
	public CProgress3(Context context, String Msg, String Btn1)
	{
		super(context);
	        CProgressInit(); //페이지, 인원 카운터를 초기값으로 설정한다

		m_Context	= context;
		m_Message     =   Msg;
		setSelect(1);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_progress3);
		
		m_TitleLinearLayout	    =   (LinearLayout)findViewById(R.id.title_layout);
		
		m_Msg				    =   (TextView)findViewById(R.id.message);
		m_Msg.setText(Msg);
		
		m_LinearLayout		    =   (LinearLayout)findViewById(R.id.body_layout);
		
		m_Button1		        = 	(Button) findViewById(R.id.btn_cancel);
		if (Btn1 != null && Btn1.length() > 0)
		{
			m_Button1.setText(Btn1);
		}
		m_Button1.setOnClickListener(this);

		show();
		setCancelable(false);

		// A Thread cannot be started twice, so once dismiss ends this thread the dialog no longer
		// refreshes its message; a new dialog is needed.
		m_ProgressThread  =   new ProgressThread(m_Handler);
		m_ProgressThread.start();
	}

	public CProgress3(Context context, String Msg, String Btn1, boolean cancelable)
	{
		super(context);
	        CProgressInit(); //페이지, 인원 카운터를 초기값으로 설정한다

		m_Context	= context;
		m_Message     =   Msg;
		setSelect(1);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_progress3);
		
		m_TitleLinearLayout	    =   (LinearLayout)findViewById(R.id.title_layout);
		m_LinearLayout		    =   (LinearLayout)findViewById(R.id.body_layout);
		
		m_Msg				    =   (TextView)findViewById(R.id.message);
		m_Msg.setText(Msg);

		m_Button1		        = 	(Button) findViewById(R.id.btn_cancel);
		if (Btn1 != null && Btn1.length() > 0)
		{
			m_Button1.setText(Btn1);
		}
		m_Button1.setOnClickListener(this);

		show();
		setCancelable(cancelable);
		m_cancelable   =   cancelable;

		m_ProgressThread  =   new ProgressThread(m_Handler);
		m_ProgressThread.start();
	}


	/**
	 * Uses the page/person layout; a null or empty Msg hides the message line and gives the body a
	 * background color instead, read through the theme-aware getColor from API 23 on.
	 */
	public CProgress3(Context context, String Msg, String Btn1, boolean cancelable, int showpage)
	{
		super(context);
		CProgressInit(); //페이지, 인원 카운터를 초기값으로 설정한다

		m_Context	= context;
		m_Message     =   Msg;
		setSelect(1);

		m_showpage  =   showpage;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_progress4);



		m_TitleLinearLayout	    =   (LinearLayout)findViewById(R.id.title_layout);
		m_LinearLayout		    =   (LinearLayout)findViewById(R.id.body_layout);

		m_Msg				    =   (TextView)findViewById(R.id.message);

		// These three views exist only in this layout, and showPagePersionCnt dereferences them;
		// it is reached only when this constructor has set m_showpage.
		m_Name              =   (TextView)findViewById(R.id.sending_name);
		m_PageCnt           =   (TextView)findViewById(R.id.sending_page_cnt);
		m_PersonCnt         =   (TextView)findViewById(R.id.sending_person_cnt);

		m_Button1		        = 	(Button) findViewById(R.id.btn_cancel);

		//Msg가 있을경우 메세지를 출력한다
		if((m_Message != null) && (m_Message.length() > 0)){
			m_Msg.setText(Msg);
			m_Msg.setVisibility(View.VISIBLE);
		}
		else{
			// 메세지가 없으면 메세지를 숨기고 배경색을 지정한다. SDK 버전에 따라 getColor 호출 방식이 다르다
			m_Msg.setVisibility(View.GONE);
			if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				m_LinearLayout.setBackgroundColor(m_Context.getResources().getColor(R.color.custom_dlg_bg1));
			}
			else{
				m_LinearLayout.setBackgroundColor(m_Context.getResources().getColor(R.color.custom_dlg_bg1, m_Context.getTheme()));
			}
		}



		if (Btn1 != null && Btn1.length() > 0)
		{
			m_Button1.setText(Btn1);
		}
		m_Button1.setOnClickListener(this);

		show();
		setCancelable(cancelable);
		m_cancelable   =   cancelable;

		m_ProgressThread  =   new ProgressThread(m_Handler);
		m_ProgressThread.start();
	}

	/**
	 * Applies the Theme_Dialog style and, when showIcon is false, hides the spinner view.
	 */
	public CProgress3(Context context, String Msg, String Btn1, boolean cancelable, boolean showIcon)
	{
		super(context, R.style.Theme_Dialog);
	        CProgressInit(); //페이지, 인원 카운터를 초기값으로 설정한다

		m_Context	= context;
		m_Message     =   Msg;
		setSelect(1);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog_progress3);

		m_TitleLinearLayout	    =   (LinearLayout)findViewById(R.id.title_layout);
		m_LinearLayout		    =   (LinearLayout)findViewById(R.id.body_layout);

		m_Msg				    =   (TextView)findViewById(R.id.message);
		m_Msg.setText(Msg);

		if(!showIcon)
		{
			ProgressBar m_ProgressBar = (ProgressBar)findViewById(R.id.progressBar);
			m_ProgressBar.setVisibility(View.GONE);
		}


		m_Button1		        = 	(Button) findViewById(R.id.btn_cancel);

		if (Btn1 != null && Btn1.length() > 0)
		{
			m_Button1.setText(Btn1);
		}
		m_Button1.setOnClickListener(this);

		show();
		setCancelable(cancelable);
		m_cancelable   =   cancelable;

		m_ProgressThread  =   new ProgressThread(m_Handler);
		m_ProgressThread.start();
	}



	/**
	 * Bound to the looper of the thread that builds the dialog. Each message carries its text
	 * under the key "message", which is applied through runOnUiThread; that call needs m_Context
	 * to be an Activity, otherwise the cast throws ClassCastException.
	 */
	final Handler m_Handler  =   new Handler()
	{
		@Override
		public void handleMessage( Message  mesg )
		{
			if( mesg != null )
			{
				Bundle bundle = mesg.getData();
				final String message = bundle.getString("message");
				
				CLogHelper.logi(TAG, "handleMessage() what = " +mesg.what+" arg1 = "+mesg.arg1+" Object = "+mesg.obj + "context = "+m_Context);
				((Activity) m_Context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_Msg.setText(message);

					}
				});

				// 페이지, 인원 표시 모드이면 카운트 표시를 갱신한다
				if(m_showpage == 1 || m_showpage == 2) {
					showPagePersionCnt();
				}

			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Without the flag the back key does nothing, since super is not called; otherwise it
		// records a cancel and clears m_showpage before closing.
		if(m_cancelable) 
		{
			CLogHelper.logi(TAG, "onBackPressed()");
			setSelect(0);
			m_showpage  =   0;
			dismiss();
		}
	}
	
	public void onClick(View view)
	{
		// The button always counts as a cancel, whatever its label, and it works even when the
		// dialog is not cancelable.
		if (view ==   m_Button1 )
		{
			CLogHelper.logi(TAG, "m_Button1 = " + m_Button1);
			setSelect(0);
			dismiss();
		}
	}

	private void CProgressInit() //페이지, 인원 카운터를 초기값으로 설정한다
	{
		m_CurrentPage   = "0";
		m_MaxPage       = "0";
		m_CurrenPersion = "0";
		m_MaxPersion   = "0";
		m_PersionNumber = "";

	}

	/**
	 * Updates the Dialog flag and the field together; calling setCancelable alone would leave
	 * onBackPressed using the old value.
	 */
	public void  setEnableCancelable(boolean cancelable){
		this.setCancelable(cancelable);
		m_cancelable   =   cancelable;
	}

	public int  getSelect()
	{
		return m_Select;
	}

	public void setSelect(int val)
	{
		m_Select    =   val;
	}

	public void setCurrentPage(String page)
	{
		m_CurrentPage   = page;
	}
	public void setMaxPage(int cnt)
	{
		m_MaxPage       = Integer.toString(cnt);
	}
	/**
	 * A non-empty name wins and is cut to its first 15 characters; otherwise num is used, cut to
	 * 20, so a 22-digit number keeps its first 20 digits. With an empty name and a null num, the
	 * label becomes empty.
	 */
	public void setPersionNumberOrName(String num, String name)
	{
		boolean show_name = false;

		m_PersionNumber = "";

		if(name != null && name.length() > 0)
		{
			if(name.length() > 15) {
				char[] temp = new char[15];
				name.getChars(0, 15, temp, 0);
				name = new String(temp);
			}

			m_PersionNumber = name;
			show_name = true;
		}

		if(!show_name && num != null)
		{
			if (num.length() > 20) {
				char[] temp = new char[20];
				num.getChars(0, 20, temp, 0);
				num = new String(temp);

			}

			m_PersionNumber = num;
		}
	}
	public void setCurrenPersion(String persion)
	{
		m_CurrenPersion  = persion;
	}
	public void setMaxPersion(int cnt)
	{
		m_MaxPersion    = Integer.toString(cnt);
	}

	private void showPagePersionCnt()
	{
		((Activity) m_Context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CLogHelper.logi("hwan", "CProgress3() :: page:"+m_CurrentPage+"/"+m_MaxPage + " prison:"+m_CurrenPersion+"/"+m_MaxPersion);

				// The button is hidden when there is nothing left to stop: one page to one person,
				// or the last page for the last person, e.g. page "3"/"3" with person "2"/"2". Any
				// other combination shows it.
				if((m_MaxPage.equalsIgnoreCase("1") && m_MaxPersion.equalsIgnoreCase("1")) ||
					(m_MaxPage.equals(m_CurrentPage) && m_MaxPersion.equals(m_CurrenPersion)))
				{

					m_Button1.setVisibility(View.GONE);
				}
				else
				{

					m_Button1.setVisibility(View.VISIBLE);
				}

				m_Name.setText(m_PersionNumber);
				m_Name.setVisibility(View.VISIBLE);

				// Produces text such as "2/5 " followed by the localized page suffix.
				if (m_CurrentPage != null && !m_CurrentPage.isEmpty()) {
					m_PageCnt.setText(m_CurrentPage  + "/" + m_MaxPage+ " " +m_Context.getString(R.string.TO_PAGES_FORMAT_S));
					m_PageCnt.setVisibility(View.VISIBLE);
				}

				// m_MaxPersion always comes from an int or the initial "0", so parseInt succeeds;
				// the person count appears only when there is more than one person.
				if (Integer.parseInt(m_MaxPersion) > 1) {

					if (m_PersonCnt.getText().toString() != null || m_PersonCnt.getText().toString().isEmpty()) {
						m_PersonCnt.setText("(" + m_CurrenPersion + "/" + m_MaxPersion + ")");
					}
					m_PersonCnt.setVisibility(View.VISIBLE);
				}
				else
				{
					m_PersonCnt.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void show()
	{
		super.show();

	}
	
	@Override
	public void dismiss()
	{
		// Stops the thread before closing. The thread notices only after its current 100 ms sleep,
		// and messages already queued still set the text, but m_showpage being 0 keeps them from
		// redrawing the counters.
		CLogHelper.logi(TAG, "CProgress3() dismiss() = " +m_Context);
        // 메세지 갱신 스레드를 정지시킨다
        m_ProgressThread.setState(ProgressThread.STATE_DONE);
		super.dismiss();
		m_showpage  =   0;

	}
	
	/**
     * Sets the state of the progress thread.
     */
	public void setState(int	state)
	{
		// Passing STATE_DONE stops the message ticks without closing the dialog.
		m_ProgressThread.setState(state);
	}
	// 	--------------------------------------------------------------
	// 	ProgressThread Code Start
	// 	--------------------------------------------------------------

	class ProgressThread extends Thread
	{
	    // 	Class constants defining state of the thread
        static final int STATE_DONE = 0;
        static final int STATE_RUNNING = 1;
        
    
        // 	Message handler used by thread to interact with TextView
        Handler mHandler;
    
        // 	Current state of the thread
        volatile int mState = STATE_RUNNING;

        public ProgressThread(Handler h) {
	            mHandler = h;
	            
	    }
        
    
        /**
         * Each pass sleeps 100 ms, then uses total % 11 to post only on ticks 0, 5 and 10 of each
         * eleven, i.e. total 0, 5, 10, 11, 16, 21, 22; other ticks only count. An interrupted
         * sleep is swallowed and the loop goes on, so only STATE_DONE ends it.
         */
        public void run()
        {
            int   total =   0;
            
            while( mState == STATE_RUNNING )
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(Exception e)
                {
                }

                
                Message   msg	    =	mHandler.obtainMessage();
                Bundle	  b	        =	new Bundle();
                
                switch(total % 11)
                {
	                case 0:
	                	b.putString("message", m_Message);
	                	break;
	                case 5:
	                	b.putString("message", m_Message);
	                	break;
	                case 10:
	                	b.putString("message", m_Message);
	                	break;
	                default:
	                	// Skipped ticks must increment here because continue bypasses the
	                	// increment below; without it total would stay on a skipped value and no
	                	// message would ever be posted again.
	                	total++;
	                	continue;
                }
			
                total++;
				msg.setData(b);
				mHandler.sendMessage(msg);
            }
        }


        /**
         * mState is volatile, so a value written from the UI thread is seen by the loop at its
         * next check.
         */
        public void setState(int state) {
            mState = state;
        }
    }

}
