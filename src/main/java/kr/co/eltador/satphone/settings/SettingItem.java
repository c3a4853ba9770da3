/*
 * Holds one settings-list row: a title, optional selected text, flags for whether the arrow, radio
 * and switch are shown, and their checked states. The constructors fix the visibility flags;
 * nothing sets mSwitchVisible to true, so isSwitchVisible always returns false. The item type is a
 * free int, with TYPE1..TYPE5 defined as 0..4.
 */
package kr.co.eltador.satphone.settings;

public class SettingItem {
    
	public static final int TYPE1 = 0;
	public static final int TYPE2 = 1;
	public static final int TYPE3 = 2;
	public static final int TYPE4 = 3;
	public static final int TYPE5 = 4;
	
    /**
     * Defaults to 0, which equals TYPE1, until setItemType is called.
     */
    private int mType;
    boolean mArrowVisible;
    boolean mRadioVisible;
    boolean mSwitchVisible;
    
    String mTitle;
    String mSelected;
    boolean mArrow;
    boolean mRadio;
    boolean mSwitch;
    
    /**
     * The radio visibility is chosen here, but the switch is always hidden.
     */
    public SettingItem(String title, boolean bArrow, boolean bRadio) {
    	mTitle = title;
    	mArrowVisible = bArrow;
    	mRadioVisible = bRadio;
    	mSwitchVisible = false;
    }

    public void setItemType(int type) {
    	mType = type;
    }
    
    public int getItemType() {
    	return mType;
    }

    public SettingItem(String title, boolean bArrow) {
    	mTitle = title;
    	mArrowVisible = bArrow;
    	mRadioVisible = false;
    	mSwitchVisible = false;
	}

	public String getTitle() {
        return mTitle;
    }

    public boolean isArrowVisible() {
        return mArrowVisible;
    }

    /**
     * Returns whether the radio is shown, which is separate from the radio's checked state
     * returned by getCheck.
     */
    public boolean isCheckVisible() {
        return mRadioVisible;
    }
    
    public boolean isSwitchVisible() {
        return mSwitchVisible;
    }

    public void setCheck(boolean b) {
    	mRadio = b;
    }
    
    public boolean getCheck() {
    	return mRadio;
    }
    public void setSwitch(boolean b) {
    	mSwitch = b;
    }
    
    public boolean getSwitch() {
    	return mSwitch;
    }
    public void setSelected(String selected) {
    	mSelected = selected;
    }
    
    public String getSelected() {
    	return mSelected;
    }
    
}
