/*
 * Draws a vertical strip of index letters beside a list and scrolls the list to the touched
 * letter's section. init builds one or two pages of letters from string resources, and when a
 * second page exists, the last slot of page 0 flips to page 1 while slot 1 of page 1 flips back.
 * onTouchEvent turns the touch height into a slot, reports the letter to the OnTouchIndexListener
 * and selects the section's first row through the list adapter's SectionIndexer. onDraw renders
 * the current page and a box around touchIndex. setListView and setOnTouchIndexListener must both
 * be called before the first touch.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import kr.co.eltador.satphone.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CCustomIndexBar extends View {

    public interface OnTouchIndexListener {
        void onTouchIndex(int action, String indexStr, int index);
    };

    private String[] alphabetArr = null;
    private String alphabetArr1 = null;
    private String alphabetArr2 = null;

    OnTouchIndexListener m_onTouchIndexListener;
    private ListView list;
    private SectionIndexer sectionIndexter = null;
    /**
     * Slot drawn as selected, or -1 when no touch is active.
     */
    private int touchIndex = -1;
    /**
     * Which entry of alphabetArr is shown, 0 or 1.
     */
    private int nowArrIndex = 0;
    private boolean isSecondArr = false;

    public CCustomIndexBar(Context context) {
        super(context);
        init(context);
    }

    public CCustomIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCustomIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnTouchIndexListener(OnTouchIndexListener tempOnTouchIndexListener) {
        this.m_onTouchIndexListener = tempOnTouchIndexListener;
    }

    private void init(final Context tmpContext) {

        String tempArr1 = tmpContext.getResources().getString(R.string.index_alphabet_arr1);
        String tempArr2 = tmpContext.getResources().getString(R.string.index_alphabet_arr2);

        // With resources "ABCD" and "XYZ", page 0 becomes "ABCDZ" and page 1 becomes "ABXYZ". An
        // empty second resource gives a single page and turns off page switching.
        if (tempArr2.length() > 0) {
            isSecondArr = true;
            nowArrIndex = 0;
            alphabetArr1 = String.format("%s%s", tempArr1,
                    tempArr2.subSequence(tempArr2.length() - 1, tempArr2.length()));
            alphabetArr2 = String.format("%s%s", tempArr1.subSequence(0, 2), tempArr2);
        } else {
            isSecondArr = false;
            nowArrIndex = 0;
            alphabetArr1 = tempArr1;
            alphabetArr2 = "";
        }

        alphabetArr = new String[] {
                alphabetArr1, alphabetArr2
        };
    }

    public void setListView(ListView _list) {
        list = _list;
        // The list's adapter must implement SectionIndexer, or the cast throws ClassCastException.
        sectionIndexter = (SectionIndexer) _list.getAdapter();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The super result is ignored, and the method returns true, so the bar consumes every
        // touch event.
        super.onTouchEvent(event);

        // Touch rows split the height into length slots, as drawn, and the index is clamped to
        // 0..length-1. With a height of 260 and 26 letters, gap is 10 and y=255 gives index 25.
        int gap = getMeasuredHeight() / (alphabetArr[nowArrIndex].length());
        int y = (int) event.getY();
        int idx = y / gap;
        if (idx >= alphabetArr[nowArrIndex].length()) {
            idx = alphabetArr[nowArrIndex].length() - 1;
        } else if (idx < 0) {
            idx = 0;
        }

        // Any other action, such as ACTION_UP, resets touchIndex to -1, so the block below runs
        // again on release and reports the letter once more.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

            // 어댑터가 아직 없으면 리스트에서 다시 가져온다
            if (sectionIndexter == null) {
                sectionIndexter = (SectionIndexer) list.getAdapter();
            }

        } else {
            touchIndex = -1;
        }

        // 같은 놈이 아닌 경우에만 갱신
        if (touchIndex != idx) {

            int tempIdx = idx;

            // Turns a page-1 index from the third entry on into a section number. The second string
            // starts at section page 0's length less one. With page 0 of length 4, idx 3 gives section 4.
            if (isSecondArr && nowArrIndex == 1 && idx > 1) {
                tempIdx = idx + alphabetArr[0].length() - 3;
            }

            // 리스트 뷰 알파벳 변경
            if (isSecondArr && nowArrIndex == 0 && idx == alphabetArr[nowArrIndex].length() - 1) {
                nowArrIndex = 1;
                idx = 2;
            } else if (isSecondArr && nowArrIndex == 1 && idx == 1) {
                nowArrIndex = 0;
            }
            invalidate();
            // The letter is read after any page flip, so it comes from the page now shown.
            this.m_onTouchIndexListener.onTouchIndex(event.getAction(),
                    alphabetArr[nowArrIndex].substring(idx, idx + 1), idx);
            // 리스트뷰 이동
            int position = sectionIndexter.getPositionForSection(tempIdx);
            list.setSelection(position);
        }

        // 터치 인덱스 갱신
        if (touchIndex != idx) {

            // touchIndex is not updated on ACTION_UP or ACTION_CANCEL, so it stays -1 after release.
            if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {

                touchIndex = idx;
            }
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot is gap pixels tall, and its letter sits a quarter slot above the slot's
        // bottom. With gap 40, slot 0's baseline is at 30 and slot 1's at 70.
        final Paint paint = new Paint();
        paint.setColor(0xffA6A9AA);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;
        float gap = getMeasuredHeight() / (alphabetArr[nowArrIndex].length());

        for (int i = 0; i < alphabetArr[nowArrIndex].length(); i++) {
            if (i == alphabetArr[nowArrIndex].length() - 1) {
                CLogHelper.logi("dd", "d");
            }

            // The touched letter is drawn larger and in blue; all others are smaller and grey.
            if (touchIndex == i) {
                paint.setTextSize(30);
                paint.setColor(Color.argb(255, 0, 0, 255));
            } else {

                paint.setTextSize(25);
                paint.setColor(0xffA6A9AA);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(alphabetArr[nowArrIndex].substring(i, i + 1), widthCenter, gap * i + gap
                    - gap / (float) 4, paint);

            // With no touch active, a separator is drawn at the bottom of each slot, and the last
            // one at the view's bottom edge.
            if (touchIndex < 0) {
                if (i == alphabetArr[nowArrIndex].length() - 1) {
                    canvas.drawLine(0, getMeasuredHeight(), widthCenter * 2, getMeasuredHeight(), paint);

                } else {

                    canvas.drawLine(0, gap + i * gap, widthCenter * 2, gap + i * gap, paint);
                }

            }

            // The separators above and below the touched slot are skipped so the box drawn below
            // is not crossed.
            if (touchIndex - 1 == i || touchIndex == i) {
                // pass
            } else {
                if (i == alphabetArr[nowArrIndex].length() - 1) {
                    canvas.drawLine(0, getMeasuredHeight(), widthCenter * 2, getMeasuredHeight(), paint);

                } else {

                    canvas.drawLine(0, gap + i * gap, widthCenter * 2, gap + i * gap, paint);
                }

            }

            // Left-edge lines are blue while a touch is active and grey otherwise.
            if (touchIndex >= 0) {
                paint.setColor(Color.argb(255, 0, 0, 255));
            } else {
                paint.setColor(0xffA6A9AA);
            }

            // 선택된 항목의 테두리 그리기
            if (touchIndex == i) {
                Path path = new Path();
                path.moveTo(0, gap * (i - 1) + gap - gap / 2);
                path.lineTo(2 * widthCenter, gap * (i - 1) + gap - gap / 2);
                path.lineTo(2 * widthCenter, gap * (i - 1) + gap + 1 * gap + gap / 2);
                path.lineTo(0, gap * (i - 1) + gap + 1 * gap + gap / 2);
                // The stroke style stays on the paint for the rest of this draw pass.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(255, 0, 0, 255));
                canvas.drawPath(path, paint);
                CLogHelper.logi(
                        "draw",
                        String.format("fromX : %d, fromY : %d, toX : %d, toY : %d ", 0, (int) (gap * (i - 1) + gap),
                                (int) (2 * widthCenter), (int) (gap * (i - 1) + gap + gap)));

            } else if (touchIndex - 1 == i) {
                // The slot above the touched one draws its left edge from its top down to where
                // the box's top side begins.
                canvas.drawLine(0, (int) (gap * (i - 1) + gap), 0, (int) (gap * (i - 1) + gap + gap - (gap / 2)), paint);

            } else if (touchIndex + 1 == i) {

                // The slot below draws its left edge from the box's bottom side to its own bottom.
                // i is 0 here only when touchIndex is -1, so the full first slot is edged.
                if (i == 0) {
                    canvas.drawLine(0, 0, 0, (int) (gap), paint);

                } else {
                    canvas.drawLine(0, (int) (gap * (i - 1) + gap + gap / 2), 0, (int) (gap * (i - 1) + gap + gap),
                            paint);
                }

            } else {

                // Untouched slots get a full-height left edge; the last one reaches the view's
                // bottom.
                if (i == alphabetArr[nowArrIndex].length() - 1) {
                    canvas.drawLine(0, (int) (gap * (i - 1) + gap), 0, getMeasuredHeight(), paint);
                } else {
                    canvas.drawLine(0, (int) (gap * (i - 1) + gap), 0, (int) (gap * (i - 1) + gap + gap), paint);
                }

            }
        }

        super.onDraw(canvas);
    }
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
