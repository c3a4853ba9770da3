package kr.co.eltador.satphone.dialog;

import android.app.Activity;

import kr.co.eltador.app.activity.CActivity;

/**
 * 유저와 인터럭션을 위한 기능들을 모은 클래스
 */
public class UiCommon {

    /**
     * Progress dialog 를 보여주거나 숨김
     * @param act   Activity
     * @param show  true: show / false: hide
     * @return  Progress dialog 를 표시하거나 숨길 수 있는 상태 true / false
     */
    public static final boolean showProgressDialog(Activity act, boolean show) {
        boolean ret = false;
        // A null activity or one that is not a CActivity gets no dialog, and false is returned.
        if (act != null && act instanceof CActivity) {
            CActivity ctx = (CActivity)act;
            ctx.showProgressDialog(show);
            ret = true;
        }
        return ret;
    }
}
