package kr.co.eltador.satphone.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The answer / reject controls of the incoming-call screen. The two buttons (R.id.answerButton,
 * R.id.rejectButton) are children of this view in incoming_call.xml; their clicks go to
 * CIncomingCallsActivity.handleOnscreenButtonClick(id).
 */
public class CInCallTouchUI extends FrameLayout implements View.OnClickListener
{
	private static final String TAG = "CInCallTouchUI";

	private CIncomingCallsActivity mInCallScreen = null;

	private View mAnswerButton = null;
	private View mRejectButton = null;

	/**
	 * Cleared when Answer is pressed, so a second press cannot send a second answer while the
	 * first is pending; updateState(true) sets it again (e.g. after an answer error).
	 */
	private boolean mAnswerEnabled = true;

	public CInCallTouchUI(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The children from the layout exist only once inflation has finished.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mAnswerButton = findViewById(R.id.answerButton);
		mRejectButton = findViewById(R.id.rejectButton);

		if (mAnswerButton != null)
			mAnswerButton.setOnClickListener(this);
		if (mRejectButton != null)
			mRejectButton.setOnClickListener(this);
	}

	/**
	 * null detaches the screen (onDestroy); clicks are then ignored.
	 */
	public void setInCallScreenInstance(CIncomingCallsActivity inCallScreen)
	{
		mInCallScreen = inCallScreen;
	}

	/**
	 * Applies the current state to the buttons.
	 */
	public void updateState()
	{
		CLogHelper.logv(TAG, "updateState() mAnswerEnabled = " + mAnswerEnabled);

		if (mAnswerButton != null)
			mAnswerButton.setEnabled(mAnswerEnabled);
		if (mRejectButton != null)
			mRejectButton.setEnabled(true);
	}

	/**
	 * true enables Answer again, false disables it; then the state is applied.
	 */
	public void updateState(boolean enabled)
	{
		mAnswerEnabled = enabled;
		updateState();
	}

	@Override
	public void onClick(View v)
	{
		if (mInCallScreen == null)
			return;

		int id = v.getId();
		if (id == R.id.answerButton)
		{
			if (!mAnswerEnabled)
				return;
			mAnswerEnabled = false;
		}

		mInCallScreen.handleOnscreenButtonClick(id);
	}
}
