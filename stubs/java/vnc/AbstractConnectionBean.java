package vnc;

import android.content.ContentValues;

/**
 * Stand-in for the androidVNC library's generated connection bean (package vnc, not served by any
 * registry): the stored fields of one VNC connection, their accessors and their row values.
 */
public abstract class AbstractConnectionBean implements com.alnotro.android.dbimpl.b {
    private String mAddress;
    private String mPassword;
    private boolean mKeepPassword;
    private String mNickname;
    private String mUserName;
    private int mPort;
    private String mColorModel;
    private String mScaleModeAsString;
    private String mInputMode;
    private String mRepeaterId;
    private long mMetaListId;
    private long m_Id;
    private boolean mUseLocalCursor;
    private boolean mFollowPan;
    private long mForceFull;
    private boolean mFollowMouse;
    private boolean mUseRepeater;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String arg) {
        mAddress = arg;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String arg) {
        mPassword = arg;
    }

    public boolean getKeepPassword() {
        return mKeepPassword;
    }

    public void setKeepPassword(boolean arg) {
        mKeepPassword = arg;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String arg) {
        mNickname = arg;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String arg) {
        mUserName = arg;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int arg) {
        mPort = arg;
    }

    public String getColorModel() {
        return mColorModel;
    }

    public void setColorModel(String arg) {
        mColorModel = arg;
    }

    public String getScaleModeAsString() {
        return mScaleModeAsString;
    }

    public void setScaleModeAsString(String arg) {
        mScaleModeAsString = arg;
    }

    public String getInputMode() {
        return mInputMode;
    }

    public void setInputMode(String arg) {
        mInputMode = arg;
    }

    public String getRepeaterId() {
        return mRepeaterId;
    }

    public void setRepeaterId(String arg) {
        mRepeaterId = arg;
    }

    public long getMetaListId() {
        return mMetaListId;
    }

    public void setMetaListId(long arg) {
        mMetaListId = arg;
    }

    public long get_Id() {
        return m_Id;
    }

    public void set_Id(long arg) {
        m_Id = arg;
    }

    public boolean getUseLocalCursor() {
        return mUseLocalCursor;
    }

    public void setUseLocalCursor(boolean arg) {
        mUseLocalCursor = arg;
    }

    public boolean getFollowPan() {
        return mFollowPan;
    }

    public void setFollowPan(boolean arg) {
        mFollowPan = arg;
    }

    public long getForceFull() {
        return mForceFull;
    }

    public void setForceFull(long arg) {
        mForceFull = arg;
    }

    public boolean getFollowMouse() {
        return mFollowMouse;
    }

    public void setFollowMouse(boolean arg) {
        mFollowMouse = arg;
    }

    public boolean getUseRepeater() {
        return mUseRepeater;
    }

    public void setUseRepeater(boolean arg) {
        mUseRepeater = arg;
    }

    /** The fields as column values of the CONNECTION_BEAN table. */
    public ContentValues Gen_getValues() {
        ContentValues values = new ContentValues();
        values.put("ADDRESS", mAddress);
        values.put("PASSWORD", mPassword);
        values.put("KEEPPASSWORD", mKeepPassword);
        values.put("NICKNAME", mNickname);
        values.put("USERNAME", mUserName);
        values.put("PORT", mPort);
        values.put("COLORMODEL", mColorModel);
        values.put("SCALEMODEASSTRING", mScaleModeAsString);
        values.put("INPUTMODE", mInputMode);
        values.put("REPEATERID", mRepeaterId);
        values.put("METALISTID", mMetaListId);
        values.put("_id", m_Id);
        values.put("USELOCALCURSOR", mUseLocalCursor);
        values.put("FOLLOWPAN", mFollowPan);
        values.put("FORCEFULL", mForceFull);
        values.put("FOLLOWMOUSE", mFollowMouse);
        values.put("USEREPEATER", mUseRepeater);
        return values;
    }
}
